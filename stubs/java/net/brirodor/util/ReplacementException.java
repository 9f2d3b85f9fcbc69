// Stand-in for the host framework's class ReplacementException.
package net.brirodor.util;

public class ReplacementException extends Exception {
  public ReplacementException(String message) { super(message); }
}
