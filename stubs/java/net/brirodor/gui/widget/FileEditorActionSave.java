// Stand-in for the host framework's class FileEditorActionSave.
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;

public class FileEditorActionSave extends net.brirodor.gui.DesktopAction {
  private final FileEditorHelperBase mHelper;

  public FileEditorActionSave(FileEditorHelperBase helper) {
    super(false);
    mHelper = helper;
  }

  protected void performAction(ActionEvent event) throws Exception { mHelper.save(); }
}
