package MITI.bridges.file.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognizes the scheme prefix of a path ("file:", "s3a:", "hdfs:"...).
 */
public class SystemPathMatcher {

	/**
	 * Group 1 is the scheme, group 3 the host or bucket and group 4 the path below it.
	 */
	public static final Pattern commonPathPattern = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]+):(//)?([^/]*)(/.*)?$");

	/**
	 * The scheme needs at least two characters and a following '/', so a drive letter as in
	 * "C:/dir" is not a scheme; the lookahead leaves the '/' in place.
	 */
	private static final Pattern prefixPattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]+:(?=/)");

	public static boolean startsWithSystemPrefix(String path) {
		return prefixPattern.matcher(path).find();
	}

	/**
	 * Removes the scheme and its colon, so "file:/tmp/a" gives "/tmp/a".
	 */
	public static String excludeSystemPrefix(String path) {
		Matcher m = prefixPattern.matcher(path);
		return m.find() ? path.substring(m.end()) : path;
	}
}
