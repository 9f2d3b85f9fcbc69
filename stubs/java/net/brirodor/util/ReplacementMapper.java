// Stand-in for the host framework's class ReplacementMapper: replaces variable references in texts.
package net.brirodor.util;

import java.util.*;

public class ReplacementMapper {
  final Map<String, String> mVariables = new LinkedHashMap<>();
  private String mBegin = "$[";
  private String mEnd = "]";

  public void setVariable(String name, String value) { mVariables.put(name, value); }

  public void setVariableReferenceStrings(String begin, String end) {
    mBegin = begin;
    mEnd = end;
  }

  public ReplacementMapper duplicate() {
    ReplacementMapper copy = new ReplacementMapper();
    copy.mVariables.putAll(mVariables);
    copy.setVariableReferenceStrings(mBegin, mEnd);
    return copy;
  }

  public String fill(String text) throws ReplacementException {
    StringBuilder result = new StringBuilder();
    int done = 0;
    for (int begin; (begin = text.indexOf(mBegin, done)) >= 0; ) {
      int end = text.indexOf(mEnd, begin + mBegin.length());
      if (end < 0) throw new ReplacementException("unterminated variable reference in '" + text + "'");
      String value = mVariables.get(text.substring(begin + mBegin.length(), end));
      if (value == null) throw new ReplacementException("undefined variable in '" + text.substring(begin, end + 1) + "'");
      result.append(text, done, begin).append(value);
      done = end + mEnd.length();
    }
    return result.append(text.substring(done)).toString();
  }
}
