// Stand-in for the host framework's class FileEditorActionReload.
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;

public class FileEditorActionReload extends net.brirodor.gui.DesktopAction {
  private final FileEditorHelperBase mHelper;

  public FileEditorActionReload(FileEditorHelperBase helper) {
    super(false);
    mHelper = helper;
  }

  protected void performAction(ActionEvent event) throws Exception { mHelper.reload(); }
}
