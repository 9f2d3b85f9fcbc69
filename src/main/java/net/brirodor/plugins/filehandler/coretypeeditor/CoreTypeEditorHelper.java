/*
 * Adapts CoreTypeEditor to the file-editor base behind its Save and Reload toolbar buttons: saving
 * delegates to saveTo, and loading to setFile, which re-parses the file.
 */
package net.brirodor.plugins.filehandler.coretypeeditor;

import java.io.File;
import java.io.IOException;

import net.brirodor.core.ConstraintViolationException;
import net.brirodor.gui.widget.FileEditorHelperBase;

import org.xml.sax.SAXException;

public final class CoreTypeEditorHelper extends FileEditorHelperBase {
	private final CoreTypeEditor editor;
	
	public CoreTypeEditorHelper(CoreTypeEditor editor) {
		super(editor);
		this.editor = editor;
	}

	protected final void doSaveTo(File file) throws IOException {
		editor.saveTo(file);
	}

	protected final void doLoadFrom(File file) throws IOException {
		// doLoadFrom may only throw IOException, so parse and constraint failures from setFile are
		// wrapped together with the file name.
		try {
			editor.setFile(file);
		} catch (SAXException e) {
			throw new IOException("cannot reload from " + file, e);
		} catch (ConstraintViolationException e) {
			throw new IOException("cannot reload from " + file, e);
		}
	}
}
