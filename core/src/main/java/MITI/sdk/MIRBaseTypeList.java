package MITI.sdk;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The model's base data types. A type's data type name is "SQL_" and its logical name, e.g.
 * SQL_VARCHAR for VARCHAR (the names MITI.bridges.datatypelib maps native types to); the
 * undefined type is "undefined" under both names. The names the BI tools give base types (number,
 * text, datetime) have the data types datatypes.txt maps the same words to for those tools.
 */
public class MIRBaseTypeList
{
	public static final String UNDEFINED = "undefined";

	/**
	 * Upper-case names without the SQL_ prefix; logical() looks names up in these three sets only.
	 */
	private static final Set<String> STRINGS = new HashSet<String>(Arrays.asList("CHAR", "VARCHAR", "LONGVARCHAR", "WCHAR", "WVARCHAR", "WLONGVARCHAR", "STRING"));
	private static final Set<String> NUMBERS = new HashSet<String>(Arrays.asList("TINYINT", "SMALLINT", "INTEGER", "BIGINT", "DECIMAL", "NUMERIC", "REAL", "FLOAT", "DOUBLE"));
	private static final Set<String> OTHERS = new HashSet<String>(Arrays.asList("BIT", "BOOLEAN", "BINARY", "VARBINARY", "LONGVARBINARY", "DATE", "TIME",
		"TIMESTAMP", "TIME_WITH_TIME_ZONE", "TIMESTAMP_WITH_TIME_ZONE", "INTERVAL_YEAR", "INTERVAL_MONTH", "INTERVAL_DAY", "INTERVAL_HOUR",
		"INTERVAL_MINUTE", "INTERVAL_SECOND", "INTERVAL_YEAR_TO_MONTH", "INTERVAL_DAY_TO_HOUR", "INTERVAL_DAY_TO_MINUTE", "INTERVAL_DAY_TO_SECOND",
		"INTERVAL_HOUR_TO_MINUTE", "INTERVAL_HOUR_TO_SECOND", "INTERVAL_MINUTE_TO_SECOND", "GUID", "XML", "ARRAY", "STRUCT", "DATALINK"));
	/**
	 * Used only by getDataTypeName, so getLogicalName("number") still gives "undefined".
	 */
	private static final Map<String, String> BI_NAMES = Map.of("NUMBER", "SQL_DOUBLE", "TEXT", "SQL_VARCHAR", "DATETIME", "SQL_TIMESTAMP");

	/**
	 * Returns null for null, empty or unknown names. Case and spaces are ignored, and one SQL_
	 * prefix is dropped, so " sql_varchar " gives "VARCHAR". Locale.ROOT keeps upper-casing the
	 * same under every default locale.
	 */
	private static String logical(String name)
	{
		String n = name == null ? "" : name.trim().toUpperCase(Locale.ROOT);
		n = n.startsWith("SQL_") ? n.substring(4) : n;
		return STRINGS.contains(n) || NUMBERS.contains(n) || OTHERS.contains(n) ? n : null;
	}

	/** The logical name of a data type name (SQL_VARCHAR gives VARCHAR); unknown names give "undefined". */
	public static String getLogicalName(String dataTypeName)
	{
		String n = logical(dataTypeName);
		return n == null ? UNDEFINED : n;
	}

	/** The data type name of a logical name (VARCHAR gives SQL_VARCHAR, number SQL_DOUBLE); unknown names give "undefined". */
	public static String getDataTypeName(String logicalName)
	{
		String n = logical(logicalName);
		// A null name becomes "NULL" here, which is not a BI name, so it gives "undefined"; "Text"
		// gives "SQL_VARCHAR".
		return n != null ? "SQL_" + n : BI_NAMES.getOrDefault(String.valueOf(logicalName).trim().toUpperCase(Locale.ROOT), UNDEFINED);
	}

	public static boolean isMIRString(String dataTypeName)
	{
		// getLogicalName never returns null, so an unknown name is simply not a string type.
		return STRINGS.contains(getLogicalName(dataTypeName));
	}

	public static boolean isMIRNumeric(String dataTypeName)
	{
		return NUMBERS.contains(getLogicalName(dataTypeName));
	}
}
