// Stand-in for the host framework's class DescriptionList.
package net.brirodor.util.lang;

import java.util.*;

public class DescriptionList {
  private final List<Description> mDescriptions = new ArrayList<>();

  public void add(Description description) { mDescriptions.add(description); }

  public int getDescriptionCount() { return mDescriptions.size(); }

  public Description getDescription(int index) { return mDescriptions.get(index); }
}
