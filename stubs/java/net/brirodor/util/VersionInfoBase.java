// Stand-in for the host framework's class VersionInfoBase.
package net.brirodor.util;

public abstract class VersionInfoBase {
  private final String mLine;

  protected VersionInfoBase(String vendor, String version, String status) {
    mLine = " " + version + " " + status + " (" + vendor + ")";
  }

  public void doMain(String[] args) { System.out.println(getClass().getPackage().getName() + mLine); }
}
