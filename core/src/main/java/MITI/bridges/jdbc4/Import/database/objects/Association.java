/*
 * Links a referenced key column to the referencing one, taking catalog, schema and name from the
 * foreign key side; both rules default to UNSPECIFIED.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A foreign key column and the key column it references. */
public class Association extends DbObject {
	public enum RuleType {
		UNSPECIFIED, NONE, CASCADE, SET_NULL, SET_DEFAULT, RESTRICT
	}

	private KeyColumn pkColumn;
	private KeyColumn fkColumn;
	private RuleType updateRule = RuleType.UNSPECIFIED;
	private RuleType deleteRule = RuleType.UNSPECIFIED;
	private short deferrability;
	private boolean disabled;

	/**
	 * Left for reflective creation by CsvBackupReader.
	 */
	protected Association() {
	}

	public Association(KeyColumn pkColumn, KeyColumn fkColumn) {
		// Named after the foreign key column's key name, so fkColumn must not be null; pkColumn is
		// only stored.
		super(fkColumn.getCatalogName(), fkColumn.getSchemaName(), fkColumn.getKeyName());
		this.pkColumn = pkColumn;
		this.fkColumn = fkColumn;
	}

	public KeyColumn getPkColumn() { return pkColumn; }
	public KeyColumn getFkColumn() { return fkColumn; }
	public RuleType getUpdateRule() { return updateRule; }
	public void setUpdateRule(RuleType updateRule) { this.updateRule = updateRule; }
	public RuleType getDeleteRule() { return deleteRule; }
	public void setDeleteRule(RuleType deleteRule) { this.deleteRule = deleteRule; }
	public void setDeferrability(short deferrability) { this.deferrability = deferrability; }
	public boolean isDisabled() { return disabled; }
	public void setDisabled(boolean disabled) { this.disabled = disabled; }
}
