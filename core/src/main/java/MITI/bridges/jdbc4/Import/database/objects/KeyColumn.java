/*
 * Holds one column of a primary or unique key. The constructor fixes the table, key and column
 * names, setters add the key's flags and the column's position, and getFeature rebuilds the column
 * as a Feature.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A column of a primary or unique key. */
public class KeyColumn extends DbObject {
	private String classifierName;
	private String keyName;
	private String featureName;
	private int position;
	private boolean primary;
	private boolean unique;
	private boolean disabled;

	protected KeyColumn() {
	}

	public KeyColumn(String catalogName, String schemaName, String classifierName, String keyName, String featureName) {
		// Here the column name, not the key name, becomes this object's name, so two columns of
		// one key get different names.
		super(catalogName, schemaName, featureName);
		this.classifierName = truncate(classifierName);
		this.keyName = truncate(keyName);
		this.featureName = truncate(featureName);
	}

	public String getKeyName() { return keyName; }
	public Feature getFeature() { return new Feature(catalogName, schemaName, classifierName, featureName, featureName); }
	public void setPosition(int position) { this.position = position; }
	public boolean getPrimary() { return primary; }
	public void setPrimary(boolean primary) { this.primary = primary; }
	public boolean getUnique() { return unique; }
	public void setUnique(boolean unique) { this.unique = unique; }
	public boolean isDisabled() { return disabled; }
	public void setDisabled(boolean disabled) { this.disabled = disabled; }
}
