// Stand-in for the host framework's class Description.
package net.brirodor.util.lang;

public class Description {
  private final Message mMessage;
  private final Object[] mArgs;

  public Description(Class<?> owner, String key, Object... args) {
    mMessage = new Message(owner, key);
    mArgs = args;
  }

  // an argument that the current resolver knows (a field's label key) is replaced by its text
  public String getMessage() {
    TextResolver resolver = GlobalTextResolver.getInstance().getCurrent();
    Object[] args = mArgs.clone();
    for (int i = 0; i < args.length; i++) {
      String text = args[i] instanceof String ? resolver.resolve((String) args[i]) : null;
      if (text != null) args[i] = text;
    }
    return mMessage.format(args);
  }
}
