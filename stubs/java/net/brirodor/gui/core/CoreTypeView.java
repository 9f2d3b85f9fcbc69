// Stand-in for the host framework's class CoreTypeView.
package net.brirodor.gui.core;

import java.awt.*;
import java.util.*;
import java.util.List;
import javax.swing.*;
import net.brirodor.util.*;

public class CoreTypeView {
  final List<CoreTypeViewControl> mControls = new ArrayList<>();
  private final List<ModificationListener> mListeners = new ArrayList<>();

  CoreTypeView(List<String> fields) {
    for (String field : fields) mControls.add(new CoreTypeViewControl(field));
  }

  public void addModificationListener(ModificationListener listener) { mListeners.add(listener); }

  public void removeModificationListener(ModificationListener listener) { mListeners.remove(listener); }

  void fireModified() {
    for (ModificationListener listener : mListeners) listener.modified(new ModificationEvent(this));
  }

  public Iterator<CoreTypeViewControl> controlIterator() { return mControls.iterator(); }

  public CoreTypeView duplicate() { // fresh controls, no listeners
    List<String> fields = new ArrayList<>();
    for (CoreTypeViewControl control : mControls) fields.add(control.mField);
    return new CoreTypeView(fields);
  }

  public Component createUI(Component owner, CoreTypeValueEditorImplDialog editor) {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints cell = new GridBagConstraints();
    cell.insets = new Insets(2, 4, 2, 4);
    cell.fill = GridBagConstraints.HORIZONTAL;
    for (CoreTypeViewControl control : mControls) {
      JComponent component = control.createComponent(this, owner, editor);
      JLabel label = new JLabel(control.getLabel());
      label.setLabelFor(component);
      cell.gridx = 0;
      cell.weightx = 0;
      panel.add(label, cell);
      cell.gridx = 1;
      cell.weightx = 1;
      panel.add(component, cell);
    }
    return panel;
  }
}
