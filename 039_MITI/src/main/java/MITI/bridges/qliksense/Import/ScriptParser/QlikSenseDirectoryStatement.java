package MITI.bridges.qliksense.Import.ScriptParser;

/** DIRECTORY: the folder later relative file names are read from ("" when none was set). */
public class QlikSenseDirectoryStatement extends QlikSenseStatement {
	/**
	 * "" means no DIRECTORY was set.
	 */
	public String path = "";

	public QlikSenseDirectoryStatement() {
		super(STATEMENT_TYPE.DIRECTORY);
	}
}
