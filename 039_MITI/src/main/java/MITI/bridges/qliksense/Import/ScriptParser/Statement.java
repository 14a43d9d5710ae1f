package MITI.bridges.qliksense.Import.ScriptParser;

/** One statement of the load script, with its first and last script line (-1 when not known from a log). */
public class Statement {
	public int startLineNumber;
	public int endLineNumber;
	public String statement;

	/**
	 * Arguments are stored as given; start is not checked against end.
	 */
	public Statement(int startLineNumber, int endLineNumber, String statement) {
		this.startLineNumber = startLineNumber;
		this.endLineNumber = endLineNumber;
		this.statement = statement;
	}
}
