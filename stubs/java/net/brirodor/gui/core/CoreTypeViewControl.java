// Stand-in for the host framework's class CoreTypeViewControl.
package net.brirodor.gui.core;

import java.awt.Component;
import javax.swing.*;
import net.brirodor.core.*;
import net.brirodor.util.lang.TextResolver;

public class CoreTypeViewControl {
  final String mField;
  private String mOwnerType, mFieldType;
  private TextResolver mResolver;
  private JTextField mText; // a string or integer field
  private JButton mButton; // a nested value, which opens the sub-editor
  private CoreTypeValue mNested;
  private boolean mPutting; // values put into the view are no user's edit

  CoreTypeViewControl(String field) { mField = field; }

  public void setMessageArgumentResolver(TextResolver resolver) { mResolver = resolver; }

  void setTypes(String ownerType, String fieldType) {
    mOwnerType = ownerType;
    mFieldType = fieldType;
  }

  String getLabel() {
    String text = mResolver == null ? null : mResolver.resolve(mOwnerType + "." + mField);
    return text != null ? text : mField;
  }

  JComponent createComponent(CoreTypeView view, Component owner, CoreTypeValueEditorImplDialog editor) {
    if (CoreTypeSchema.isNested(mFieldType)) {
      mButton = new JButton();
      mButton.addActionListener(e -> {
        if (editor.edit(owner, mNested)) {
          showNested();
          view.fireModified();
        }
      });
      return mButton;
    }
    mText = new JTextField(20);
    mText.getDocument().addUndoableEditListener(e -> { // an insertion or a removal
      if (!mPutting) view.fireModified();
    });
    return mText;
  }

  private void showNested() { mButton.setText(mNested.toString().length() > 0 ? mNested.toString() : "..."); }

  void put(Object value) {
    if (mButton != null) {
      mNested = ((CoreTypeValue) value).duplicate();
      showNested();
      return;
    }
    mPutting = true;
    try {
      mText.setText((String) value);
    } finally {
      mPutting = false;
    }
  }

  Object get() { return mButton != null ? mNested.duplicate() : mText.getText(); }
}
