/*
 * Holds the plugin's single version description and offers a main method that passes command-line
 * arguments to the base class.
 */
package net.brirodor.plugins.filehandler.coretypeeditor;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase {

  public static final VersionInfo INSTANCE = new VersionInfo();

  public static void main( String[] pArgs ) {
    INSTANCE.doMain(pArgs);
  }

  /**
   * A private constructor keeps INSTANCE the only instance.
   */
  private VersionInfo() {
    super("Jane Doe (private), Switzerland", "0.19.784", "alpha");
  }

}
