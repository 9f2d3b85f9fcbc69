// Stand-in for the host framework's class FileTool.
package net.brirodor.util;

import java.io.File;

public final class FileTool {
  public static String getExtension(File file) {
    String name = file.getName();
    return name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
  }

  public static String getBaseName(File file) {
    String name = file.getName();
    return name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
  }
}
