package MITI.ddl.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds parameter references in a script text: a start and end pattern (e.g. "${" and "}", or
 * "$" and a name), outside quoted literals (open, close and escape character) and not right after
 * an escape pattern (e.g. "\$").
 */
public class LiteralMatcher
{
	/** One reference found: where it starts and ends in the text, and the parameter name. */
	public static class Match
	{
		public final int start;
		public final int end;
		public final String name;

		Match(int start, int end, String name)
		{
			this.start = start;
			this.end = end;
			this.name = name;
		}
	}

	private final String text;
	private final boolean ignoreCase;
	private final List<String[]> patterns = new ArrayList<String[]>();
	private final List<String> escapes = new ArrayList<String>();
	private final List<char[]> literals = new ArrayList<char[]>();

	public LiteralMatcher(String text, boolean ignoreCase)
	{
		// A null text is treated as empty, so findMatches then returns no matches.
		this.text = text == null ? "" : text;
		this.ignoreCase = ignoreCase;
	}

	public String getText()
	{
		return text;
	}

	/** A reference is start, a name, then end; without end the name is letters, digits and '_'. */
	public void addPatternPair(String start, String end)
	{
		patterns.add(new String[] { start, end });
	}

	public void addEscapePattern(String pattern)
	{
		escapes.add(pattern);
	}

	public void addEscapePair(char open, char close, char escape)
	{
		literals.add(new char[] { open, close, escape });
	}

	private boolean at(int i, String s)
	{
		return text.regionMatches(ignoreCase, i, s, 0, s.length());
	}

	/** The references in the text, in order; the longest start pattern wins where several match. */
	public List<Match> findMatches()
	{
		List<Match> matches = new ArrayList<Match>();
		for (int i = 0; i < text.length();)
		{
			// Quoted literals are skipped before anything else, so references inside them are
			// never found.
			int skip = skipLiteral(i);
			if (skip > i)
			{
				i = skip;
				continue;
			}
			boolean escaped = false;
			for (String e : escapes)
			{
				if (at(i, e))
				{
					// The whole escape pattern is consumed, so a start pattern right after it
					// (e.g. the "$" of "\$") is not read as a reference.
					i += e.length();
					escaped = true;
					break;
				}
			}
			if (escaped)
			{
				continue;
			}
			Match best = null;
			for (String[] p : patterns)
			{
				Match m = at(i, p[0]) ? match(i, p[0], p[1]) : null;
				// Only a strictly longer match replaces the best one, so on equal length the
				// pattern added first wins.
				if (m != null && (best == null || m.end - m.start > best.end - best.start))
				{
					best = m;
				}
			}
			if (best != null)
			{
				matches.add(best);
				// Scanning resumes after the reference, so matches never overlap and come in
				// ascending order.
				i = best.end;
			}
			else
			{
				i++;
			}
		}
		return matches;
	}

	private Match match(int i, String start, String end)
	{
		int from = i + start.length();
		if (end == null)
		{
			int j = from;
			while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_'))
			{
				j++;
			}
			// Without an end pattern, at least one name character is needed, so a "$" alone is no
			// match.
			return j > from ? new Match(i, j, text.substring(from, j)) : null;
		}
		int j = text.indexOf(end, from);
		// A missing end (-1), an empty name or a name holding whitespace or a quote is no match;
		// e.g. "${a b}" is skipped.
		if (j <= from || text.substring(from, j).matches(".*[\\s'\"].*"))
		{
			return null;
		}
		return new Match(i, j + end.length(), text.substring(from, j));
	}

	/** The index after a quoted literal starting at i, else i. */
	private int skipLiteral(int i)
	{
		for (char[] l : literals)
		{
			if (text.charAt(i) == l[0])
			{
				for (int j = i + 1; j < text.length(); j++)
				{
					char c = text.charAt(j);
					// Where the escape differs from the close character, the character after the
					// escape is skipped, unless it is the last one.
					if (c == l[2] && l[2] != l[1] && j + 1 < text.length())
					{
						j++;
					}
					else if (c == l[1])
					{
						// Where escape and close are the same, a doubled close character ('it''s')
						// stays inside the literal.
						if (l[2] == l[1] && j + 1 < text.length() && text.charAt(j + 1) == l[1])
						{
							j++;
							continue;
						}
						return j + 1;
					}
				}
				// An unclosed literal runs to the end of the text.
				return text.length();
			}
		}
		return i;
	}
}
