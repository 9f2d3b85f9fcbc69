// Stand-in for the host framework's class DesktopAction.
package net.brirodor.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import net.brirodor.gui.widget.MessageDialog;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.lang.Message;

public abstract class DesktopAction extends javax.swing.AbstractAction {
  protected DesktopAction(boolean flag) { // the flag means something to the host only
    putValue(NAME, new Message(getClass(), "name").format());
    putValue(SHORT_DESCRIPTION, new Message(getClass(), "description").format());
  }

  protected abstract void performAction(ActionEvent event) throws Exception;

  public void actionPerformed(ActionEvent event) {
    try {
      performAction(event);
    } catch (Exception e) {
      Component source = event.getSource() instanceof Component ? (Component) event.getSource() : null;
      MessageDialog.showNotificationMessage(source, ExceptionTool.getMessageOf(e), (String) getValue(NAME), 3);
    }
  }
}
