package MITI.bridges.file.common.partitions.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A user's partition directory pattern such as "zone1/[po]/{region}/{year}/*.csv": "[name]" marks
 * the data set and "{name}" a partition column. Applied to a path of the data set, the pattern's
 * segments are aligned with the path's from the end.
 */
public class PartitionsFilter {

	/**
	 * Matches "{name}" without "/", "{" or "}" inside.
	 */
	public static final Pattern COLUMN_NAME_PATTERN = Pattern.compile("\\{[^/{}]*\\}");
	/**
	 * Greedy up to the segment end, so "[getDate@[yyyyMMdd]]" is matched whole.
	 */
	public static final Pattern DATASET_NAME_PATTERN = Pattern.compile("\\[[^/]*\\]");

	private final String pattern;
	private String datasetName;
	private String datasetPath;
	private final List<String> columnsNames = new ArrayList<String>();

	public PartitionsFilter(String path, String pattern) {
		this.pattern = pattern;
		String[] pathSegments = path.split("/");
		String[] patternSegments = pattern.split("/");
		int datasetIndex = -1;
		int firstColumnIndex = -1;
		for (int i = 0; i < patternSegments.length; i++) {
			String segment = patternSegments[i];
			Matcher m = DATASET_NAME_PATTERN.matcher(segment);
			// Only the first "[name]" of the pattern counts.
			if (datasetName == null && m.find()) {
				datasetName = trimBrackets(m.group());
				datasetIndex = i;
			}
			Matcher c = COLUMN_NAME_PATTERN.matcher(segment);
			// Columns are collected from every segment, in pattern order.
			while (c.find()) {
				columnsNames.add(trimBrackets(c.group()));
				if (firstColumnIndex < 0) {
					firstColumnIndex = i;
				}
			}
		}
		// the data set ends at the "[name]" segment, else before the first column segment
		int last = datasetIndex >= 0 ? datasetIndex : firstColumnIndex - 1;
		// For a files-based pattern, or when neither mark is found, the data set is the folder of
		// the last segment.
		if (isFilesBasedPartitionPattern(pattern) || last < 0) {
			last = patternSegments.length - 2;
		}
		int end = pathSegments.length - (patternSegments.length - 1 - last);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < end && i < pathSegments.length; i++) {
			// An empty first segment keeps a path's leading "/".
			sb.append(i > 0 ? "/" : "").append(pathSegments[i]);
		}
		datasetPath = sb.toString();
	}

	public String getDatasetName() {
		return datasetName;
	}

	public String getDatasetPath() {
		return datasetPath;
	}

	public List<String> getColumnsNames() {
		return columnsNames;
	}

	public boolean isCustomApplicationPartitionPattern() {
		return isCustomApplicationPartitionPattern(pattern);
	}

	public boolean isEtlFilesOnlyPartitionPattern() {
		return isEtlFilesOnlyPartitionPattern(pattern);
	}

	public boolean isFilesBasedPartitionPattern() {
		return isFilesBasedPartitionPattern(pattern);
	}

	public static String trimBrackets(String s) {
		// Drops the first and last character; s must have at least two.
		return s.substring(1, s.length() - 1);
	}

	private static String lastSegment(String pattern) {
		return pattern.substring(pattern.lastIndexOf('/') + 1);
	}

	/**
	 * A "[name]" segment below a "{column}" segment, as in "zone2/ACCT/{date}/[bad]/x.csv".
	 */
	public static boolean isCustomApplicationPartitionPattern(String pattern) {
		if (pattern == null) {
			return false;
		}
		Matcher column = COLUMN_NAME_PATTERN.matcher(pattern);
		// Looks for a "/[" after the end of the first "{column}" match.
		return column.find() && pattern.indexOf("/[", column.end()) >= 0;
	}

	/**
	 * The last segment is a whole "[name]", as in "F/[getDate@[yyyyMMdd]]".
	 */
	public static boolean isEtlFilesOnlyPartitionPattern(String pattern) {
		if (pattern == null) {
			return false;
		}
		String last = lastSegment(pattern);
		return last.startsWith("[") && last.endsWith("]");
	}

	/**
	 * The file name itself holds the pattern, as in "zone3/mlcs.[dataset1]_data_{date}.csv".
	 */
	public static boolean isFilesBasedPartitionPattern(String pattern) {
		// A whole "[name]" last segment is ETL-only, not files-based.
		if (pattern == null || isEtlFilesOnlyPartitionPattern(pattern)) {
			return false;
		}
		String last = lastSegment(pattern);
		return last.contains("[") || last.contains("{");
	}

	/**
	 * The pattern's leading folders, up to the first segment holding "[" or "{".
	 */
	public static String trimPatterns(String pattern) {
		StringBuilder sb = new StringBuilder();
		for (String segment : pattern.split("/")) {
			// For example, "zone1/[po]/{region}" gives "zone1".
			if (segment.contains("[") || segment.contains("{")) {
				break;
			}
			sb.append(sb.length() > 0 ? "/" : "").append(segment);
		}
		return sb.toString();
	}
}
