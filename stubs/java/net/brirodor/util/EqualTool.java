// Stand-in for the host framework's class EqualTool.
package net.brirodor.util;

public final class EqualTool {
  public static boolean equals(Object a, Object b) { return a == null ? b == null : a.equals(b); }
}
