// Stand-in for the host framework's class CoreTypeSchemaXmlMapping.
package net.brirodor.core;

import java.io.*;
import java.util.*;
import net.brirodor.util.lang.*;
import org.w3c.dom.*;
import org.xml.sax.SAXException;

public class CoreTypeSchemaXmlMapping {
  private final CoreTypeSchema mSchema;
  final Map<String, String> mElements = new HashMap<>(); // type -> element name

  public CoreTypeSchemaXmlMapping(CoreTypeSchema schema) { mSchema = schema; }

  // a type the schema lacks is a violation
  public void parse(InputStream in) throws IOException, SAXException, ConstraintViolationException {
    DescriptionList violations = new DescriptionList();
    NodeList elements = CoreTypeSchemaXmlHelper.newDocumentBuilder().parse(in).getElementsByTagName("element");
    for (int i = 0; i < elements.getLength(); i++) {
      Element element = (Element) elements.item(i);
      String type = element.getAttribute("type");
      if (mSchema.mTypes.containsKey(type)) {
        mElements.put(type, element.getAttribute("name"));
      } else {
        violations.add(new Description(CoreTypeSchema.class, "unknown-type", "mapping", type));
      }
    }
    ConstraintViolationException.throwIfAny(violations);
  }

  public void checkCanHandle(CoreTypeSchema schema) {
    for (String type : schema.mTypes.keySet()) {
      if (!mElements.containsKey(type)) throw new IllegalArgumentException("no element is mapped for type '" + type + "'");
    }
  }
}
