package MITI.bridges.qliksense.Import.ScriptParser;

/** CONNECT / LIB CONNECT TO: the database type, data source, connection name and string. */
public class QlikSenseConnectStatement extends QlikSenseStatement {
	/**
	 * Every part starts as "", never null, when the statement does not give it.
	 */
	public String dbType = "";
	public String dataSourceName = "";
	public String connectonName = "";
	public String connectionString = "";

	public QlikSenseConnectStatement() {
		super(STATEMENT_TYPE.CONNECT);
	}
}
