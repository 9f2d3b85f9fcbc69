// Stand-in for the host framework's class ExceptionTool.
package net.brirodor.util;

public final class ExceptionTool {
  public static String getMessageOf(Throwable t) {
    return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
  }
}
