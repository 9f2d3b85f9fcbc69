// Stand-in for the host framework's class CoreTypeSchemaGenerator: the XML Schema of a type's documents.
package net.brirodor.core;

import java.io.StringReader;
import java.util.Map;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.*;
import org.xml.sax.SAXException;

public class CoreTypeSchemaGenerator {
  private final CoreTypeSchema mSchema;
  private final CoreTypeSchemaXmlMapping mMapping;

  public CoreTypeSchemaGenerator(CoreTypeSchema schema, CoreTypeSchemaXmlMapping mapping) {
    mSchema = schema;
    mMapping = mapping;
  }

  // the mapped root element; each type a sequence of optional field elements
  Schema generate(String type) throws SAXException {
    StringBuilder xsd = new StringBuilder("<xs:schema xmlns:xs='" + XMLConstants.W3C_XML_SCHEMA_NS_URI + "'>");
    xsd.append("<xs:element name='" + mMapping.mElements.get(type) + "' type='" + type + "'/>");
    for (Map.Entry<String, Map<String, String>> complexType : mSchema.mTypes.entrySet()) {
      xsd.append("<xs:complexType name='" + complexType.getKey() + "'><xs:sequence>");
      for (Map.Entry<String, String> field : complexType.getValue().entrySet()) {
        String fieldType = CoreTypeSchema.isNested(field.getValue()) ? field.getValue() : "xs:" + field.getValue();
        xsd.append("<xs:element minOccurs='0' name='" + field.getKey() + "' type='" + fieldType + "'/>");
      }
      xsd.append("</xs:sequence></xs:complexType>");
    }
    StreamSource source = new StreamSource(new StringReader(xsd.append("</xs:schema>").toString()));
    return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(source);
  }
}
