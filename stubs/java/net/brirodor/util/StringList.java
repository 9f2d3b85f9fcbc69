// Stand-in for the host framework's class StringList.
package net.brirodor.util;

import java.util.*;

public class StringList {
  private final List<String> mEntries = new ArrayList<>();

  public void appendEntry(String entry) { mEntries.add(entry); }

  public int getSize() { return mEntries.size(); }

  public Iterator<String> getEntries() { return mEntries.iterator(); }
}
