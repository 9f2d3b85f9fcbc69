// Stand-in for the host framework's interface ModificationListener.
package net.brirodor.util;

public interface ModificationListener {
  void modified(ModificationEvent event);
}
