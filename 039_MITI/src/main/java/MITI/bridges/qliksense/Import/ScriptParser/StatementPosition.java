package MITI.bridges.qliksense.Import.ScriptParser;

/** Range of log lines making up one statement, and the log line where the scan goes on. */
public class StatementPosition {
	public int startPosition;
	public int endPosition;
	/**
	 * Where the next scan starts, kept apart from the statement's own range.
	 */
	public int currentIndex;
}
