package net.brirodor.plugins.filehandler.coretypeeditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import net.brirodor.core.ConstraintViolationException;
import net.brirodor.core.CoreTypeSchema;
import net.brirodor.core.CoreTypeSchemaGenerator;
import net.brirodor.core.CoreTypeSchemaXmlMapping;
import net.brirodor.core.CoreTypeValue;
import net.brirodor.core.CoreTypeValueXmlHelper;
import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.core.CoreTypeValueEditorImplDialog;
import net.brirodor.gui.core.CoreTypeValueViewHelper;
import net.brirodor.gui.core.CoreTypeView;
import net.brirodor.gui.core.CoreTypeViewControl;
import net.brirodor.gui.core.CoreTypeViewFactory;
import net.brirodor.gui.widget.MessageDialog;
import net.brirodor.util.ModificationEvent;
import net.brirodor.util.ModificationListener;
import net.brirodor.util.lang.Description;
import net.brirodor.util.lang.DescriptionList;
import net.brirodor.util.lang.Message;

/**
 * Editor panel for values based on core types schema.
 */
public class CoreTypeEditor extends JPanel {
	static private final net.brirodor.util.Logger logger = net.brirodor.util.Logger.getLogger(CoreTypeEditor.class);
	
	private static final long serialVersionUID = -4014352891172025334L;

	private final CoreTypeEditorHelper mHelper;
	private CoreTypeSchema mSchema;
	private CoreTypeSchemaXmlMapping mXmlMapping;
	private boolean mbValidateXml = true;
	private CoreTypeSchemaGenerator mSchemaGenerator;
	private String mValueTypeName;
	private CoreTypeValueViewHelper mGuiMapper; // performs mapping between value and view
	private CoreTypeValueXmlHelper mTranslator;
	private CoreTypeView mView;
	private java.util.Properties mResources;
	private net.brirodor.util.lang.PropertyTextResolver mValidationArgResolver;
	
	private final ModificationListener mModificationListener;
	
	private Component mViewUI;
	private JButton mSaveBtn;
	private JButton mReloadBtn;
	private final String mReloadBtnText;
	private JButton mInitializeBtn;
	private JButton mValidateBtn;
	private CoreTypeValue mValue;
	
	/**
	 * Constructs a new CoreTypeEditor.
	 */
	public CoreTypeEditor() {
		setLayout(new BorderLayout());
		
		mModificationListener = new ModificationListener() {
			public void modified(ModificationEvent event) {
				/* fine, this is where it gets interesting:
				 * we were propably called as a result of behavior we triggered.
				 * Meaning: we are currently assigning/updating/... values. So the
				 * user did not do anything to *modify* the file.
				 * 
				 * We have two possibilities here:
				 * 1) we check if we are currently working
				 * 2) we ignore that fact and rely on the caller to not hand invalid events */
				
				setModified(true);
			}
		};
		
		// The helper must exist before the save and reload actions, which are built from it, and
		// the buttons must exist before updateControlState runs.
		mHelper = new CoreTypeEditorHelper(this);
		mHelper.getWriteableState().setEditable(true);
		mHelper.getWriteableState().setModified(false);
		
		javax.swing.JToolBar tools = new JToolBar();
		tools.setFloatable(false);
		tools.setRollover(true);
		
		mSaveBtn = new JButton(new net.brirodor.gui.widget.FileEditorActionSave(mHelper));
		mReloadBtn = new JButton(new net.brirodor.gui.widget.FileEditorActionReload(mHelper));
		mInitializeBtn = new JButton(new InitializeAction(this));
		mValidateBtn = new JButton(new ValidateAction(this));
		// The label is captured before any " *" suffix is added, so updateControlState can rebuild
		// it without stacking suffixes.
		mReloadBtnText = mReloadBtn.getText();
		
		tools.add(mSaveBtn);
		tools.add(mReloadBtn);
		tools.addSeparator();
		tools.add(mInitializeBtn);
		tools.add(mValidateBtn);
		
		DesktopApplication.getDesktopInstance().displayHelpTextInStatusbarForActionItemsOf(tools);
		updateControlState();
		
		add(tools, BorderLayout.NORTH);
	}

	public final boolean isEditable() {
		return mHelper.getState().isEditable();
	}

	public final void setEditable(boolean editable) {
		if (isEditable() != editable) {
			mHelper.getWriteableState().setEditable(editable);
			updateControlState();
		}
	}

	public final boolean isModified() {
		return mHelper.getState().isModified();
	}

	/**
	 * State and controls change only when the flag actually flips.
	 */
	void setModified(boolean modified) {
		if (isModified() != modified) {
			mHelper.getWriteableState().setModified(modified);
			updateControlState();
		}
	}

	/**
	 * Save is enabled only when the editor is both editable and modified. The reload label gains "
	 * *" while there are unsaved changes.
	 */
	void updateControlState() {
		mSaveBtn.setEnabled(isEditable() && isModified());
		mReloadBtn.setText(mReloadBtnText + (isModified() ? " *" : ""));
	}

	/**
	 * Return the used view.
	 * @return view or null if not initialized.
	 */
	public final CoreTypeView getView() {
		return mView;
	}

	/**
	 * Setup the editor to display/edit the specified types of data.
	 * @param schema Schema defining the available data types and their relations.
	 * @param mapping XML mapping to transcode between data instances and files.
	 * @param generator Generator used to generate (sub-)schema parts.
	 * @param rootClass Data type of root element of the edited file.
	 * @param view GUI view which will be populated.
	 * @param resources Resource strings used for display. 
	 * @param factory Factory to create sub-editors.
	 */
	public final void setupView(
			CoreTypeSchema schema,
			CoreTypeSchemaXmlMapping mapping,
			CoreTypeSchemaGenerator generator,
			String rootClass,
			CoreTypeView view,
			Properties resources,
			CoreTypeViewFactory factory) {		
		
		// Running setup again replaces the previous UI and detaches the listener from the old
		// view, so no stale component or doubled notifications remain.
		if (mViewUI != null) {
			remove(mViewUI);
		}
		
		if (mView != null) {
			mView.removeModificationListener(mModificationListener);
		}
		
		mSchema = schema;
		mXmlMapping = mapping;
		mSchemaGenerator = generator;
		mValueTypeName = rootClass;
		mView = view;
		mResources = resources;

		// The starting value is an empty value of the root type, or null when the schema or type
		// name is missing.
		mValue = (mSchema != null) && mValueTypeName != null ? mSchema.createValue(mValueTypeName) : null;
		
		// Mapper, translator and resolver are only created when a view is given. setFile, saveTo
		// and validateValue use them, so setup with a non-null view must come first.
		if (mView != null) {
			mView.addModificationListener(mModificationListener);
			mGuiMapper = new CoreTypeValueViewHelper(mSchema, mView, mValueTypeName);
			mTranslator = new CoreTypeValueXmlHelper(mSchema, mXmlMapping, mSchemaGenerator);

			mValidationArgResolver = new net.brirodor.util.lang.PropertyTextResolver(net.brirodor.util.lang.GlobalTextResolver.getInstance().getCurrent(), mResources);
			mValidationArgResolver.setStripPackageName(true);
			mValidationArgResolver.setStripClassName(true);			

			java.util.Iterator<CoreTypeViewControl> iter = mView.controlIterator();
			
			while (iter.hasNext()) {
				CoreTypeViewControl item = iter.next();
				
				item.setMessageArgumentResolver(mValidationArgResolver);
			}

			net.brirodor.util.lang.GlobalTextResolver gtr = net.brirodor.util.lang.GlobalTextResolver.getInstance();

			gtr.pushContext(mValidationArgResolver); // while in setup, always use editor resource bundle
			
			try {
				mViewUI = mView.createUI(this, new CoreTypeValueEditorImplDialog(mSchema, factory, mValidationArgResolver));
			}
			finally {
				gtr.popContext();
			}
			
			new net.brirodor.gui.widget.ComponentFactory(CoreTypeEditor.class, this).registerComponentRecursively(mViewUI);
			
			add(mViewUI, BorderLayout.CENTER);
		}
	}

	/**
	 * Return the file which is currently loaded.
	 * @return null if not loaded.
	 */
	public final java.io.File getSourceFile() {
		return mHelper.getState().getFile();
	}
	
	/**
	 * Loads the specified file into the editor.
	 * @param fileToOpen File to open.
	 * @throws java.io.IOException Cannot access file or other I/O problem.
	 * @throws org.xml.sax.SAXException File could not be validated.
	 * @throws net.brirodor.core.ConstraintViolationException Content could not be loaded into the GUI.
	 */
	public void setFile(java.io.File fileToOpen) throws java.io.IOException, org.xml.sax.SAXException, ConstraintViolationException {
		// The file is recorded before parsing, so it stays set even when loading throws.
		mHelper.getWriteableState().setFile(fileToOpen);
		
		CoreTypeValue value = null;
		org.xml.sax.SAXException lastXmlException = null;
		net.brirodor.core.ConstraintViolationException lastVIException = null;
		boolean attemptedMapping = false;
		
		// Each pass opens a new stream and closes it in finally. A second failure of the same kind
		// is rethrown, so at most three passes run.
		do {
			mTranslator.setPerformSchemaValidation(lastVIException == null);
			mTranslator.setPerformXmlSchemaValidation(lastXmlException == null && mbValidateXml);

			java.io.FileInputStream fis = new java.io.FileInputStream(fileToOpen);
			
			attemptedMapping = false;
			
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("parsing value");
				}
				
				value = mTranslator.parse(mValueTypeName, new java.io.BufferedInputStream(fis));
				// This is reached only when parse returns normally, and it ends the loop.
				attemptedMapping = true;
			}
			catch (org.xml.sax.SAXException e) {
				if (lastXmlException == null) {
					if (logger.isDebugEnabled()) {
						logger.debug("xml validation failed: " + net.brirodor.util.ExceptionTool.getMessageOf(e));
					}
					
					lastXmlException = e;
				}
				else {
					throw e; // this is the second exception we see; propagate outwards
				}
			}
			catch (net.brirodor.core.ConstraintViolationException e) {
				if (lastVIException == null) {
					if (logger.isDebugEnabled()) {
						logger.debug("data validation failed: " + net.brirodor.util.ExceptionTool.getMessageOf(e));
					}
					
					lastVIException = e;
				}
				else {
					throw e; // this is the second exception we see; propagate outwards
				}
			}
			finally {
				fis.close();
			}
		} while (value == null && attemptedMapping == false); 
			// loop until a value has been parsed; each kind of validation is dropped after its first failure
		
		if (value != null) {
			// A value that parsed only with validation switched off is still loaded, and the
			// collected failures are shown to the user.
			mValue = value;
			
			if (lastXmlException != null || lastVIException != null) {
				net.brirodor.util.StringList list = new net.brirodor.util.StringList();
				
				if (lastXmlException != null) {
					list.appendEntry(
							new net.brirodor.util.lang.Message(
									CoreTypeEditor.class, "error-entry")
									.format(1, net.brirodor.util.ExceptionTool.getMessageOf(lastXmlException)));
				}
				
				if (lastVIException != null) {
					addDescriptions(lastVIException, list);
				}
				
				showValidationResult(list);
			}
			
			// If data validation failed while parsing, the view is filled without it. Validation
			// is switched back on afterwards.
			mGuiMapper.setPerformSchemaValidation(lastVIException == null);
			mGuiMapper.putValueToView(value);
			mGuiMapper.setPerformSchemaValidation(true);

			mHelper.getWriteableState().setTimeOfLoadedVersion(fileToOpen.lastModified());
		}
		else if (lastXmlException != null) {
			throw lastXmlException;
		}
		else {
			throw lastVIException;
		}

		// Filling the view fires modification events, which the listener turns into modified=true.
		// A completed load resets that.
		mHelper.getWriteableState().setModified(false);
		updateControlState();
	}
	
	public void saveTo(File file) throws IOException {
		CoreTypeValue value = null;
		
		try {
			// The first attempt validates. If the data is invalid, the user is asked whether to
			// save anyway.
			mTranslator.setPerformXmlSchemaValidation(mbValidateXml);
			mTranslator.setPerformSchemaValidation(true);
			value = getValue(/*validate*/true);
		}
		catch (ConstraintViolationException e) {
			int ch = MessageDialog.showConfirmationMessage(
					this, 
					new net.brirodor.util.lang.Message(CoreTypeEditor.class, "save-invalid-data-query").format(), 
					new net.brirodor.util.lang.Message(CoreTypeEditor.class, "save-invalid-data-title").format(), 
					20, 
					3);
			
			// Only dialog result 3 continues with saving. Any other choice abandons the save.
			if (ch != 3) {
				return;
			}
			
			// When saving invalid data, schema validation stays off for reading the view and for
			// formatting.
			mTranslator.setPerformSchemaValidation(false);
			
			try {
				value = getValue(/*validate*/false);
			} catch (ConstraintViolationException e1) {
				logger.warn("cannot get value without validation", e1);
			}
		}
		
		if (value != null) {
			// The value is formatted into memory first. FileOutputStream truncates the target when
			// opened, so a formatting failure leaves the existing file intact.
			java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
			
			try {
				mTranslator.format(mValueTypeName, value, buffer);
			} catch (org.xml.sax.SAXException e) {
				throw new java.io.IOException("cannot format value", e);
			} catch (net.brirodor.core.ConstraintViolationException e) {
				throw new java.io.IOException("cannot format validated value", e);
			}
			
			java.io.FileOutputStream fos = new java.io.FileOutputStream(file);
			
			try {
				buffer.writeTo(fos);
			}
			finally {
				fos.close();
			}
			
			// The stored value takes the saved content, so later reads of the view start from it.
			mValue.assign(value);
			
			setModified(false);
			updateControlState();
		}
		else {
			logger.warn("unexpected/invalid state: not saving anything");
		}
	}
	
	/**
	 * Appends one numbered entry per constraint description and returns the same list. Numbering
	 * continues after existing entries: with one XML error already listed, the first description
	 * becomes entry 2. A null source or list leaves the list unchanged.
	 */
	private net.brirodor.util.StringList addDescriptions(net.brirodor.core.ConstraintViolationException src, net.brirodor.util.StringList contents) {
		if (contents != null && src != null) {
			net.brirodor.util.lang.GlobalTextResolver gtr = net.brirodor.util.lang.GlobalTextResolver.getInstance();
			// Messages resolve against the editor's resource strings while formatting. The context
			// is popped in finally.
			gtr.pushContext(mValidationArgResolver);
			
			try {
				net.brirodor.util.lang.Message m = new net.brirodor.util.lang.Message(CoreTypeEditor.class, "error-entry");
				DescriptionList list = src.getDescriptions();
				int count = list.getDescriptionCount();

				for (int d = 0; d < count; ++d) {
					Description item = list.getDescription(d);
					contents.appendEntry(m.format(contents.getSize() + 1, item.getMessage()));
				}	
			}
			finally {
				gtr.popContext();
			}
		}
		
		return contents;
	}
	
	private void showValidationResult(net.brirodor.util.StringList messages) {
		// A null or empty list means valid.
		boolean valid = messages == null || messages.getSize() == 0;
		net.brirodor.util.lang.Message m = new net.brirodor.util.lang.Message(CoreTypeEditor.class, valid ? "valid-msg" : "invalid-msg");
		final StringBuilder buffer = new StringBuilder(m.format()); 
		
		if (valid == false) {
			Iterator<String> iter = messages.getEntries();
			
			while (iter.hasNext()) {
				final String item = iter.next();
				
				buffer.append("\n");
				buffer.append(item);
			}
		}
		
		// The dialog is deferred with invokeLater, so the caller does not wait on it.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MessageDialog.showNotificationMessage(
					MessageDialog.getParentFrameOf(CoreTypeEditor.this),
					buffer.toString(),
					new Message(CoreTypeEditor.class, "validation-title").format(),
					valid ? 1 : 3);
			}
		});
	}
	
	/**
	 * Shows either the valid message or one numbered entry per constraint description.
	 */
	public void validateValue() {
		try {
			getValue(/*validate*/true);
			showValidationResult(null);
		} catch (ConstraintViolationException e) {
			showValidationResult(addDescriptions(e, new net.brirodor.util.StringList()));
		}
	}

	/**
	 * Reads the view into mValue.duplicate(), or into a new value of the root type when none is
	 * stored. The view is read without schema validation. The whole value is checked afterwards
	 * only when validate is set and schema and type name are known. Returns null when there is
	 * neither a stored value nor a schema and type name.
	 */
	private CoreTypeValue getValue(boolean validate) throws ConstraintViolationException {
		boolean attemptSchemaValidation = mSchema != null && mValueTypeName != null;
		CoreTypeValue result = mValue != null ? mValue.duplicate() :
			(attemptSchemaValidation ? mSchema.createValue(mValueTypeName) : null);
		
		if (result != null) {
			mGuiMapper.setPerformSchemaValidation(false);
			mGuiMapper.getValueFromView(result);
			mGuiMapper.setPerformSchemaValidation(true);
			
			if (validate && attemptSchemaValidation) {
				mSchema.checkValid(mValueTypeName, result, "value");
			}
		}

		return result;
	}
	
	/**
	 * Replaces the value with a new one of the root type and marks the editor modified so it can
	 * be saved. Without a schema and type name this does nothing. Creation failures are shown as a
	 * validation result.
	 */
	public final void initializeValue() {
		if (mSchema != null && mValueTypeName != null) {
			try {
				mValue = mSchema.createValue(mValueTypeName);
				mGuiMapper.setPerformSchemaValidation(false);
				mGuiMapper.putValueToView(mValue);
				mGuiMapper.setPerformSchemaValidation(true);
	
				mHelper.getWriteableState().setModified(true);
				updateControlState();
			} catch (ConstraintViolationException e) {
				showValidationResult(addDescriptions(e, new net.brirodor.util.StringList()));
			}
		}
	}

	/**
	 * Returns whether we perform XML validation or not.
	 * Default = true.
	 * @return true if XML schema validation is performed.
	 */
	public final boolean isValidateXml() {
		return mbValidateXml;
	}

	/**
	 * Set whether we should perform XML schema validation or not (if the schema provides it).
	 * @param validateXml true to perform XML schema validation.
	 */
	public final void setValidateXml(boolean validateXml) {
		mbValidateXml = validateXml;
	}
}
