package MITI.providers.log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** Reads a log file line by line (UTF-8) from any offset, through a buffer. */
public class RandomAccessBufferedFile {
	private final RandomAccessFile file;
	private final byte[] buffer = new byte[8192];
	private long bufferStart;
	private int bufferLength;
	private long position;

	public RandomAccessBufferedFile(File file) throws IOException {
		this.file = new RandomAccessFile(file, "r");
	}

	public void seek(long position) {
		this.position = position;
	}

	public long getPosition() {
		return position;
	}

	public long length() throws IOException {
		return file.length();
	}

	/** The line at the position (without its line end), or null at the end of the file. */
	public String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		// Bytes are collected and decoded once per line, so a UTF-8 character split across two
		// buffer fills stays whole; \r is dropped so CRLF lines end cleanly.
		while ((b = read()) >= 0 && b != '\n')
			if (b != '\r')
				line.write(b);
		// A last line without \n is still returned; null comes only when nothing is left to read.
		if (b < 0 && line.size() == 0)
			return null;
		return line.toString(StandardCharsets.UTF_8);
	}

	private int read() throws IOException {
		// A position outside the buffered range forces a refill from that position, so reads right
		// after a seek go to the file.
		if (position < bufferStart || position >= bufferStart + bufferLength) {
			file.seek(position);
			bufferStart = position;
			// At end of file read returns -1, which is kept as an empty buffer.
			bufferLength = Math.max(0, file.read(buffer));
			if (bufferLength == 0)
				return -1;
		}
		return buffer[(int) (position++ - bufferStart)] & 0xff;
	}

	public void close() throws IOException {
		file.close();
	}
}
