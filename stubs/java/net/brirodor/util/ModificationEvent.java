// Stand-in for the host framework's class ModificationEvent.
package net.brirodor.util;

public class ModificationEvent extends java.util.EventObject {
  public ModificationEvent(Object source) { super(source); }
}
