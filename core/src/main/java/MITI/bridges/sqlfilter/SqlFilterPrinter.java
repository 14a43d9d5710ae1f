package MITI.bridges.sqlfilter;

import MITI.bridges.sqlfilter.SqlFilterParser.FilterItem;
import MITI.bridges.sqlfilter.SqlFilterParser.FilterOperatorType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Prints a parsed filter as the part of a WHERE clause that keeps the admitted names of one column,
 * e.g. " AND (s IN ('A') OR s LIKE 'B%') AND NOT (s LIKE 'SYS%')"; an empty filter prints "".
 */
public class SqlFilterPrinter
{
	public enum TargetType
	{
		Schema, Table, Procedure, Package, Database
	}

	protected final SqlFilterParser parser;
	protected final TargetType targetType;
	protected boolean isCaseSensitive = true;

	public SqlFilterPrinter(SqlFilterParser parser, TargetType targetType)
	{
		this.parser = parser;
		this.targetType = targetType;
	}

	public SqlFilterPrinter(SqlFilterParser parser, TargetType targetType, boolean isCaseSensitive)
	{
		this(parser, targetType);
		this.isCaseSensitive = isCaseSensitive;
	}

	public TargetType getTargetType()
	{
		return targetType;
	}

	public String getSQLFilter(String column)
	{
		List<FilterItem> include = new ArrayList<FilterItem>();
		List<FilterItem> exclude = new ArrayList<FilterItem>();
		for (FilterItem item : parser.getFilterItems())
		{
			(item.getOperator().isNegative() ? exclude : include).add(item);
		}
		String[] in = conditions(column, include);
		String[] out = conditions(column, exclude);
		return printSQLFilter(column, in[0], out[0], in[1], out[1]);
	}

	/** The regular expression and the LIKE/IN text of one group: a group with a REGEXP item is all regular expression. */
	private String[] conditions(String column, List<FilterItem> items)
	{
		for (FilterItem item : items)
		{
			if (item.getOperator() == FilterOperatorType.REGEXP || item.getOperator() == FilterOperatorType.NOT_REGEXP)
			{
				return new String[] { contactenateConditions(column, items), "" };
			}
		}
		Map<String, List<String>> names = new LinkedHashMap<String, List<String>>();
		List<String> likes = new ArrayList<String>();
		for (FilterItem item : items)
		{
			if (item.getOperator() == FilterOperatorType.IN || item.getOperator() == FilterOperatorType.NOT_IN)
			{
				names.computeIfAbsent(column(column, item), k -> new ArrayList<String>()).add("'" + value(item).replace("'", "''") + "'");
			}
			else
			{
				likes.add(column(column, item) + " LIKE '" + value(item).replace("'", "''") + "'");
			}
		}
		List<String> all = new ArrayList<String>();
		names.forEach((c, list) -> all.add(c + " IN (" + String.join(", ", list) + ")"));
		all.addAll(likes);
		return new String[] { "", String.join(" OR ", all) };
	}

	private boolean ignoreCase(FilterItem item)
	{
		return !isCaseSensitive && !item.isQuoted();
	}

	private String column(String column, FilterItem item)
	{
		return ignoreCase(item) ? "UPPER(" + column + ")" : column;
	}

	private String value(FilterItem item)
	{
		return ignoreCase(item) ? item.getCondition().toUpperCase() : item.getCondition();
	}

	/** Joins the items of a group as alternatives of one regular expression; a LIKE pattern becomes ^...$ with .* for % and its other regular expression characters escaped. */
	protected String contactenateConditions(String column, List<FilterItem> filterItem)
	{
		List<String> values = new ArrayList<String>();
		for (FilterItem item : filterItem)
		{
			boolean re = item.getOperator() == FilterOperatorType.REGEXP || item.getOperator() == FilterOperatorType.NOT_REGEXP;
			values.add("(" + (re ? item.getCondition() : "^" + escapeRegularExpression(item.getCondition()).replace("%", ".*") + "$").replace("'", "''") + ")");
		}
		return String.join("|", values);
	}

	/** The value with each regular expression character escaped by a backslash, so that it matches itself; % is kept. */
	protected static String escapeRegularExpression(String value)
	{
		return value.replaceAll("[\\\\^$.|?*+()\\[\\]{}]", "\\\\$0");
	}

	protected String printSQLFilter(String column, String includeRegExpStr, String excludeRegExpStr, String includeLikeExpStr, String excludeLikeExpStr)
	{
		String include = join(regexp(column, includeRegExpStr), includeLikeExpStr);
		String exclude = join(regexp(column, excludeRegExpStr), excludeLikeExpStr);
		if (include.isEmpty() && exclude.isEmpty())
		{
			return "";
		}
		return " AND " + (include.isEmpty() ? "" : "(" + include + ")") + (!include.isEmpty() && !exclude.isEmpty() ? " AND " : "")
			+ (exclude.isEmpty() ? "" : "NOT (" + exclude + ")");
	}

	private static String regexp(String column, String re)
	{
		return re.isEmpty() ? re : "REGEXP_LIKE(" + column + ", '" + re + "')";
	}

	private static String join(String a, String b)
	{
		return a.isEmpty() ? b : b.isEmpty() ? a : a + " OR " + b;
	}
}
