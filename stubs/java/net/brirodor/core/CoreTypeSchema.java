// Stand-in for the host framework's class CoreTypeSchema: types, fields and the rules of valid values.
package net.brirodor.core;

import java.util.*;
import net.brirodor.util.lang.*;

public class CoreTypeSchema {
  // type -> (field -> "string", "integer" or a type), in schema order
  final Map<String, Map<String, String>> mTypes = new LinkedHashMap<>();
  final Set<String> mRequired = new HashSet<>(); // "Type.field"

  // null where the type has no such field
  public String getFieldType(String type, String field) { return mTypes.get(type).get(field); }

  public static boolean isNested(String fieldType) {
    return !fieldType.equals("string") && !fieldType.equals("integer");
  }

  public CoreTypeValue createValue(String type) {
    if (!mTypes.containsKey(type)) throw new IllegalArgumentException("unknown type '" + type + "'");
    CoreTypeValue value = new CoreTypeValue(type);
    for (Map.Entry<String, String> field : mTypes.get(type).entrySet()) {
      value.set(field.getKey(), isNested(field.getValue()) ? createValue(field.getValue()) : "");
    }
    return value;
  }

  public void checkValid(String type, CoreTypeValue value, String name) throws ConstraintViolationException {
    DescriptionList violations = new DescriptionList();
    check(type, value, name, violations);
    ConstraintViolationException.throwIfAny(violations);
  }

  private void check(String type, CoreTypeValue value, String name, DescriptionList violations) {
    if (!type.equals(value.getTypeName())) {
      violations.add(new Description(CoreTypeSchema.class, "wrong-type", name, type));
      return;
    }
    for (Map.Entry<String, String> field : mTypes.get(type).entrySet()) {
      String label = type + "." + field.getKey();
      Object fieldValue = value.get(field.getKey());
      if (fieldValue instanceof CoreTypeValue) {
        check(field.getValue(), (CoreTypeValue) fieldValue, label, violations);
      } else if (fieldValue.equals("")) {
        if (mRequired.contains(label)) violations.add(new Description(CoreTypeSchema.class, "required", label));
      } else if (field.getValue().equals("integer") && !((String) fieldValue).matches("[+-]?[0-9]+")) {
        violations.add(new Description(CoreTypeSchema.class, "not-integer", label, fieldValue));
      }
    }
  }
}
