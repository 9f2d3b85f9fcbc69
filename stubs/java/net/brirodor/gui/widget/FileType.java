// Stand-in for the host framework's class FileType.
package net.brirodor.gui.widget;

public class FileType {
  private final String mName;

  public FileType(String name) { mName = name; }

  public String getName() { return mName; }
}
