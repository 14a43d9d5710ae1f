/*
 * Reads a delimited file for profiling. onDataReadStart opens the file and buffers up to
 * SAMPLE_LINES non-empty lines to pick the separator and the header. getNextTabularRecord serves
 * the buffered lines first, then the rest of the stream. Records always have headers.length slots,
 * and onDataReadEnd closes the stream.
 */
package MITI.bridges.file.common.dataquality;

import MITI.bridges.file.common.bridge.FileModelProcessor;
import MITI.bridges.file.common.format.FileFormatRecognizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Reads a delimited file: the separator is detected on the first lines, and the first row is the
 * header when none of its values reads as a number, date or boolean.
 */
public class DelimitedDataReader implements TabularDataReader {
	public static final int SAMPLE_LINES = 100;

	private BufferedReader reader;
	private final List<String> buffered = new ArrayList<String>();
	private String separator;
	private String[] headers;

	@Override
	public void onDataReadStart(FileSystem hadoopFs, Path path, long fileSize) throws Exception {
		reader = new BufferedReader(new InputStreamReader(hadoopFs.open(path), StandardCharsets.UTF_8));
		String line;
		// Empty lines are not buffered, so they cannot break detectSeparator's rule of one count
		// per line.
		while (buffered.size() < SAMPLE_LINES && (line = reader.readLine()) != null) {
			if (!line.isEmpty()) {
				buffered.add(line);
			}
		}
		separator = FileFormatRecognizer.detectSeparator(buffered);
		if (buffered.isEmpty()) {
			headers = new String[0];
			return;
		}
		List<String> first = FileFormatRecognizer.split(buffered.get(0), separator);
		boolean isHeader = true;
		for (String value : first) {
			// A blank value, or any value typed as a number, boolean, date or timestamp, makes the
			// row data. For example, "id,name" is a header, while "id,2" gives column_1 and
			// column_2.
			isHeader &= !value.trim().isEmpty() && FileModelProcessor.STRING.equals(FileModelProcessor.detectType(value.trim()));
		}
		headers = new String[first.size()];
		for (int i = 0; i < headers.length; i++) {
			headers[i] = isHeader ? first.get(i).trim() : "column_" + (i + 1);
		}
		if (isHeader) {
			// The header row is dropped so it is not returned as a record.
			buffered.remove(0);
		}
	}

	@Override
	public String[] getHeaders() {
		return headers;
	}

	@Override
	public String[] getNextTabularRecord() throws IOException {
		String line = buffered.isEmpty() ? reader.readLine() : buffered.remove(0);
		// Blank lines can appear only past the buffer, and they are skipped there.
		while (line != null && line.isEmpty()) {
			line = reader.readLine();
		}
		if (line == null) {
			return null;
		}
		List<String> values = FileFormatRecognizer.split(line, separator);
		String[] record = new String[headers.length];
		// Values beyond the header count are dropped, and missing ones stay null.
		for (int i = 0; i < record.length && i < values.size(); i++) {
			record[i] = ProfilingDataReader.prepareDataValue(values.get(i));
		}
		return record;
	}

	@Override
	public void onDataReadEnd() throws Exception {
		if (reader != null) {
			reader.close();
		}
	}
}
