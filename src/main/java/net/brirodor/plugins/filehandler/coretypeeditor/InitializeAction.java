/*
 * Toolbar action that resets the editor to a new schema-created value through initializeValue,
 * which marks the editor modified and does nothing without a schema and root type.
 */
package net.brirodor.plugins.filehandler.coretypeeditor;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;

public class InitializeAction extends DesktopAction {
	private static final long serialVersionUID = -1152337478166333694L;

	private final CoreTypeEditor mEditor;
	
	public InitializeAction(CoreTypeEditor editor) {
		super(false);
		
		mEditor = editor;
	}

	protected void performAction(ActionEvent event) throws Exception {
		mEditor.initializeValue();
	}
}
