package MITI.bridges.sqlfilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a semicolon separated filter of names, e.g. "A%; %B; D; NOT %SYS; NOT 'Two Words%'":
 * a name with '%' is a LIKE pattern, a plain name an exact one, REGEXP_LIKE 'x' a regular
 * expression; NOT excludes; single quotes keep spaces and case.
 */
public class SqlFilterParser
{
	public enum FilterOperatorType
	{
		IN, NOT_IN, LIKE, NOT_LIKE, REGEXP, NOT_REGEXP;

		public boolean isNegative()
		{
			return this == NOT_IN || this == NOT_LIKE || this == NOT_REGEXP;
		}
	}

	public static class FilterItem
	{
		private final SqlFilterParser parser;
		private final FilterOperatorType operator;
		private final boolean quoted;
		private final String condition;

		public FilterItem(SqlFilterParser parser, FilterOperatorType operator, boolean quoted, String condition)
		{
			this.parser = parser;
			this.operator = operator;
			this.quoted = quoted;
			this.condition = condition;
		}

		public SqlFilterParser getParser()
		{
			return parser;
		}

		public FilterOperatorType getOperator()
		{
			return operator;
		}

		public boolean isQuoted()
		{
			return quoted;
		}

		public String getCondition()
		{
			return condition;
		}
	}

	private final String pattern;
	private final List<FilterItem> items = new ArrayList<FilterItem>();

	public SqlFilterParser(String pattern)
	{
		this.pattern = pattern;
		// A null pattern is read as empty and yields no items.
		for (String part : split(pattern == null ? "" : pattern, ';'))
		{
			List<String> values = new ArrayList<String>();
			// Tokens are split at white space outside quotes; empty tokens from repeated spaces
			// are dropped.
			for (String v : split(part, ' '))
			{
				if (!v.isEmpty())
				{
					values.add(v);
				}
			}
			FilterItem item = createFilterItem(values);
			if (item != null)
			{
				items.add(item);
			}
		}
	}

	/** Splits at each separator outside single quotes; with ' ' any white space separates. */
	private static List<String> split(String text, char separator)
	{
		List<String> parts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean inQuote = false;
		for (char c : text.toCharArray())
		{
			if (c == '\'')
			{
				// The quote character stays in the token so that isQuoted can see it. An unclosed
				// quote runs to the end, and no separator after it splits.
				inQuote = !inQuote;
			}
			if (!inQuote && (separator == ' ' ? Character.isWhitespace(c) : c == separator))
			{
				parts.add(sb.toString().trim());
				sb.setLength(0);
			}
			else
			{
				sb.append(c);
			}
		}
		parts.add(sb.toString().trim());
		return parts;
	}

	protected boolean isQuoted(String value)
	{
		// The length check keeps a lone "'" from counting as a quoted empty name.
		return value.length() > 1 && value.startsWith("'") && value.endsWith("'");
	}

	/** One item from the tokens of one pattern: the last token is the name, a leading NOT excludes. */
	protected FilterItem createFilterItem(List<String> values)
	{
		if (values.isEmpty())
		{
			return null;
		}
		// For example, "NOT REGEXP_LIKE '^A'" gives the tokens NOT, REGEXP_LIKE and '^A', which
		// yield the name ^A, quoted, NOT_REGEXP.
		String name = values.get(values.size() - 1);
		boolean quoted = isQuoted(name);
		if (quoted)
		{
			name = name.substring(1, name.length() - 1);
		}
		// NOT counts only as the first of several tokens, so a lone NOT is an exact name.
		boolean not = values.size() > 1 && values.get(0).equalsIgnoreCase("NOT");
		// REGEXP_LIKE anywhere wins over '%'. A name with '_' but no '%' is an exact name, and a
		// '%' inside quotes still makes a LIKE.
		FilterOperatorType op = values.stream().anyMatch("REGEXP_LIKE"::equalsIgnoreCase) ? (not ? FilterOperatorType.NOT_REGEXP : FilterOperatorType.REGEXP)
			: name.contains("%") ? (not ? FilterOperatorType.NOT_LIKE : FilterOperatorType.LIKE)
			: (not ? FilterOperatorType.NOT_IN : FilterOperatorType.IN);
		return new FilterItem(this, op, quoted, name);
	}

	public List<FilterItem> getFilterItems()
	{
		return items;
	}

	public String getPattern()
	{
		return pattern;
	}
}
