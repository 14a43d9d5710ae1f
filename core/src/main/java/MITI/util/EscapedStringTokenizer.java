package MITI.util;

import java.util.ArrayList;
import java.util.List;

/** Splits a text at a delimiter (tab by default) that the escape character (backslash) can protect. */
public class EscapedStringTokenizer
{
	private final String text;
	private final char delimiter;
	private final char escape;
	private int position;

	public EscapedStringTokenizer(String text)
	{
		this(text, '\t', '\\');
	}

	public EscapedStringTokenizer(String text, char delimiter, char escape)
	{
		this.text = text;
		this.delimiter = delimiter;
		this.escape = escape;
	}

	/** The next token with its escapes removed, or null after the last. */
	public String getNextToken()
	{
		// Position goes one past the end after the last token. So an empty text gives one empty
		// token, and a text ending with a delimiter gives a last empty token.
		if (text == null || position > text.length())
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		while (position < text.length())
		{
			char c = text.charAt(position++);
			// An escape as the last character is kept as it is. "a\\\tb\tc" gives "a\tb", then
			// "c".
			if (c == escape && position < text.length())
			{
				sb.append(text.charAt(position++));
			}
			else if (c == delimiter)
			{
				return sb.toString();
			}
			else
			{
				sb.append(c);
			}
		}
		// Moves past the end, so the next call returns null.
		position++;
		return sb.toString();
	}

	/** The tokens not read yet. */
	public String[] getAllTokens()
	{
		List<String> tokens = new ArrayList<>();
		for (String token = getNextToken(); token != null; token = getNextToken())
		{
			tokens.add(token);
		}
		return tokens.toArray(new String[0]);
	}

	/** Puts the escape character before each occurrence of c and of itself. */
	public static String escapeChar(String text, char c, char escape)
	{
		StringBuilder sb = new StringBuilder();
		for (char x : text.toCharArray())
		{
			// The escape character is escaped too, so escaped tokens joined by the delimiter split
			// back to exactly the same tokens.
			if (x == c || x == escape)
			{
				sb.append(escape);
			}
			sb.append(x);
		}
		return sb.toString();
	}
}
