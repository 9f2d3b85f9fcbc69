/*
 * Checks that MetaDataCache returns the same schema object for repeated requests on an unchanged
 * schema file, and a new one once the file's modification time changes.
 */
package net.brirodor.plugins.filehandler.coretypeeditor;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import net.brirodor.core.CoreTypeSchema;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class MetaDataCacheTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void reusesWhileUnchangedAndReloadsAfterAChange() throws Exception {
    File schemaFile = new File(folder.getRoot(), "contact-schema.xml");
    Files.copy(new File("example/contact-schema.xml").toPath(), schemaFile.toPath());
    MetaDataCache cache = new MetaDataCache();
    CoreTypeSchema schema = cache.getSchema(schemaFile.getPath());
    assertSame(schema, cache.getSchema(schemaFile.getPath()));

    // A minute ahead, so the time surely differs even where the file system stores coarse
    // timestamps.
    schemaFile.setLastModified(System.currentTimeMillis() + 60000);
    assertNotSame(schema, cache.getSchema(schemaFile.getPath()));
  }
}
