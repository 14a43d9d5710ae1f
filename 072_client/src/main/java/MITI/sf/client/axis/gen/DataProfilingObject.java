/*
 * One object for data profiling: an external and an internal identifier, its last modified time, a
 * pattern, a query and a type.
 */
package MITI.sf.client.axis.gen;

public class DataProfilingObject {
	private String externalId;
	public String getExternalId() { return externalId; }
	public void setExternalId(String externalId) { this.externalId = externalId; }
	/**
	 * A primitive int, so it reads 0 until set.
	 */
	private int internalId;
	public int getInternalId() { return internalId; }
	public void setInternalId(int internalId) { this.internalId = internalId; }
	/**
	 * A Calendar is mutable, and the getter returns the same instance the setter stored.
	 */
	private java.util.Calendar lastModifiedTime;
	public java.util.Calendar getLastModifiedTime() { return lastModifiedTime; }
	public void setLastModifiedTime(java.util.Calendar lastModifiedTime) { this.lastModifiedTime = lastModifiedTime; }
	private String pattern;
	public String getPattern() { return pattern; }
	public void setPattern(String pattern) { this.pattern = pattern; }
	private String query;
	public String getQuery() { return query; }
	public void setQuery(String query) { this.query = query; }
	private String type;
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
