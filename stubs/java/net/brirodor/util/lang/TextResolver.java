// Stand-in for the host framework's interface TextResolver.
package net.brirodor.util.lang;

public interface TextResolver {
  String resolve(String key); // null where there is no text
}
