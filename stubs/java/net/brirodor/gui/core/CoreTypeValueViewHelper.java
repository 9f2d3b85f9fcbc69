// Stand-in for the host framework's class CoreTypeValueViewHelper.
package net.brirodor.gui.core;

import net.brirodor.core.*;

public class CoreTypeValueViewHelper {
  private final CoreTypeSchema mSchema;
  private final CoreTypeView mView;
  private final String mType;
  private boolean mPerformSchemaValidation = true;

  public CoreTypeValueViewHelper(CoreTypeSchema schema, CoreTypeView view, String type) {
    mSchema = schema;
    mView = view;
    mType = type;
    for (CoreTypeViewControl control : view.mControls) {
      String fieldType = schema.getFieldType(type, control.mField);
      if (fieldType == null) throw new IllegalArgumentException("type '" + type + "' has no field '" + control.mField + "'");
      control.setTypes(type, fieldType);
    }
  }

  public void setPerformSchemaValidation(boolean perform) { mPerformSchemaValidation = perform; }

  public void putValueToView(CoreTypeValue value) throws ConstraintViolationException {
    if (mPerformSchemaValidation) mSchema.checkValid(mType, value, mType);
    for (CoreTypeViewControl control : mView.mControls) control.put(value.get(control.mField));
  }

  public void getValueFromView(CoreTypeValue value) throws ConstraintViolationException {
    for (CoreTypeViewControl control : mView.mControls) value.set(control.mField, control.get());
    if (mPerformSchemaValidation) mSchema.checkValid(mType, value, mType);
  }
}
