package MITI.bridges.bo.InformationDesignTool.Import;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Names of multi-source (Data Federator) universes: a table is qualified by its source as
 * {@code @catalog('shortname')}, its owner is "database.schema" (a dot inside a token is escaped
 * with a backslash).
 */
public class DataFederatorUtil
{
	/**
	 * The short name is everything between the quotes, and it cannot contain a quote.
	 */
	private static final Pattern CATALOG = Pattern.compile("@catalog\\('([^']*)'\\)");

	/** The database and schema an owner name stands for. */
	public static class DataFederatorOwner
	{
		private final String database, schema;

		DataFederatorOwner(String database, String schema)
		{
			this.database = database;
			this.schema = schema;
		}

		public String getDatabase() { return database; }
		public String getSchema() { return schema; }
	}

	public static boolean isDataFederatorConnection(String qualifier)
	{
		// Surrounding blanks are ignored, but the whole trimmed qualifier must be one @catalog
		// token.
		return qualifier != null && CATALOG.matcher(qualifier.trim()).matches();
	}

	/** The source short name of a @catalog('...') qualifier. */
	public static String getDataFederatorConnectionName(String qualifier)
	{
		Matcher m = CATALOG.matcher(qualifier.trim());
		// A qualifier that is not a token comes back unchanged and untrimmed; a null qualifier is
		// not accepted here.
		return m.matches() ? m.group(1) : qualifier;
	}

	/** Splits "database.schema" on its last unescaped dot; an owner without one is a schema. */
	public static DataFederatorOwner parseDataFederatorOwner(String owner)
	{
		if (owner == null)
			return new DataFederatorOwner("", "");
		// Searching from the end splits on the last dot, e.g. "db\.x.sales" gives database "db.x"
		// and schema "sales". A dot at index 0 is never a split point.
		for (int i = owner.length() - 1; i > 0; i--)
			if (owner.charAt(i) == '.' && owner.charAt(i - 1) != '\\')
				return new DataFederatorOwner(unescape(owner.substring(0, i)), unescape(owner.substring(i + 1)));
		// With no unescaped dot, the database is empty and the whole owner is the schema; a null
		// owner gives two empty names.
		return new DataFederatorOwner("", unescape(owner));
	}

	public static String buildDataFederatorOwner(String qualifier, String owner)
	{
		// This is the reverse of parseDataFederatorOwner, e.g. qualifier "a.b" and owner "s" give
		// "a\.b.s".
		return qualifier.replace(".", "\\.") + "." + owner.replace(".", "\\.");
	}

	/** A name as the user wrote it: @catalog('x') becomes x, escapes are removed. */
	public static String unescapeCatalogToken(String name)
	{
		return name == null ? null : unescape(CATALOG.matcher(name).replaceAll("$1"));
	}

	/** Makes an expression parseable as SQL: @catalog('x') becomes the quoted name "x". */
	public static String preprocessExpression(String expression)
	{
		// For example, "@catalog('SRC').dbo.T" becomes "\"SRC\".dbo.T".
		return expression == null ? null : CATALOG.matcher(expression).replaceAll("\"$1\"");
	}

	private static String unescape(String token)
	{
		return token.replace("\\.", ".");
	}
}
