package MITI.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The "Miscellaneous" bridge parameter: options "-name [value]" separated by blanks, a value in
 * double quotes may hold blanks (its quotes are kept). -java.parameters takes all the rest of the
 * text. An option may repeat; getMappedValues reads its "key=value" values.
 */
public class MiscParams
{
	private static final String REST_OPTION = "-java.parameters";

	private final List<String[]> entries = new ArrayList<>();

	public static MiscParams parse(String text)
	{
		MiscParams params = new MiscParams();
		if (text == null)
		{
			return params;
		}
		List<String> tokens = new ArrayList<>();
		List<Integer> ends = new ArrayList<>();
		int i = 0, n = text.length();
		while (i < n)
		{
			while (i < n && Character.isWhitespace(text.charAt(i)))
			{
				i++;
			}
			int start = i;
			boolean quoted = false;
			// A quote toggles quoting: blanks inside quotes stay in the token and the quotes are
			// kept. An unclosed quote takes the rest of the text.
			while (i < n && (quoted || !Character.isWhitespace(text.charAt(i))))
			{
				quoted ^= text.charAt(i++) == '"';
			}
			if (i > start)
			{
				tokens.add(text.substring(start, i));
				// Records where each token ends, so -java.parameters can take the rest of the raw
				// text with its own spacing.
				ends.add(i);
			}
		}
		for (int t = 0; t < tokens.size(); t++)
		{
			String name = tokens.get(t);
			String value = null;
			if (name.equals(REST_OPTION))
			{
				// An empty rest gives "", not null. Setting t ends the loop, so every later token
				// belongs to this value.
				value = text.substring(ends.get(t)).trim();
				t = tokens.size();
			}
			else if (t + 1 < tokens.size() && !isOption(tokens.get(t + 1)))
			{
				value = tokens.get(++t);
			}
			params.entries.add(new String[] { name, value });
		}
		return params;
	}

	private static boolean isOption(String token)
	{
		return token.length() > 1 && token.charAt(0) == '-' && Character.isLetter(token.charAt(1));
	}

	public boolean contains(String name)
	{
		return entries.stream().anyMatch(e -> e[0].equals(name));
	}

	/** The value of the last occurrence of the option ("" when it has none), or null. */
	public String getValue(String name)
	{
		String value = null;
		for (String[] e : entries)
		{
			if (e[0].equals(name))
			{
				value = e[1] == null ? "" : e[1];
			}
		}
		return value;
	}

	/**
	 * A value holding blanks must carry its quotes to be read back by parse as one value.
	 */
	public void addValue(String name, String value)
	{
		entries.add(new String[] { name, value });
	}

	public void removeValue(String name)
	{
		entries.removeIf(e -> e[0].equals(name));
	}

	public Set<String> getKeys()
	{
		Set<String> keys = new LinkedHashSet<>();
		entries.forEach(e -> keys.add(e[0]));
		return keys;
	}

	/** The "key=value" values of every occurrence of the option (value quotes removed), or null. */
	public Map<String, String> getMappedValues(String name)
	{
		Map<String, String> map = null;
		for (String[] e : entries)
		{
			// Occurrences without a value are skipped. The result is null when none has a value,
			// and a repeated key takes the later value.
			if (e[0].equals(name) && e[1] != null)
			{
				String v = unquote(e[1]);
				int eq = v.indexOf('=');
				if (map == null)
				{
					map = new LinkedHashMap<>();
				}
				// The whole value is unquoted, then the part after "=": -D k="a b" gives k with "a
				// b". Text without "=" becomes a key with "".
				map.put(eq < 0 ? v : v.substring(0, eq), eq < 0 ? "" : unquote(v.substring(eq + 1)));
			}
		}
		return map;
	}

	private static String unquote(String v)
	{
		// A lone quote character is left as it is.
		return v.length() > 1 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
	}

	@Override
	public String toString()
	{
		// Sorting is stable, so the other options keep their order.
		StringBuilder sb = new StringBuilder();
		// -java.parameters last, as it takes the rest of the text
		for (String[] e : entries.stream().sorted(Comparator.comparing((String[] x) -> x[0].equals(REST_OPTION))).toList())
		{
			sb.append(sb.length() > 0 ? " " : "").append(e[0]);
			if (e[1] != null)
			{
				sb.append(' ').append(e[1]);
			}
		}
		return sb.toString();
	}
}
