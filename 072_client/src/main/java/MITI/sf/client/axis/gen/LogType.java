/*
 * Holds log messages as an array plus a hasMoreLines flag, which defaults to false.
 */
package MITI.sf.client.axis.gen;

public class LogType {
	private MessageType[] message;
	public MessageType[] getMessage() { return message; }
	public void setMessage(MessageType[] message) { this.message = message; }
	private boolean hasMoreLines;
	public boolean isHasMoreLines() { return hasMoreLines; }
	public void setHasMoreLines(boolean hasMoreLines) { this.hasMoreLines = hasMoreLines; }
	public LogType() { }
	/**
	 * Keeps the given array by reference and accepts a null array.
	 */
	public LogType(MessageType[] message, boolean hasMoreLines) { this.message = message; this.hasMoreLines = hasMoreLines; }
}
