// Stand-in for the host framework's class ComponentFactory.
package net.brirodor.gui.widget;

import java.awt.Component;

public class ComponentFactory {
  public ComponentFactory(Class<?> owner, Component parent) {
  }

  public void registerComponentRecursively(Component component) {
    javax.swing.SwingUtilities.updateComponentTreeUI(component);
  }
}
