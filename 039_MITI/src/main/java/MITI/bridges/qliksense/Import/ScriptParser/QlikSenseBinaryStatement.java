package MITI.bridges.qliksense.Import.ScriptParser;

/** BINARY: the app or file whose data model is loaded first. */
public class QlikSenseBinaryStatement extends QlikSenseStatement {
	/**
	 * Starts as "", so a BINARY whose name was not read never gives null.
	 */
	public String fileName = "";

	public QlikSenseBinaryStatement() {
		super(STATEMENT_TYPE.BINARY);
	}
}
