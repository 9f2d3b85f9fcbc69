// Stand-in for the host framework's class ConstraintViolationException.
package net.brirodor.core;

import net.brirodor.util.lang.DescriptionList;

public class ConstraintViolationException extends Exception {
  private final DescriptionList mDescriptions;

  public ConstraintViolationException(DescriptionList descriptions) { mDescriptions = descriptions; }

  public DescriptionList getDescriptions() { return mDescriptions; }

  @Override
  public String getMessage() {
    StringBuilder message = new StringBuilder();
    for (int i = 0; i < mDescriptions.getDescriptionCount(); i++) {
      message.append(i > 0 ? "; " : "").append(mDescriptions.getDescription(i).getMessage());
    }
    return message.toString();
  }

  static void throwIfAny(DescriptionList violations) throws ConstraintViolationException {
    if (violations.getDescriptionCount() > 0) throw new ConstraintViolationException(violations);
  }
}
