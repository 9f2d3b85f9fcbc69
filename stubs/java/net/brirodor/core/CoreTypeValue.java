// Stand-in for the host framework's class CoreTypeValue.
package net.brirodor.core;

import java.util.*;

public class CoreTypeValue {
  private final String mTypeName;
  private final Map<String, Object> mFields = new LinkedHashMap<>(); // a String or a nested value each

  CoreTypeValue(String typeName) { mTypeName = typeName; }

  public String getTypeName() { return mTypeName; }

  public Object get(String field) { return mFields.get(field); }

  public void set(String field, Object value) { mFields.put(field, value); }

  public CoreTypeValue duplicate() {
    CoreTypeValue copy = new CoreTypeValue(mTypeName);
    copy.assign(this);
    return copy;
  }

  public void assign(CoreTypeValue other) {
    mFields.clear();
    for (Map.Entry<String, Object> field : other.mFields.entrySet()) {
      Object value = field.getValue();
      mFields.put(field.getKey(), value instanceof CoreTypeValue ? ((CoreTypeValue) value).duplicate() : value);
    }
  }

  @Override
  public String toString() { // the non-empty values, as a sub-editor's button shows them
    StringBuilder text = new StringBuilder();
    for (Object value : mFields.values()) {
      if (value.toString().length() > 0) text.append(text.length() > 0 ? ", " : "").append(value);
    }
    return text.toString();
  }
}
