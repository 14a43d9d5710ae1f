package MITI.bridges.jdbc4.Import.database.athena.mimb;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the "Detailed Table Information" of an Athena DESCRIBE EXTENDED, e.g.
 * Table(tableName:t, ..., sd:StorageDescriptor(cols:[FieldSchema(name:a, type:int, comment:the a)], location:s3://b/p/, ...), ...)
 */
public class AwsMetadataParserForAthena {
	/**
	 * The lazy groups with the lookahead let a comment hold ", " or ")". It runs up to the next
	 * FieldSchema or the end of the list.
	 */
	private static final Pattern FIELD = Pattern.compile("FieldSchema\\(name:(.*?), type:(.*?), comment:(.*?)\\)(?=, FieldSchema\\(|\\])", Pattern.DOTALL);
	/**
	 * The location runs up to the first comma, closing parenthesis or whitespace.
	 */
	private static final Pattern LOCATION = Pattern.compile("location:([^,)\\s]*)");

	/** @return the comment of each column by name (null where the column has none) */
	public static Map<String, String> parse(String value) {
		Map<String, String> comments = new HashMap<>();
		Matcher m = FIELD.matcher(value == null ? "" : value);
		while (m.find()) {
			String comment = m.group(3);
			// A literal "null" comment becomes null. A repeated column name keeps the last
			// comment.
			comments.put(m.group(1), "null".equals(comment) ? null : comment);
		}
		return comments;
	}

	/** @return the location of the table's files, or "" when none is given */
	public static String parseLocation(String value) {
		Matcher m = LOCATION.matcher(value == null ? "" : value);
		return m.find() ? m.group(1) : "";
	}
}
