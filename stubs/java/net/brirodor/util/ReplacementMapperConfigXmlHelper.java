// Stand-in for the host framework's class ReplacementMapperConfigXmlHelper.
package net.brirodor.util;

import java.io.*;
import java.util.Properties;
import javax.xml.parsers.*;
import org.w3c.dom.*;
import org.xml.sax.SAXException;

public final class ReplacementMapperConfigXmlHelper {
  public static void loadFrom(File file, ReplacementMapper mapper) throws IOException, SAXException, ReplacementException {
    NodeList variables;
    try {
      variables = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("variable");
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
    for (int i = 0; i < variables.getLength(); i++) {
      Element variable = (Element) variables.item(i);
      mapper.setVariable(variable.getAttribute("name"), mapper.fill(variable.getAttribute("value")));
    }
  }

  // the shared context: the JVM's system properties, where the mapper has no variable of that name
  public static void updateMapper(ReplacementMapper mapper) {
    Properties context = System.getProperties();
    for (String name : context.stringPropertyNames()) {
      if (!mapper.mVariables.containsKey(name)) mapper.setVariable(name, context.getProperty(name));
    }
  }

  public static ReplacementMapper setupMapper() {
    ReplacementMapper mapper = new ReplacementMapper();
    updateMapper(mapper);
    return mapper;
  }
}
