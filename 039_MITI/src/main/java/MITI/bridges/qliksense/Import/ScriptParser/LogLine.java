package MITI.bridges.qliksense.Import.ScriptParser;

/** One line of a reload log: the script line number it reports and its text. */
public class LogLine {
	/**
	 * The script line the log reports, kept apart from the position of the line in the log.
	 */
	public int lineNumber;
	public String lineText;

	public LogLine(int lineNumber, String lineText) {
		this.lineNumber = lineNumber;
		this.lineText = lineText;
	}
}
