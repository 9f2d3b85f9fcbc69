/*
 * Builds a view for a type name by reading the handler's "extension-" variable for that type, then
 * using that extension to look up a "-View" path, and loading that path through the shared
 * MetaDataCache. The result is the cached view's duplicate(), or null when either lookup is empty
 * or loading fails.
 */
package net.brirodor.plugins.filehandler.coretypeeditor;

import java.io.IOException;

import net.brirodor.gui.core.CoreTypeView;
import net.brirodor.gui.core.CoreTypeViewFactory;
import net.brirodor.gui.widget.FileHandlerNotSupportedException;
import net.brirodor.util.Logger;

import org.xml.sax.SAXException;

final class HandlerViewFactory implements CoreTypeViewFactory {

  /**
   * The logger is named after CoreTypeEditorHandler, so these warnings appear under the handler's
   * logger rather than this class.
   */
  private static final Logger log = Logger.getLogger(CoreTypeEditorHandler.class);

  private final CoreTypeEditorHandler handler;


  public HandlerViewFactory( CoreTypeEditorHandler pHandler ) {
    handler = pHandler;
  }


  public final CoreTypeView createView( String pType ) {
    CoreTypeView view = null;
    // For type "order" this reads the variable "extension-order"; its value is then passed to
    // findVariable together with "-View" to get the view file path.
    String ext = handler.getVariableOrEmpty("extension-" + pType);
    if ( (ext != null) && (ext.length() > 0) ) {
      try {
        String tViewPath = handler.findVariable("-View", ext, "dummy-type");
        if ( (tViewPath != null) && (tViewPath.length() > 0) ) {
          // duplicate() is called on the cached view, so the cache's own instance is not what
          // callers receive.
          view = CoreTypeEditorHandler.getCache().getView(tViewPath).duplicate();
        }
        else {
          log.warn("no view defined for type '" + pType + "'");
        }
      }
      catch ( FileHandlerNotSupportedException ex ) {
        // fail silently
      }
      catch ( IOException ex ) {
        log.warn("io error loading view", ex);
      }
      catch ( SAXException ex ) {
        log.warn("sax error loading view", ex);
      }
    }
    else {
      log.warn("no extension defined for type '" + pType + "'");
    }
    return view;
  }

}
