// Stand-in for the host framework's class Logger.
package net.brirodor.util;

import java.util.logging.Level;

public final class Logger {
  private final java.util.logging.Logger mLogger;

  private Logger(java.util.logging.Logger logger) { mLogger = logger; }

  public static Logger getLogger(Class<?> owner) {
    return new Logger(java.util.logging.Logger.getLogger(owner.getName()));
  }

  public boolean isDebugEnabled() { return mLogger.isLoggable(Level.FINE); }

  public void debug(String message) { mLogger.fine(message); }

  public void warn(String message) { mLogger.warning(message); }

  public void warn(String message, Throwable cause) { mLogger.log(Level.WARNING, message, cause); }
}
