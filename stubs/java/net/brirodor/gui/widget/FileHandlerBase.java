// Stand-in for the host framework's class FileHandlerBase.
package net.brirodor.gui.widget;

import java.awt.Component;
import java.io.File;
import java.util.Properties;

public abstract class FileHandlerBase {
  private boolean mReadOnly;
  private Properties mVariables = new Properties(); // the host's configuration
  private Component mUserInterface;

  protected FileHandlerBase(boolean readOnly) { mReadOnly = readOnly; }

  public boolean isReadOnly() { return mReadOnly; }

  public void setReadOnly(boolean readOnly) {
    if (mReadOnly == readOnly) return;
    mReadOnly = readOnly;
    notifyReadOnlyChanged();
  }

  protected void notifyReadOnlyChanged() {
  }

  protected abstract Component buildUserInterface();

  protected abstract void setFileIntoControls(File file, FileType type) throws FileHandlerNotSupportedException;

  public String getVariable(String key, String defaultValue) { return mVariables.getProperty(key, defaultValue); }

  public void setVariables(Properties variables) { mVariables = variables; }

  public boolean isModified() { return false; }

  public boolean needsScrollPane() { return true; }

  public Component open(File file, FileType type) throws FileHandlerNotSupportedException {
    if (mUserInterface == null) mUserInterface = buildUserInterface();
    setFileIntoControls(file, type);
    return mUserInterface;
  }
}
