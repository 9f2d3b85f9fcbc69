// Stand-in for the host framework's class HashTool.
package net.brirodor.util;

public final class HashTool {
  public static int combine(int a, int b) { return 31 * a + b; }

  public static int compute(Object o) { return o == null ? 0 : o.hashCode(); }
}
