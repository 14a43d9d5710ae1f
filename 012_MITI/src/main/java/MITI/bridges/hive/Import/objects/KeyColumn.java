/*
 * Holds one column of a named key: the inherited name is the key name, while the table and column
 * names are kept apart and turned into a new Feature on each getFeature call. The primary, unique
 * and disabled flags are set after construction and start false.
 */
package MITI.bridges.hive.Import.objects;

/** A column of a primary or unique key. */
public class KeyColumn extends DbObject {
	private final String classifierName;
	private final String featureName;
	private boolean primary;
	private boolean unique;
	private boolean disabled;

	public KeyColumn(String schemaName, String classifierName, String keyName, String featureName) {
		super(schemaName, keyName);
		this.classifierName = classifierName;
		this.featureName = featureName;
	}

	public String getKeyName() { return name; }
	public Feature getFeature() { return new Feature(schemaName, classifierName, featureName, null, null, null, true, 0, null, null); }
	public boolean getPrimary() { return primary; }
	public void setPrimary(boolean primary) { this.primary = primary; }
	public boolean getUnique() { return unique; }
	public void setUnique(boolean unique) { this.unique = unique; }
	public boolean isDisabled() { return disabled; }
	public void setDisabled(boolean disabled) { this.disabled = disabled; }
}
