// Stand-in for the host framework's class FileHandlerNotSupportedException.
package net.brirodor.gui.widget;

public class FileHandlerNotSupportedException extends Exception {
  public FileHandlerNotSupportedException(String message) { super(message); }

  public FileHandlerNotSupportedException(Throwable cause) { super(cause); }
}
