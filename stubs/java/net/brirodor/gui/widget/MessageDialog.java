// Stand-in for the host framework's class MessageDialog.
package net.brirodor.gui.widget;

import java.awt.*;
import javax.swing.*;

public final class MessageDialog {
  // a Yes/No question: 3 for Yes, 4 for No; with no screen, the question is printed and the default answer taken
  public static int showConfirmationMessage(Component parent, String message, String title, int options, int defaultAnswer) {
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println(title + ": " + message);
      return defaultAnswer;
    }
    return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ? 3 : 4;
  }

  // kind: 1 information, 2 warning, 3 error
  public static void showNotificationMessage(Component parent, String message, String title, int kind) {
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println(title + ": " + message);
    } else {
      JOptionPane.showMessageDialog(parent, message, title, kind == 3 ? JOptionPane.ERROR_MESSAGE : kind);
    }
  }

  public static Frame getParentFrameOf(Component component) {
    return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, component);
  }
}
