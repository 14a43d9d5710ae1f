/*
 * Records one column of an index with its position and flags. The index name is stored as the
 * DbObject name, so getIndexName and getName return the same value.
 */
package MITI.bridges.hive.Import.objects;

/** A column of a Hive index (partition keys are imported as the members of the index "PARTITION"). */
public class IndexMember extends DbObject {
	private final String classifierName;
	private final String featureName;
	private short position;
	private boolean unique;
	private boolean clustered;
	/**
	 * Members are ascending unless setAscending changes it, and they are neither unique nor
	 * clustered unless set.
	 */
	private boolean ascending = true;
	private String indexQualifier;

	public IndexMember(String schemaName, String classifierName, String indexName, String featureName) {
		super(schemaName, indexName);
		this.classifierName = classifierName;
		this.featureName = featureName;
	}

	public String getIndexName() { return name; }
	/**
	 * Builds a new Feature that carries only the schema, table and column names, nullable with
	 * position 0 and a null type; it is enough for reading the table and column names.
	 */
	public Feature getFeature() { return new Feature(schemaName, classifierName, featureName, null, null, null, true, 0, null, null); }
	public void setIndexQualifier(String indexQualifier) { this.indexQualifier = indexQualifier; }
	public short getPosition() { return position; }
	public void setPosition(short position) { this.position = position; }
	public boolean isUnique() { return unique; }
	public void setUnique(boolean unique) { this.unique = unique; }
	public boolean isClustered() { return clustered; }
	public void setClustered(boolean clustered) { this.clustered = clustered; }
	public boolean isAscending() { return ascending; }
	public void setAscending(boolean ascending) { this.ascending = ascending; }
}
