// Stand-in for the host framework's class PropertyTextResolver.
package net.brirodor.util.lang;

import java.util.Properties;

public class PropertyTextResolver implements TextResolver {
  private final TextResolver mParent;
  private final Properties mProperties;
  private boolean mStripPackageName, mStripClassName;

  public PropertyTextResolver(TextResolver parent, Properties properties) {
    mParent = parent;
    mProperties = properties;
  }

  public void setStripPackageName(boolean strip) { mStripPackageName = strip; }

  public void setStripClassName(boolean strip) { mStripClassName = strip; }

  public String resolve(String key) {
    String name = key, text = mProperties.getProperty(key);
    if (text == null && mStripPackageName) {
      text = mProperties.getProperty(name = GlobalTextResolver.PACKAGE_PREFIX.matcher(key).replaceFirst(""));
    }
    if (text == null && mStripClassName) text = mProperties.getProperty(name.substring(name.indexOf('.') + 1));
    return text != null || mParent == null ? text : mParent.resolve(key);
  }
}
