// Stand-in for the host framework's class EnumerationIterator.
package net.brirodor.util;

import java.util.*;

public final class EnumerationIterator implements Iterator<Object> {
  private final Enumeration<?> mEnumeration;

  private EnumerationIterator(Enumeration<?> enumeration) { mEnumeration = enumeration; }

  public static EnumerationIterator createUnchecked(Enumeration<?> enumeration) {
    return new EnumerationIterator(enumeration);
  }

  public boolean hasNext() { return mEnumeration.hasMoreElements(); }

  public Object next() { return mEnumeration.nextElement(); }
}
