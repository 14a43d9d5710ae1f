package MITI.bridges.filefilter;

import java.util.regex.Pattern;

/**
 * Accepts the names that a regular expression matches whole; an empty expression accepts all.
 */
public class FileFilter {
	private final Pattern pattern;

	private FileFilter(Pattern pattern) {
		this.pattern = pattern;
	}

	public static FileFilter getInstance(String regex) {
		return new FileFilter(regex == null || regex.isEmpty() ? null : Pattern.compile(regex));
	}

	public boolean accept(String name) {
		// matches() needs the whole name, so "txt" does not accept "a.txt", but ".*\\.txt" does.
		return pattern == null || pattern.matcher(name).matches();
	}
}
