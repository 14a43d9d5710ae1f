package MITI.bridges.file.common.dataquality;

import java.io.IOException;

/**
 * Reads a file as rows of values under one header.
 */
public interface TabularDataReader extends ProfilingDataReader {
	/**
	 * Values of each row line up with these names by index.
	 */
	String[] getHeaders() throws IOException;

	/**
	 * The next row, null after the last one.
	 */
	String[] getNextTabularRecord() throws IOException;
}
