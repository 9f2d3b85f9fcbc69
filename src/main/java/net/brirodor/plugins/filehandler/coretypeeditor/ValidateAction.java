/*
 * Desktop action that asks the editor given at construction to validate its current value; any
 * exception from validateValue propagates to DesktopAction.
 */
package net.brirodor.plugins.filehandler.coretypeeditor;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;

public class ValidateAction extends DesktopAction {

  private static final long serialVersionUID = -4736983483411386082L;

  private final CoreTypeEditor mEditor;


  public ValidateAction( CoreTypeEditor pEditor ) {
    super(false);
    mEditor = pEditor;
  }


  protected void performAction( ActionEvent pEvent )
      throws Exception {
    mEditor.validateValue();
  }

}
