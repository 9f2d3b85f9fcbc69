/*
 * Caches parsed schemas, XML mappings, schema generators, views, property files and variable sets
 * in one map, keyed by kind and normalized absolute file path. Each file-backed getter compares
 * the entry's timestamp with the file's modification time and parses again only when the file is
 * newer, updating the existing entry in place. All lookups and loads run while holding the map's
 * lock, so concurrent callers wait for one another. Mappings are built on the schema returned by
 * getSchema, and a generator combines one schema and one mapping, being rebuilt when either of
 * their entries is newer than it.
 */
package net.brirodor.plugins.filehandler.coretypeeditor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import net.brirodor.core.ConstraintViolationException;
import net.brirodor.core.CoreTypeSchema;
import net.brirodor.core.CoreTypeSchemaGenerator;
import net.brirodor.core.CoreTypeSchemaXmlHelper;
import net.brirodor.core.CoreTypeSchemaXmlMapping;
import net.brirodor.gui.core.CoreTypeView;
import net.brirodor.gui.core.CoreTypeViewXmlHelper;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementException;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.ReplacementMapperConfigXmlHelper;

import org.xml.sax.SAXException;

public final class MetaDataCache {

  private static final Logger log = Logger.getLogger(MetaDataCache.class);

  /**
   * Each entry is stored as its own value, so a get with a fresh entry holding only kind and name
   * returns the stored entry, whose value and timestamp can then be read or replaced.
   */
  private final HashMap<MetaDataCacheEntry,MetaDataCacheEntry> cache =
      new HashMap<MetaDataCacheEntry,MetaDataCacheEntry>();

  public CoreTypeSchema getSchema( String pSchemaPath )
      throws IOException, SAXException, ConstraintViolationException {
    CoreTypeSchema schema = null;
    File schemaFile = new File(pSchemaPath);
    // lastModified is 0 for a missing file, so an existing entry is then always reused, while a
    // first load fails with FileNotFoundException from the FileInputStream.
    Date schemaFileTimestamp = new Date(schemaFile.lastModified());
    MetaDataCacheEntry testEntry =
        new MetaDataCacheEntry(MetaDataCacheEntry.SCHEMA, path(schemaFile));
    synchronized ( cache ) {
      MetaDataCacheEntry cachedEntry = cache.get(testEntry);
      // Entry loaded at time 105 and file changed at 107: 105 is before 107, so the file is parsed
      // again; a file last changed at 100 leaves the cached schema in use.
      if ( (cachedEntry == null) ||
           (cachedEntry.getTimestamp().before(schemaFileTimestamp)) ) {
        // A parse failure throws before the map is touched, so any earlier entry stays as it was.
        schema = CoreTypeSchemaXmlHelper.parse(new BufferedInputStream(new FileInputStream(schemaFile)));
        if ( cachedEntry == null ) {
          if ( log.isDebugEnabled() ) {
            log.debug("loaded   schema    " + pSchemaPath);
          }
          testEntry.setValue(schema);
          // The timestamp is the load time, not the file time, so a later edit counts only when
          // its modification time is after this moment.
          testEntry.setTimestamp(new Date());
          cache.put(testEntry, testEntry);
        }
        else {
          if ( log.isDebugEnabled() ) {
            log.debug("reloaded schema    " + pSchemaPath);
          }
          cachedEntry.setValue(schema);
          cachedEntry.setTimestamp(new Date());
        }
      }
      else {
        if ( log.isDebugEnabled() ) {
          log.debug("reused   schema    " + pSchemaPath);
        }
        schema = (CoreTypeSchema)cachedEntry.getValue();
      }
    }
    return schema;
  }

  public CoreTypeSchemaXmlMapping getXmlMapping( String pSchemaPath, String pMappingPath )
      throws IOException, SAXException, ConstraintViolationException {
    CoreTypeSchemaXmlMapping xmlMapping= null;
    File mappingFile = new File(pMappingPath);
    Date mappingFileTimestamp = new Date(mappingFile.lastModified());
    MetaDataCacheEntry testEntry =
        new MetaDataCacheEntry(MetaDataCacheEntry.MAPPING, path(mappingFile));
    synchronized ( cache ) {
      MetaDataCacheEntry cachedEntry = cache.get(testEntry);
      if ( (cachedEntry == null) ||
           (cachedEntry.getTimestamp().before(mappingFileTimestamp)) ) {
        // getSchema takes the same lock again; Java monitors are reentrant, so this does not
        // block, and it may reload a changed schema file. Whether the mapping itself is reloaded
        // depends only on the mapping file's time.
        xmlMapping = new CoreTypeSchemaXmlMapping(getSchema(pSchemaPath));
        xmlMapping.parse(new BufferedInputStream(new FileInputStream(mappingFile)));
        if ( cachedEntry == null ) {
          if ( log.isDebugEnabled() ) {
            log.debug("loaded   mapping   " + pMappingPath);
          }
          testEntry.setValue(xmlMapping);
          testEntry.setTimestamp(new Date());
          cache.put(testEntry, testEntry);
        }
        else {
          if ( log.isDebugEnabled() ) {
            log.debug("reloaded mapping   " + pMappingPath);
          }
          cachedEntry.setValue(xmlMapping);
          cachedEntry.setTimestamp(new Date());
        }
      }
      else {
        if ( log.isDebugEnabled() ) {
          log.debug("reused   mapping   " + pMappingPath);
        }
        xmlMapping = (CoreTypeSchemaXmlMapping)cachedEntry.getValue();
      }
    }
    return xmlMapping;
  }

  public CoreTypeSchemaGenerator getGenerator(
                                       String pSchemaPath, String pMappingPath )
      throws IOException, SAXException, ConstraintViolationException {
    CoreTypeSchemaGenerator generator = null;
    File schemaFile = new File(pSchemaPath);
    MetaDataCacheEntry schemaTestEntry =
        new MetaDataCacheEntry(MetaDataCacheEntry.SCHEMA, path(schemaFile));
    CoreTypeSchema schema = null;
    File mappingFile = new File(pMappingPath);
    MetaDataCacheEntry mappingTestEntry =
        new MetaDataCacheEntry(MetaDataCacheEntry.MAPPING, path(mappingFile));
    CoreTypeSchemaXmlMapping xmlMapping = null;
    // Joins both normalized paths, as in "/d/s.xml & /d/m.xml", so each schema and mapping pair
    // gets its own generator entry.
    String generatorName = schemaTestEntry.getName() + " & " + mappingTestEntry.getName();
    MetaDataCacheEntry generatorTestEntry =
        new MetaDataCacheEntry(MetaDataCacheEntry.GENERATOR, generatorName);
    synchronized ( cache ) {
      MetaDataCacheEntry mappingCachedEntry = cache.get(mappingTestEntry);
      // Existing schema and mapping entries are used as stored, without comparing them to their
      // files. Loading the mapping through getXmlMapping also caches its schema, so the schema
      // lookup below normally finds an entry.
      if ( mappingCachedEntry == null ) {
        xmlMapping = getXmlMapping(pSchemaPath, pMappingPath);
        // Fetched again so the entry just stored is at hand, since the timestamp test below reads
        // it.
        mappingCachedEntry = cache.get(mappingTestEntry);
      }
      else {
        xmlMapping = (CoreTypeSchemaXmlMapping)mappingCachedEntry.getValue();
      }
      MetaDataCacheEntry schemaCachedEntry = cache.get(schemaTestEntry);
      if ( schemaCachedEntry == null ) {
        schema = getSchema(pSchemaPath);
        schemaCachedEntry = cache.get(schemaTestEntry);
      }
      else {
        schema = (CoreTypeSchema)schemaCachedEntry.getValue();
      }
      MetaDataCacheEntry generatorCachedEntry = cache.get(generatorTestEntry);
      // Generator built at 200 and mapping reloaded at 210: 200 is before 210, so a new generator
      // is created from the current schema and mapping.
      if ( (generatorCachedEntry == null) ||
           generatorCachedEntry.getTimestamp().before(schemaCachedEntry.getTimestamp()) ||
           generatorCachedEntry.getTimestamp().before(mappingCachedEntry.getTimestamp()) ) {
        generator = new CoreTypeSchemaGenerator(schema, xmlMapping);
        if ( generatorCachedEntry == null ) {
          if ( log.isDebugEnabled() ) {
            log.debug("created  generator " + generatorName);
          }
          generatorTestEntry.setValue(generator);
          generatorTestEntry.setTimestamp(new Date());
          cache.put(generatorTestEntry, generatorTestEntry);
        }
        else {
          if ( log.isDebugEnabled() ) {
            log.debug("updated  generator " + generatorName);
          }
          generatorCachedEntry.setValue(generator);
          generatorCachedEntry.setTimestamp(new Date());
        }
      }
      else {
        if ( log.isDebugEnabled() ) {
          log.debug("reused   generator " + generatorName);
        }
        generator = (CoreTypeSchemaGenerator)generatorCachedEntry.getValue();
      }
    }
    return generator;
  }

  public CoreTypeView getView( String pViewPath )
      throws IOException, SAXException {
    CoreTypeView view = null;
    File viewFile = new File(pViewPath);
    Date viewFileTimestamp = new Date(viewFile.lastModified());
    MetaDataCacheEntry testEntry =
        new MetaDataCacheEntry(MetaDataCacheEntry.VIEW, path(viewFile));
    synchronized ( cache ) {
      MetaDataCacheEntry cachedEntry = cache.get(testEntry);
      if ( (cachedEntry == null) ||
           (cachedEntry.getTimestamp().before(viewFileTimestamp)) ) {
        view = CoreTypeViewXmlHelper.parse(new BufferedInputStream(new FileInputStream(viewFile)));
        if ( cachedEntry == null ) {
          if ( log.isDebugEnabled() ) {
            log.debug("loaded   view      " + pViewPath);
          }
          testEntry.setValue(view);
          testEntry.setTimestamp(new Date());
          cache.put(testEntry, testEntry);
        }
        else {
          if ( log.isDebugEnabled() ) {
            log.debug("reloaded view      " + pViewPath);
          }
          // Unlike the other getters, the reloaded entry takes the file's modification time rather
          // than the load time.
          cachedEntry.setTimestamp(viewFileTimestamp);
          cachedEntry.setValue(view);
        }
      }
      else {
        if ( log.isDebugEnabled() ) {
          log.debug("reused   view      " + pViewPath);
        }
        // The cached view itself is returned; HandlerViewFactory calls duplicate() on it before
        // use.
        view = (CoreTypeView)cachedEntry.getValue();
      }
    }
    return view;
  }

  public Properties getProperties( String pPropertiesPath )
      throws IOException {
    Properties properties = null;
    File propertiesFile = new File(pPropertiesPath);
    Date propertyFileTimestamp = new Date(propertiesFile.lastModified());
    MetaDataCacheEntry testEntry =
        new MetaDataCacheEntry(MetaDataCacheEntry.PROPERTIES, path(propertiesFile));
    synchronized ( cache ) {
      MetaDataCacheEntry cachedEntry = cache.get(testEntry);
      if ( (cachedEntry == null) ||
           (cachedEntry.getTimestamp().before(propertyFileTimestamp)) ) {
        properties = new Properties();
        BufferedInputStream is =
            new BufferedInputStream(new FileInputStream(propertiesFile));
        // The finally block closes the stream even when load throws, and in that case nothing is
        // cached.
        try {
          properties.load(is);
        }
        finally {
          is.close();
        }
        if ( cachedEntry == null ) {
          if ( log.isDebugEnabled() ) {
            log.debug("loaded   propfile  " + pPropertiesPath);
          }
          testEntry.setValue(properties);
          testEntry.setTimestamp(new Date());
          cache.put(testEntry, testEntry);
        }
        else {
          if ( log.isDebugEnabled() ) {
            log.debug("reloaded propfile  " + pPropertiesPath);
          }
          cachedEntry.setValue(properties);
          cachedEntry.setTimestamp(new Date());
        }
      }
      else {
        if ( log.isDebugEnabled() ) {
          log.debug("reused   propfile  " + pPropertiesPath);
        }
        properties = (Properties)cachedEntry.getValue();
      }
    }
    return properties;
  }

  public ReplacementMapper getVariables( String pVariablesPath )
      throws IOException, SAXException, ReplacementException {
    ReplacementMapper variables = null;
    File variablesFile = new File(pVariablesPath);
    Date variablesFileTimestamp = new Date(variablesFile.lastModified());
    MetaDataCacheEntry testEntry =
        new MetaDataCacheEntry(MetaDataCacheEntry.VARIABLES, path(variablesFile));
    synchronized ( cache ) {
      MetaDataCacheEntry cachedEntry = cache.get(testEntry);
      if ( (cachedEntry == null) ||
           (cachedEntry.getTimestamp().before(variablesFileTimestamp)) ) {
        variables = new ReplacementMapper();
        // loadFrom fills the new mapper from the file; if it throws, the map keeps its earlier
        // state.
        ReplacementMapperConfigXmlHelper.loadFrom(variablesFile, variables);
        if ( cachedEntry == null ) {
          if ( log.isDebugEnabled() ) {
            log.debug("loaded   variables " + pVariablesPath);
          }
          testEntry.setValue(variables);
          testEntry.setTimestamp(new Date());
          cache.put(testEntry, testEntry);
        }
        else {
          if ( log.isDebugEnabled() ) {
            log.debug("reloaded variables " + pVariablesPath);
          }
          cachedEntry.setValue(variables);
          cachedEntry.setTimestamp(new Date());
        }
      }
      else {
        if ( log.isDebugEnabled() ) {
          log.debug("reused   variables " + pVariablesPath);
        }
        variables = (ReplacementMapper)cachedEntry.getValue();
      }
    }
    return variables;
  }

  private String path( File pPath ) {
    // The separator swap gives one key spelling per platform, e.g. "C:\w\v.xml" becomes
    // "C:/w/v.xml". getAbsolutePath resolves relative paths against the working directory but does
    // not collapse "..", so two spellings of one file give two entries.
    return pPath.getAbsolutePath().replace(File.separatorChar, '/');
  }

}
