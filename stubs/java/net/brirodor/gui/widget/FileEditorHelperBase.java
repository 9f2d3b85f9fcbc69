// Stand-in for the host framework's class FileEditorHelperBase.
package net.brirodor.gui.widget;

import java.awt.Component;
import java.io.*;

public abstract class FileEditorHelperBase {
  public static final class State {
    private boolean mEditable, mModified;
    private File mFile;
    private long mTimeOfLoadedVersion;

    public boolean isEditable() { return mEditable; }

    public void setEditable(boolean editable) { mEditable = editable; }

    public boolean isModified() { return mModified; }

    public void setModified(boolean modified) { mModified = modified; }

    public File getFile() { return mFile; }

    public void setFile(File file) { mFile = file; }

    public void setTimeOfLoadedVersion(long time) { mTimeOfLoadedVersion = time; }
  }

  private final State mState = new State();

  protected FileEditorHelperBase(Component editor) {
  }

  public State getState() { return mState; }

  public State getWriteableState() { return mState; }

  protected abstract void doSaveTo(File file) throws IOException;

  protected abstract void doLoadFrom(File file) throws IOException;

  public void save() throws IOException { doSaveTo(mState.getFile()); }

  public void reload() throws IOException { doLoadFrom(mState.getFile()); }
}
