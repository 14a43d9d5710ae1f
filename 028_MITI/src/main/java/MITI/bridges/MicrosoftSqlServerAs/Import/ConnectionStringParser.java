package MITI.bridges.MicrosoftSqlServerAs.Import;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses "key=value;key=value" connection strings; keys are matched ignoring case, values may be
 * quoted with ' or " (a doubled quote inside stands for one).
 */
public class ConnectionStringParser {
	private final Map<String, String> values = new LinkedHashMap<>();

	public ConnectionStringParser(String connectionString) {
		// A null string gives a parser in which every get returns null.
		if (connectionString == null) return;
		int i = 0, n = connectionString.length();
		while (i < n) {
			int eq = connectionString.indexOf('=', i);
			// Text after the last pair that holds no '=' is ignored.
			if (eq < 0) break;
			// Removing ';' drops the empty entries left by doubled separators. For example, in
			// "a=1;;b=2" the second key reads ";b" and becomes "b".
			String key = connectionString.substring(i, eq).replace(";", "").trim().toLowerCase();
			StringBuilder value = new StringBuilder();
			i = eq + 1;
			while (i < n && connectionString.charAt(i) == ' ') i++;
			// Only spaces are skipped before a quote. A quoted value keeps its inner blanks, and
			// 'a''b' gives a'b.
			if (i < n && (connectionString.charAt(i) == '"' || connectionString.charAt(i) == '\'')) {
				char quote = connectionString.charAt(i++);
				while (i < n) {
					char c = connectionString.charAt(i++);
					if (c == quote && i < n && connectionString.charAt(i) == quote) { value.append(c); i++; }
					else if (c == quote) break;
					else value.append(c);
				}
				while (i < n && connectionString.charAt(i) != ';') i++;
			} else {
				int end = connectionString.indexOf(';', i);
				if (end < 0) end = n;
				value.append(connectionString.substring(i, end).trim());
				i = end;
			}
			// Steps over the ';', or past the end when the last value had none.
			i++;
			// A repeated key keeps its first position in the map but takes the last value.
			values.put(key, value.toString());
		}
	}

	/** The value of the key, or null. */
	public String get(String key) {
		// The key must not be null.
		return values.get(key.toLowerCase());
	}
}
