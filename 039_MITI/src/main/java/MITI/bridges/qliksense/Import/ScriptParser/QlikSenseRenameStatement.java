package MITI.bridges.qliksense.Import.ScriptParser;

/** RENAME TABLE / RENAME FIELD old TO new. */
public class QlikSenseRenameStatement extends QlikSenseStatement {
	public String oldName = "";
	public String newName = "";

	/**
	 * The type passed picks RENAME_TABLE or RENAME_FIELD; the constructor takes any value.
	 */
	public QlikSenseRenameStatement(STATEMENT_TYPE type) {
		super(type);
	}
}
