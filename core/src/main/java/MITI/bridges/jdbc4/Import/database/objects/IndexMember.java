/*
 * Holds one column's place in an index, as read from database metadata. The constructor fixes the
 * table (classifier), index and column names, and the index flags and position are filled in
 * afterwards through setters. getFeature turns the stored names back into a Feature for the
 * column.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A column of an index. */
public class IndexMember extends DbObject {
	private String classifierName;
	private String indexName;
	private String featureName;
	private String indexQualifier;
	private String candidateKeyName;
	private short position;
	private boolean unique;
	private boolean clustered;
	/**
	 * Starts true, so a member counts as ascending unless a caller sets it otherwise.
	 */
	private boolean ascending = true;
	private boolean disabled;

	protected IndexMember() {
	}

	public IndexMember(String catalogName, String schemaName, String classifierName, String indexName, String featureName) {
		// The index name, not the column name, becomes this object's name; the column is kept
		// apart in featureName.
		super(catalogName, schemaName, indexName);
		this.classifierName = truncate(classifierName);
		this.indexName = truncate(indexName);
		this.featureName = truncate(featureName);
	}

	public String getIndexName() { return indexName; }
	/**
	 * Builds a new Feature on each call from the catalog, schema, table and column names, passing
	 * the column name as both of its last two arguments.
	 */
	public Feature getFeature() { return new Feature(catalogName, schemaName, classifierName, featureName, featureName); }
	public void setIndexQualifier(String indexQualifier) { this.indexQualifier = indexQualifier; }
	public String getCandidateKeyName() { return candidateKeyName; }
	public void setCandidateKey(String candidateKeyName) { this.candidateKeyName = candidateKeyName; }
	public short getPosition() { return position; }
	public void setPosition(short position) { this.position = position; }
	public boolean isUnique() { return unique; }
	public void setUnique(boolean unique) { this.unique = unique; }
	public boolean isClustered() { return clustered; }
	public void setClustered(boolean clustered) { this.clustered = clustered; }
	public boolean isAscending() { return ascending; }
	public void setAscending(boolean ascending) { this.ascending = ascending; }
	public boolean isDisabled() { return disabled; }
	public void setDisabled(boolean disabled) { this.disabled = disabled; }
}
