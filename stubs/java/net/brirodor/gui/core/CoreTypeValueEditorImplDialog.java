// Stand-in for the host framework's class CoreTypeValueEditorImplDialog: the sub-editor of nested values.
package net.brirodor.gui.core;

import java.awt.Component;
import javax.swing.JOptionPane;
import net.brirodor.core.*;
import net.brirodor.gui.widget.MessageDialog;
import net.brirodor.util.lang.*;

public class CoreTypeValueEditorImplDialog {
  private final CoreTypeSchema mSchema;
  private final CoreTypeViewFactory mFactory;
  private final TextResolver mResolver;

  public CoreTypeValueEditorImplDialog(CoreTypeSchema schema, CoreTypeViewFactory factory, TextResolver resolver) {
    mSchema = schema;
    mFactory = factory;
    mResolver = resolver;
  }

  // edits a copy of the value in a modal dialog; true where OK assigned it back
  boolean edit(Component parent, CoreTypeValue value) {
    String type = value.getTypeName(), title = new Message(getClass(), "title").format(type);
    CoreTypeView view = mFactory.createView(type);
    if (view == null) {
      MessageDialog.showNotificationMessage(parent, new Message(getClass(), "no-view").format(type), title, 2);
      return false;
    }
    for (CoreTypeViewControl control : view.mControls) control.setMessageArgumentResolver(mResolver);
    CoreTypeValueViewHelper helper = new CoreTypeValueViewHelper(mSchema, view, type);
    helper.setPerformSchemaValidation(false);
    GlobalTextResolver.getInstance().pushContext(mResolver);
    Component ui;
    try {
      ui = view.createUI(parent, this);
    } finally {
      GlobalTextResolver.getInstance().popContext();
    }
    CoreTypeValue copy = value.duplicate();
    try {
      helper.putValueToView(copy);
      if (JOptionPane.showConfirmDialog(parent, ui, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != 0) return false;
      helper.getValueFromView(copy);
    } catch (ConstraintViolationException e) {
      throw new IllegalStateException(e); // no validation is asked for
    }
    value.assign(copy);
    return true;
  }
}
