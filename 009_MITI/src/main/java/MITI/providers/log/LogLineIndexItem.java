package MITI.providers.log;

/** Where a log line lies in its file, and the level of its event. */
public class LogLineIndexItem {
	/**
	 * Offsets count bytes of the file, as RandomAccessBufferedFile positions do, not characters.
	 */
	private final long startOffset;
	private final long endOffset;
	private final int type;

	public LogLineIndexItem(long startOffset, long endOffset, int type) {
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.type = type;
	}

	public long getStartOffset() { return startOffset; }
	public long getEndOffset() { return endOffset; }
	public int getType() { return type; }
}
