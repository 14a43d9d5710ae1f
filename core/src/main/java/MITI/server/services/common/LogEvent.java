/*
 * A plain mutable holder with no checks in any setter: each field is read back as it was set, and
 * unset fields stay null for strings and 0 for numbers.
 */
package MITI.server.services.common;

/**
 * One logged message: its code, level (MessageLevel ordinal), text, time, thread and stack trace.
 */
public class LogEvent
{
	private String code;
	private int level;
	private String text;
	private long time;
	private String threadId;
	private String stackTrace;
	private long sequenceNumber;
	private int sessionId;

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }
	public String getThreadId() { return threadId; }
	public void setThreadId(String threadId) { this.threadId = threadId; }
	public String getStackTrace() { return stackTrace; }
	public void setStackTrace(String stackTrace) { this.stackTrace = stackTrace; }
	public long getSequenceNumber() { return sequenceNumber; }
	public void setSequenceNumber(long sequenceNumber) { this.sequenceNumber = sequenceNumber; }
	public int getSessionId() { return sessionId; }
	public void setSessionId(int sessionId) { this.sessionId = sessionId; }

	@Override
	public String toString()
	{
		// Only the code and the text are shown; the level, time, thread and stack trace are left
		// out, and a null part prints as "null", so code "E1" with no text gives "E1: null".
		return code + ": " + text;
	}
}
