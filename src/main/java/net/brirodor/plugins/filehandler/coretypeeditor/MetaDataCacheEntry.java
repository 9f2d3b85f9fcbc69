/*
 * Describes one MetaDataCache slot: a kind from a fixed set, a name, and a mutable timestamp and
 * value. Equality and hashing use only kind and name, so the timestamp and value can be changed
 * while the entry sits in a HashMap without breaking lookups.
 */
package net.brirodor.plugins.filehandler.coretypeeditor;

import java.util.Date;
import java.util.HashSet;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

final class MetaDataCacheEntry {

  public static final String SCHEMA = "schema";

  public static final String MAPPING = "mapping";

  public static final String GENERATOR = "generator";

  public static final String VARIABLES = "variables";

  public static final String VIEW = "view";

  public static final String PROPERTIES = "properties";

  // entry types accepted by the constructor
  private static final HashSet<String> VALID_TYPES = new HashSet<String>();

  static {
    VALID_TYPES.add(MetaDataCacheEntry.SCHEMA);
    VALID_TYPES.add(MetaDataCacheEntry.MAPPING);
    VALID_TYPES.add(MetaDataCacheEntry.GENERATOR);
    VALID_TYPES.add(MetaDataCacheEntry.VARIABLES);
    VALID_TYPES.add(MetaDataCacheEntry.VIEW);
    VALID_TYPES.add(MetaDataCacheEntry.PROPERTIES);
  }

  private final String type;

  private final String name;

  private Date timestamp;

  private Object value;


  public MetaDataCacheEntry( String pType, String pName ) {
    // The type must be one of the six constants exactly; "Schema" is rejected because HashSet
    // compares with String.equals.
    if ( ! VALID_TYPES.contains(pType) ) throw new IllegalArgumentException("pType");
    type = pType;
    name = ArgumentTool.nonEmptyString(pName, "pName");
  }


  public final String getType() { return type; }

  public final String getName() { return name; }

  public final Date getTimestamp() { return timestamp; }
  public final void setTimestamp( Date pTimestamp ) { timestamp = pTimestamp; }

  public final Object getValue() { return value; }
  public final void setValue( Object pValue ) { value = pValue; }


  public final boolean equals( Object pOther ) {
    if ( pOther == this ) return true;
    // Exact class comparison means only another MetaDataCacheEntry can be equal.
    if ( (pOther == null) || (getClass() != pOther.getClass()) ) return false;
    return matches(pOther);
  }

  protected boolean matches( Object pOther ) {
    MetaDataCacheEntry other = (MetaDataCacheEntry)pOther;
    return EqualTool.equals(type, other.type) &&
           EqualTool.equals(name, other.name);
  }

  public final int hashCode() {
    // Combines the class hash with the kind and name hash, which stays consistent with equals
    // because neither includes timestamp or value.
    return HashTool.combine(getClass().hashCode(), computeHash());
  }

  protected int computeHash() {
    return HashTool.combine(HashTool.compute(type), HashTool.compute(name));
  }

  /**
   * Example: kind "view" and name "/d/v.xml" print as "view-/d/v.xml".
   */
  public String toString() { return type + "-" + name; }

}
