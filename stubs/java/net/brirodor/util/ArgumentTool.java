// Stand-in for the host framework's class ArgumentTool.
package net.brirodor.util;

public final class ArgumentTool {
  public static String nonEmptyString(String value, String name) {
    if (value == null || value.length() == 0) throw new IllegalArgumentException(name + " must not be empty");
    return value;
  }
}
