// Stand-in for the host framework's class CoreTypeSchemaXmlHelper.
package net.brirodor.core;

import java.io.*;
import java.util.*;
import javax.xml.parsers.*;
import net.brirodor.util.lang.*;
import org.w3c.dom.*;
import org.xml.sax.SAXException;

public final class CoreTypeSchemaXmlHelper {
  public static DocumentBuilder newDocumentBuilder() {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    try {
      return factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  // a field of an unknown type is a violation
  public static CoreTypeSchema parse(InputStream in) throws IOException, SAXException, ConstraintViolationException {
    CoreTypeSchema schema = new CoreTypeSchema();
    NodeList types = newDocumentBuilder().parse(in).getElementsByTagName("type");
    for (int t = 0; t < types.getLength(); t++) {
      Map<String, String> fieldTypes = new LinkedHashMap<>();
      String type = ((Element) types.item(t)).getAttribute("name");
      schema.mTypes.put(type, fieldTypes);
      NodeList fields = ((Element) types.item(t)).getElementsByTagName("field");
      for (int f = 0; f < fields.getLength(); f++) {
        Element field = (Element) fields.item(f);
        fieldTypes.put(field.getAttribute("name"), field.getAttribute("type"));
        if (field.getAttribute("required").equals("true")) schema.mRequired.add(type + "." + field.getAttribute("name"));
      }
    }
    DescriptionList violations = new DescriptionList();
    for (Map.Entry<String, Map<String, String>> type : schema.mTypes.entrySet()) {
      for (String fieldType : type.getValue().values()) {
        if (CoreTypeSchema.isNested(fieldType) && !schema.mTypes.containsKey(fieldType)) {
          violations.add(new Description(CoreTypeSchema.class, "unknown-type", type.getKey(), fieldType));
        }
      }
    }
    ConstraintViolationException.throwIfAny(violations);
    return schema;
  }
}
