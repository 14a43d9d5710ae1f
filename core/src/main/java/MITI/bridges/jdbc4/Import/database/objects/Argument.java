/*
 * Records a procedure argument as a column-like feature that also names its owning package and
 * procedure. On request it rebuilds that Procedure from the stored names, id and position.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** An argument (or the result) of a stored procedure. */
public class Argument extends Feature {
	public enum ArgumentType {
		UNKNOWN, IN, OUT, IN_OUT, RESULT
	}

	private String packageName;
	private String procedureName;
	private String procedureId;
	private int procedurePosition;
	private ArgumentType kind = ArgumentType.UNKNOWN;

	/**
	 * Left for CsvBackupReader, which creates objects by reflection and then sets their fields
	 * from the CSV columns.
	 */
	protected Argument() {
	}

	public Argument(String catalogName, String schemaName, String packageName, String procedureName, String name, String canonicalName) {
		// The package name also serves as Feature's classifier name.
		super(catalogName, schemaName, packageName, name, canonicalName);
		this.packageName = truncate(packageName);
		this.procedureName = truncate(procedureName);
	}

	public String getProcedureName() { return procedureName; }
	public void setProcedureId(String procedureId) { this.procedureId = procedureId; }
	public void setProcedurePosition(int procedurePosition) { this.procedurePosition = procedurePosition; }
	public ArgumentType getKind() { return kind; }
	public void setKind(ArgumentType kind) { this.kind = kind; }

	/** @return the procedure the argument belongs to, known by its id where the database overloads names. */
	public Procedure getProcedure() {
		// Built afresh on each call with no canonical name, so two calls return distinct objects.
		Procedure procedure = new Procedure(catalogName, schemaName, packageName, procedureName, null);
		procedure.setNativeId(procedureId);
		procedure.setPosition(procedurePosition);
		return procedure;
	}
}
