// Stand-in for the host framework's class CoreTypeViewXmlHelper.
package net.brirodor.gui.core;

import java.io.*;
import java.util.*;
import net.brirodor.core.CoreTypeSchemaXmlHelper;
import org.w3c.dom.*;
import org.xml.sax.SAXException;

public final class CoreTypeViewXmlHelper {
  public static CoreTypeView parse(InputStream in) throws IOException, SAXException {
    List<String> fields = new ArrayList<>();
    NodeList controls = CoreTypeSchemaXmlHelper.newDocumentBuilder().parse(in).getElementsByTagName("control");
    for (int i = 0; i < controls.getLength(); i++) fields.add(((Element) controls.item(i)).getAttribute("field"));
    return new CoreTypeView(fields);
  }
}
