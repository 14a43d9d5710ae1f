package MITI.bridges.qliksense.Import.ScriptParser;

/** LOAD: hasSource when it reads FROM, RESIDENT, INLINE or AUTOGENERATE (else it reads the load after it). */
public class QlikSenseLoadStatement extends QlikSenseTableStatement {
	public boolean hasSource;
	/**
	 * Starts as an empty DIRECTORY, so a load before any DIRECTORY sees path "".
	 */
	public QlikSenseDirectoryStatement directoryStatement = new QlikSenseDirectoryStatement();

	public QlikSenseLoadStatement() {
		super(STATEMENT_TYPE.LOAD);
	}
}
