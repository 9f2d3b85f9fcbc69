/*
 * Checks that VersionInfo.main prints exactly the expected version line with a trailing newline,
 * captured by the handler test's output helper.
 */
package net.brirodor.plugins.filehandler.coretypeeditor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionInfoTest {
  @Test
  public void printsTheVersionLine() throws Exception {
    assertEquals("net.brirodor.plugins.filehandler.coretypeeditor 0.19.784 alpha (Jane Doe (private), Switzerland)\n",
        CoreTypeEditorHandlerTest.output(() -> VersionInfo.main(new String[0])));
  }
}
