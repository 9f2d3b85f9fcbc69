// Stand-in for the host framework's class Message.
package net.brirodor.util.lang;

public class Message {
  private final Class<?> mOwner;
  private final String mKey;

  public Message(Class<?> owner, String key) {
    mOwner = owner;
    mKey = key;
  }

  public String format(Object... args) {
    String text = GlobalTextResolver.getInstance().getCurrent().resolve(mOwner.getName() + "." + mKey);
    return text == null ? mKey : java.text.MessageFormat.format(text, args);
  }
}
