package MITI.bridges.qliksense.Import.ScriptParser;

/** SQL SELECT: run on the connection of the last CONNECT before it. */
public class QlikSenseSqlStatement extends QlikSenseTableStatement {
	/**
	 * Starts as an empty CONNECT with all parts "", so it is not null unless reassigned.
	 */
	public QlikSenseConnectStatement connect = new QlikSenseConnectStatement();

	public QlikSenseSqlStatement() {
		super(STATEMENT_TYPE.SQL);
	}
}
