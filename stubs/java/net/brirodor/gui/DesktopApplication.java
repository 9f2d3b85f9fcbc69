// Stand-in for the host application's class DesktopApplication: the host's part, opening one file with a handler.
package net.brirodor.gui;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.net.URLConnection;
import java.util.Properties;
import javax.swing.*;
import net.brirodor.gui.widget.*;
import net.brirodor.util.ExceptionTool;

public final class DesktopApplication {
  private static final DesktopApplication INSTANCE = new DesktopApplication();
  private final JLabel mStatusBar = new JLabel(" ");

  public static DesktopApplication getDesktopInstance() { return INSTANCE; }

  // a button's help text shows in the status bar while the pointer is over it
  public void displayHelpTextInStatusbarForActionItemsOf(Container container) {
    for (Component item : container.getComponents()) {
      if (item instanceof AbstractButton) {
        item.addMouseListener(new MouseAdapter() {
          public void mouseEntered(MouseEvent e) { mStatusBar.setText(((AbstractButton) item).getToolTipText()); }

          public void mouseExited(MouseEvent e) { mStatusBar.setText(" "); }
        });
      }
    }
  }

  // args: the properties file (the handler's variables, and handler = its class), the file to open
  public static void main(String[] args) throws Exception {
    Properties variables = new Properties();
    try (InputStream in = new FileInputStream(args[0])) {
      variables.load(in);
    }
    FileHandlerBase handler = (FileHandlerBase) Class.forName(variables.getProperty("handler")).newInstance();
    handler.setVariables(variables);
    File file = new File(args[1]);
    String mime = URLConnection.guessContentTypeFromName(file.getName());
    SwingUtilities.invokeAndWait(() -> {
      Component ui = null;
      try {
        ui = handler.open(file, new FileType(mime != null ? mime : "application/octet-stream"));
      } catch (FileHandlerNotSupportedException e) {
        System.err.println("cannot open " + file + ": " + ExceptionTool.getMessageOf(e));
        System.exit(1);
      }
      JFrame frame = new JFrame(file.getName());
      JCheckBox readOnly = new JCheckBox("Read-only", handler.isReadOnly());
      readOnly.addActionListener(e -> handler.setReadOnly(readOnly.isSelected()));
      JPanel statusBar = new JPanel(new BorderLayout());
      statusBar.add(INSTANCE.mStatusBar, BorderLayout.CENTER);
      statusBar.add(readOnly, BorderLayout.EAST);
      frame.add(handler.needsScrollPane() ? new JScrollPane(ui) : ui, BorderLayout.CENTER);
      frame.add(statusBar, BorderLayout.SOUTH);
      frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          if (!handler.isModified() || MessageDialog.showConfirmationMessage(frame, "Discard the changes?", frame.getTitle(), 0, 4) == 3) {
            System.exit(0);
          }
        }
      });
      frame.pack();
      frame.setVisible(true);
    });
  }
}
