/*
 * Defines the callbacks a reader of profiling data must implement around reading one file from a
 * Hadoop file system. Also holds static helpers that make a sampled value fit for display,
 * replacing text that is not ISO-8859-1 with a placeholder and cutting the result to 500
 * characters.
 */
package MITI.bridges.file.common.dataquality;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public interface ProfilingDataReader {
		
	
	public static final int MAX_VALUE_STRING_LENGTH = 500; 
	
	void onDataReadStart(FileSystem hadoopFs, Path path, long fileSize) throws Exception;
	
	void onDataReadEnd() throws Exception;
	
	/**
	 * Null comes back as null. The binary check runs on the full value before truncation, so a
	 * single non-Latin-1 character anywhere turns the whole value into the placeholder.
	 */
	public static String prepareDataValue(String val) {
		if (val == null) {
			return val;
		}
		String r = hideBinaryData(val);
		if (r.length() > MAX_VALUE_STRING_LENGTH) {
			r = r.substring(0, MAX_VALUE_STRING_LENGTH); 
		}
		return r;
	}

	/**
	 * Returns "&lt;binary data&gt;" when the value cannot be encoded as ISO-8859-1, otherwise the value itself.
	 */
	public static String hideBinaryData(String val) {
		
		Charset latin = Charset.forName("ISO-8859-1");
		CharsetEncoder encoder = latin.newEncoder();
		if (!encoder.canEncode(val)) {
			val = "<binary data>";
		}
		return val;
	}
}
