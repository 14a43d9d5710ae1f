/*
 * Pairs a foreign key column with the key column it references, and takes its own schema and name
 * from the foreign key side, so an Association carries the foreign key's name.
 */
package MITI.bridges.hive.Import.objects;

/** A foreign key column and the key column it references. */
public class Association extends DbObject {
	private final KeyColumn pkColumn;
	private final KeyColumn fkColumn;
	private boolean disabled;

	public Association(KeyColumn pkColumn, KeyColumn fkColumn) {
		super(fkColumn.getSchemaName(), fkColumn.getKeyName());
		this.pkColumn = pkColumn;
		this.fkColumn = fkColumn;
	}

	public KeyColumn getPkColumn() { return pkColumn; }
	public KeyColumn getFkColumn() { return fkColumn; }
	public boolean isDisabled() { return disabled; }
	public void setDisabled(boolean disabled) { this.disabled = disabled; }
}
