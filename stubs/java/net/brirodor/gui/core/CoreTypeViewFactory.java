// Stand-in for the host framework's interface CoreTypeViewFactory.
package net.brirodor.gui.core;

public interface CoreTypeViewFactory {
  CoreTypeView createView(String type);
}
