package MITI.bridges.file.common.format;

import MITI.bridges.file.common.bridge.ModelNativeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Recognizes a file's format from the content of its first lines, not from its extension.
 */
public class FileFormatRecognizer {

	public enum SupportedExtensions {
		FIXED_WIDTH_FILE_DEFINITION(".fixed_width_file_definition");

		private final String extension;

		SupportedExtensions(String extension) {
			this.extension = extension;
		}

		public String getExtension() {
			return extension;
		}

		public boolean isExtensionOf(String path) {
			return path.toLowerCase().endsWith(extension);
		}
	}

	/** Separators tried on delimited files, in order of preference. */
	public static final String[] SEPARATORS = { ",", ";", "\t", "|", "\u0001", "\u0008", ":" };

	/**
	 * JSON when the text starts with "{" or "["; delimited when it is text; null for binary data or
	 * an empty sample.
	 */
	public static ModelNativeType recognize(List<String> lines) {
		String first = null;
		for (String line : lines) {
			if (!line.trim().isEmpty()) {
				first = line.trim();
				break;
			}
		}
		if (first == null) {
			return null;
		}
		if (first.startsWith("{") || first.startsWith("[")) {
			return ModelNativeType.JSON;
		}
		for (String line : lines) {
			for (char c : line.toCharArray()) {
				if (c < ' ' && c != '\t' && c != '\u0001' && c != '\u0008') {
					return null;
				}
			}
		}
		return ModelNativeType.DELIMITED;
	}

	/**
	 * The separator found the same number of times, at least once, on every non-empty sampled line,
	 * the one found most often winning; "," when none is.
	 */
	public static String detectSeparator(List<String> lines) {
		String best = ",";
		int bestCount = 0;
		for (String separator : SEPARATORS) {
			int count = -1;
			for (String line : lines) {
				if (line.isEmpty()) {
					continue;
				}
				int n = split(line, separator).size() - 1;
				if (count == -1) {
					count = n;
				} else if (count != n) {
					count = 0;
				}
			}
			if (count > bestCount) {
				best = separator;
				bestCount = count;
			}
		}
		return best;
	}

	/**
	 * Splits a delimited line into its values; a value in double quotes may hold the separator, and
	 * a doubled quote inside it stands for one quote.
	 */
	public static List<String> split(String line, String separator) {
		List<String> values = new ArrayList<String>();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					value.append('"');
					i++;
				} else {
					quoted = !quoted;
				}
			} else if (!quoted && line.startsWith(separator, i)) {
				values.add(value.toString());
				value.setLength(0);
				i += separator.length() - 1;
			} else {
				value.append(c);
			}
		}
		values.add(value.toString());
		return values;
	}
}
