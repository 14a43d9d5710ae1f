package MITI.bridges.qliksense.Import.ScriptParser;

/** A script statement the import acts on, by type, with its text. */
public class QlikSenseStatement {
	/**
	 * RENAME_TABLE and RENAME_FIELD share QlikSenseRenameStatement; its constructor argument picks
	 * one.
	 */
	public enum STATEMENT_TYPE { LOAD, SQL, CONNECT, DIRECTORY, BINARY, STORE, DROP, RENAME_TABLE, RENAME_FIELD }

	public STATEMENT_TYPE type;
	public String statement = "";

	public QlikSenseStatement(STATEMENT_TYPE type) {
		this.type = type;
	}
}
