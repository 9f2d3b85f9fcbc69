// Stand-in for the host framework's class GlobalTextResolver: a stack of text resolvers.
package net.brirodor.util.lang;

import java.util.*;
import java.util.regex.*;

public final class GlobalTextResolver {
  static final Pattern PACKAGE_PREFIX = Pattern.compile("^(?:[a-z]\\w*\\.)+"); // the leading lower-case segments
  private static final GlobalTextResolver INSTANCE = new GlobalTextResolver();
  private final Deque<TextResolver> mContexts = new ArrayDeque<>();

  private GlobalTextResolver() {
    // a.b.Cls.key: the text of Cls.key in the bundle a.b.messages
    mContexts.push(key -> {
      Matcher prefix = PACKAGE_PREFIX.matcher(key);
      try {
        return prefix.find() ? ResourceBundle.getBundle(prefix.group() + "messages").getString(key.substring(prefix.end())) : null;
      } catch (MissingResourceException e) {
        return null;
      }
    });
  }

  public static GlobalTextResolver getInstance() { return INSTANCE; }

  public TextResolver getCurrent() { return mContexts.peek(); }

  public void pushContext(TextResolver resolver) { mContexts.push(resolver); }

  public void popContext() { mContexts.pop(); }
}
