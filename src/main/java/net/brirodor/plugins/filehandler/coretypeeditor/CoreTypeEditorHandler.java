package net.brirodor.plugins.filehandler.coretypeeditor;

import net.brirodor.core.CoreTypeSchema;
import net.brirodor.core.CoreTypeSchemaGenerator;
import net.brirodor.core.CoreTypeSchemaXmlMapping;
import net.brirodor.gui.core.CoreTypeView;
import net.brirodor.gui.widget.FileHandlerBase;
import net.brirodor.gui.widget.FileHandlerNotSupportedException;
import net.brirodor.util.ReplacementMapperConfigXmlHelper;

/**
 * File handler using the framework provided by the core schema to
 * automatically generate a GUI editor for the edited file.
 *
 */
public final class CoreTypeEditorHandler extends FileHandlerBase {
	static private final net.brirodor.util.Logger logger = net.brirodor.util.Logger.getLogger(CoreTypeEditorHandler.class);
	
	private CoreTypeEditor editor;
	
	/**
	 * Constructs a new CoreTypeEditorHandler.
	 */
	public CoreTypeEditorHandler() {
		super(false);
	}

	public final boolean isModified() {
		// This is false until buildUserInterface has created the editor.
		return editor != null && editor.isModified();
	}
	
	public boolean needsScrollPane() {
		return false;
	}
	
	public boolean isUseFileExtensionAsDialogPropertyType() {
		/* we use the file extension as type property:
		 * this way, first the file-specific configuration
		 * will be used, after that we check if a configuration exists
		 * for the mime type.
		 */
		return true;
	}

	@Override
	protected void notifyReadOnlyChanged() {
		if (editor != null) {
			editor.setEditable(!isReadOnly());
		}
	}

	protected java.awt.Component buildUserInterface() {
		editor = new CoreTypeEditor();
		editor.setEditable(!isReadOnly());
		
		return editor;
	}

	protected void setFileIntoControls(java.io.File f, net.brirodor.gui.widget.FileType ft) throws FileHandlerNotSupportedException {
		// expected variables here are:
		// <ext>-Type: type name to be loaded
		// <ext>-Schema: schema meta data
		// <ext>-XmlMapping: xml mapping meta data
		// <ext>-View: view meta data
		// <ext>-Resources: resource strings
		// <ext>-VariableSet: variables used for setup of the handler, e.g. directory values
		// <mimetype with slashes replaced by underscores!>-Type etc.
		// <ext>-ValidateXml: 'false' if xml validation is not desired (optional)
		
		String extension = net.brirodor.util.FileTool.getExtension(f);
		String mime = ft.getName();
		// Each required setting is looked up by extension, then by MIME type. A missing one throws
		// FileHandlerNotSupportedException.
		String type = findVariable("-Type", extension, mime);
		String schema = findVariable("-Schema", extension, mime);
		String mapping = findVariable("-XmlMapping", extension, mime);
		String view = findVariable("-View", extension, mime);
		String resources = findVariable("-Resources", extension, mime);
		String varset = findVariable("-VariableSet", extension, mime);
		// This setting is optional. Only the literal "false" turns XML validation off, and an
		// empty value keeps it on.
		String validateXml = findVariable("-ValidateXml", extension, mime, /*fail if missing*/false);

		try {
			MetaDataCache cache = getCache();
			CoreTypeSchema xschema = cache.getSchema(schema);
			CoreTypeSchemaXmlMapping xmapping = cache.getXmlMapping(schema, mapping);
			
			// Fails early when the mapping cannot handle the schema.
			xmapping.checkCanHandle(xschema); // we won't be able to handle this, even if it has been loaded :-)
			
			// The editor attaches a listener and builds its UI on this view, so it receives the
			// result of duplicate() rather than the cached instance.
			CoreTypeView xview = cache.getView(view).duplicate();
			CoreTypeSchemaGenerator generator = cache.getGenerator(schema, mapping);
			net.brirodor.util.ReplacementMapper mapper = null;
			
			try {
				// default context/variable resolution: start with shared context, then add variables
				mapper = cache.getVariables(varset).duplicate();
				ReplacementMapperConfigXmlHelper.updateMapper(mapper);
			} catch (net.brirodor.util.ReplacementException e) {
				logger.warn("could not load variables from '" + varset + "'", e);
				mapper = ReplacementMapperConfigXmlHelper.setupMapper();
				mapper.setVariableReferenceStrings("$[", "]");
			}
			
			// The directory variables below let resource strings refer to the data and metadata
			// locations as paths or file URLs.
			java.io.File dataDir = f.getParentFile();
			java.io.File mappingDir = new java.io.File(mapping).getParentFile();
			java.io.File schemaDir = new java.io.File(schema).getParentFile();
			java.io.File viewDir = new java.io.File(view).getParentFile();
			java.io.File resourceDir = new java.io.File(resources).getParentFile();
			
			// data file
			mapper.setVariable("data.path", dataDir.getPath());
			mapper.setVariable("data.url", toUrl(dataDir));
			mapper.setVariable("data.name", f.getName());
			mapper.setVariable("data.base", net.brirodor.util.FileTool.getBaseName(f));
			mapper.setVariable("data.ext", extension);

			// xml schema
			mapper.setVariable("schema.path", schemaDir.getPath());
			mapper.setVariable("schema.url", toUrl(schemaDir));
			
			// xml mapping
			mapper.setVariable("mapping.path", mappingDir.getPath());
			mapper.setVariable("mapping.url", toUrl(mappingDir));
			
			// view
			mapper.setVariable("view.path", viewDir.getPath());
			mapper.setVariable("view.url", toUrl(viewDir));
			
			// resources
			mapper.setVariable("resources.path", resourceDir.getPath());
			mapper.setVariable("resources.url", toUrl(resourceDir));
			
			java.util.Properties xresources = cache.getProperties(resources);
			
			java.util.Properties newBundle = new java.util.Properties();
			
			net.brirodor.util.EnumerationIterator iter = net.brirodor.util.EnumerationIterator.createUnchecked(xresources.propertyNames());
			
			while (iter.hasNext()) {
				String bundleKey = (String) iter.next();
				String rawBundleValue = xresources.getProperty(bundleKey);
				
				try {
					// Variables are filled into every resource string. A string that fails keeps
					// its raw text.
					newBundle.setProperty(bundleKey, mapper.fill(rawBundleValue));
				} catch (net.brirodor.util.ReplacementException e) {
					logger.warn("could not replace variables in resource string '" + bundleKey + "'", e);
					newBundle.setProperty(bundleKey, rawBundleValue);
				}
			}
			
			// Order matters here: the XML flag must be set before setFile, and setupView creates
			// the translator and mapper that setFile uses.
			editor.setValidateXml(!"false".equals(validateXml));
			editor.setupView(xschema, xmapping, generator, type, xview, newBundle, new HandlerViewFactory(this));
			editor.setFile(f);
		}
		catch (org.xml.sax.SAXException e) {
			logger.warn("error loading file into controls: " + e, e);
			throw new net.brirodor.gui.widget.FileHandlerNotSupportedException(e);
		}
		catch (java.io.IOException e) {
			logger.warn("error loading file into controls: " + e, e);
			throw new net.brirodor.gui.widget.FileHandlerNotSupportedException(e);
		}
		catch (net.brirodor.core.ConstraintViolationException e) {
			logger.warn("error loading file into controls: " + e, e);
			throw new net.brirodor.gui.widget.FileHandlerNotSupportedException(e);
		}
		catch (IllegalArgumentException e) {
			logger.warn("error loading file into controls: " + e, e);
			throw new net.brirodor.gui.widget.FileHandlerNotSupportedException(e);
		}
	}
	
	String getVariableOrEmpty(String key) {
		return getVariable(key, "");
	}
	
	String findVariable(String subsetName, String extension, String mime) throws FileHandlerNotSupportedException {
		return findVariable(subsetName, extension, mime, /*fail if missing*/true);
	}
	
	/**
	 * The extension is tried first, then the MIME type with "/" replaced by "_". For extension
	 * "xml", MIME "text/xml" and "-Type", the keys tried are "xml-Type" and then "text_xml-Type".
	 * An empty value counts as missing and is returned as empty when failIfNotFound is false.
	 */
	String findVariable(String subsetName, String extension, String mime, boolean failIfNotFound) throws FileHandlerNotSupportedException {
		// first, try file extension
		// if that didn't get us a value, check the mime type
		
		String value = getVariable(extension + subsetName, "");
		
		if (value.length() == 0) {
			value = getVariable(mime.replace('/', '_') + subsetName, "");
		}
		
		if (value.length() == 0 && failIfNotFound) {
			String msg = "no '" + subsetName + "' variable defined for extension '." + extension + "' or for type '" + mime + "'";
			
			logger.warn(msg);
			throw new FileHandlerNotSupportedException(msg);
		}
		
		return value;
	}

	private String toUrl(java.io.File dir) {
		String dirPath = dir.getAbsolutePath();
		
		dirPath = dirPath.replace(java.io.File.separatorChar, '/');
		
		return "file://" + (dirPath.startsWith("/") ? "" : "/") + dirPath; 
	}
	
	/**
	 * The shared cache is created on the first getCache call. Class initialization ensures this
	 * happens only once, even with concurrent callers.
	 */
	private static final class MetaDataCacheHolder {
		public static final MetaDataCache cache = new MetaDataCache();
	}

	static MetaDataCache getCache() {
		return MetaDataCacheHolder.cache;
	}
}
