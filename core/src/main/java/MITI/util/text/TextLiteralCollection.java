package MITI.util.text;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A named set of texts, each under a key. A subclass MITI.literals.NameLiterals holds the texts of
 * collection "Name" as TextLiteral constants. A text may name another text as ${Collection.key}
 * and take arguments as {0}, {1}, ...
 */
public class TextLiteralCollection
{
	/**
	 * Keyed by collection name; a later collection with the same name replaces the earlier one.
	 */
	private static final Map<String, TextLiteralCollection> COLLECTIONS = new ConcurrentHashMap<>();
	private static final Pattern REFERENCE = Pattern.compile("\\$\\{(\\w+)\\.(\\w+)\\}");
	private static final Pattern ARGUMENT = Pattern.compile("\\{(\\d+)\\}");

	private final String name;
	private final Map<String, TextLiteral> literals = new ConcurrentHashMap<>();

	protected TextLiteralCollection(String name)
	{
		this.name = name;
		// Registers during construction, so loading the subclass is enough to make the collection
		// known.
		COLLECTIONS.put(name, this);
	}

	public String getName()
	{
		return name;
	}

	public TextLiteral getLiteral(String key)
	{
		// A ConcurrentHashMap takes no null key, hence the check.
		return key == null ? null : literals.get(key);
	}

	/** The collection of that name; its class MITI.literals.NameLiterals is loaded on first use. */
	public static TextLiteralCollection getCollection(String name)
	{
		TextLiteralCollection collection = COLLECTIONS.get(name);
		if (collection == null)
		{
			try
			{
				// Initializing the class runs its static fields, which construct the collection
				// and its literals. LinkageError covers a class that fails to initialize.
				Class.forName("MITI.literals." + name + "Literals");
			}
			catch (ClassNotFoundException | LinkageError e)
			{
				return null;
			}
			// Still null if the class loaded without registering under this name.
			collection = COLLECTIONS.get(name);
		}
		return collection;
	}

	/** Replaces each ${Collection.key} by that text (itself resolved); unknown references stay. */
	public static String resolve(String text)
	{
		// Most texts hold no reference and skip the regex.
		if (text == null || text.indexOf("${") < 0)
		{
			return text;
		}
		Matcher m = REFERENCE.matcher(text);
		StringBuilder sb = new StringBuilder();
		while (m.find())
		{
			TextLiteralCollection collection = getCollection(m.group(1));
			TextLiteral literal = collection == null ? null : collection.getLiteral(m.group(2));
			// quoteReplacement keeps "$" and "\" in the texts literal. Keys match only \w+, so any
			// other reference stays as written.
			m.appendReplacement(sb, Matcher.quoteReplacement(literal == null ? m.group() : literal.getText()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Puts each argument in place of its {index}; apostrophes and other braces stay as written. */
	public static String format(String text, Object... args)
	{
		// With no arguments even "{0}" stays as written.
		if (text == null || args == null || args.length == 0)
		{
			return text;
		}
		Matcher m = ARGUMENT.matcher(text);
		StringBuilder sb = new StringBuilder();
		while (m.find())
		{
			int index = Integer.parseInt(m.group(1));
			// An index with no argument stays: format("{0} of {2}", "a", "b") gives "a of {2}". A
			// null argument becomes "null".
			m.appendReplacement(sb, Matcher.quoteReplacement(index < args.length ? String.valueOf(args[index]) : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** One text of the collection; declared as COLLECTION.new TextLiteral("key", "text"). */
	public class TextLiteral
	{
		private final String key;
		private final String text;

		public TextLiteral(String key, String text)
		{
			this.key = key;
			this.text = text;
			// Registers in the enclosing collection; a second literal with the same key replaces
			// the first.
			literals.put(key, this);
		}

		public String getKey()
		{
			return key;
		}

		public String getId()
		{
			return key;
		}

		public TextLiteralCollection getCollection()
		{
			return TextLiteralCollection.this;
		}

		public String getText()
		{
			// Resolved on every call, so references follow the texts registered at that moment.
			return resolve(text);
		}

		public String getText(Object... args)
		{
			return format(getText(), args);
		}

		@Override
		public String toString()
		{
			return getText();
		}
	}
}
