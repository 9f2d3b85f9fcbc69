// Stand-in for the host framework's class CoreTypeValueXmlHelper: reads and writes data files.
package net.brirodor.core;

import java.io.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;
import org.xml.sax.SAXException;

public class CoreTypeValueXmlHelper {
  private final CoreTypeSchema mSchema;
  private final CoreTypeSchemaXmlMapping mMapping;
  private final CoreTypeSchemaGenerator mGenerator;
  private boolean mPerformSchemaValidation = true, mPerformXmlSchemaValidation = true;

  public CoreTypeValueXmlHelper(CoreTypeSchema schema, CoreTypeSchemaXmlMapping mapping, CoreTypeSchemaGenerator generator) {
    mSchema = schema;
    mMapping = mapping;
    mGenerator = generator;
  }

  public void setPerformSchemaValidation(boolean perform) { mPerformSchemaValidation = perform; }

  public void setPerformXmlSchemaValidation(boolean perform) { mPerformXmlSchemaValidation = perform; }

  public CoreTypeValue parse(String type, InputStream in) throws IOException, SAXException, ConstraintViolationException {
    Document document = CoreTypeSchemaXmlHelper.newDocumentBuilder().parse(in);
    if (mPerformXmlSchemaValidation) mGenerator.generate(type).newValidator().validate(new DOMSource(document));
    String root = document.getDocumentElement().getTagName(), element = mMapping.mElements.get(type);
    if (!root.equals(element)) throw new SAXException("the root element is '" + root + "', not '" + element + "'");
    CoreTypeValue value = mSchema.createValue(type);
    read(document.getDocumentElement(), value);
    if (mPerformSchemaValidation) mSchema.checkValid(type, value, type);
    return value;
  }

  // a missing element reads as an empty field; unknown elements are skipped
  private void read(Element element, CoreTypeValue value) {
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      Object field = child instanceof Element ? value.get(child.getNodeName()) : null;
      if (field instanceof CoreTypeValue) {
        read((Element) child, (CoreTypeValue) field);
      } else if (field != null) {
        value.set(child.getNodeName(), child.getTextContent());
      }
    }
  }

  public void format(String type, CoreTypeValue value, OutputStream out) throws IOException, SAXException, ConstraintViolationException {
    if (mPerformSchemaValidation) mSchema.checkValid(type, value, type);
    Document document = CoreTypeSchemaXmlHelper.newDocumentBuilder().newDocument();
    document.appendChild(write(document, mMapping.mElements.get(type), value));
    if (mPerformXmlSchemaValidation) mGenerator.generate(type).newValidator().validate(new DOMSource(document));
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes("UTF-8"));
      transformer.transform(new DOMSource(document), new StreamResult(out));
    } catch (TransformerException e) {
      throw new IOException("cannot write the document", e);
    }
  }

  // an empty field is written as no element
  private Element write(Document document, String name, CoreTypeValue value) {
    Element element = document.createElement(name);
    for (String field : mSchema.mTypes.get(value.getTypeName()).keySet()) {
      Object fieldValue = value.get(field);
      if (fieldValue instanceof CoreTypeValue) {
        element.appendChild(write(document, field, (CoreTypeValue) fieldValue));
      } else if (!fieldValue.equals("")) {
        element.appendChild(document.createElement(field)).setTextContent((String) fieldValue);
      }
    }
    return element;
  }
}
