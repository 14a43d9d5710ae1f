package MITI.bridges.sqlfilter;

import MITI.bridges.sqlfilter.SqlFilterParser.FilterItem;
import MITI.bridges.sqlfilter.SqlFilterParser.FilterOperatorType;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A filter printer that also applies the filter to names read through JDBC metadata: a name is
 * printed when an inclusion (or no inclusion at all) admits it and no exclusion rejects it.
 */
public class JdbcSqlFilterPrinter extends SqlFilterPrinter
{
	public JdbcSqlFilterPrinter(SqlFilterParser parser, TargetType targetType)
	{
		super(parser, targetType);
	}

	public JdbcSqlFilterPrinter(SqlFilterParser parser, TargetType targetType, boolean isCaseSensitive)
	{
		super(parser, targetType, isCaseSensitive);
	}

	/**
	 * Exclusions win: a name matching any exclusion is rejected even if an inclusion matches. With
	 * no inclusion items every name that is not excluded passes, so an empty filter admits all.
	 */
	public boolean isPrinted(String name)
	{
		boolean hasInclude = false;
		boolean included = false;
		for (FilterItem item : parser.getFilterItems())
		{
			boolean match = matches(item, name);
			if (item.getOperator().isNegative())
			{
				if (match)
				{
					return false;
				}
			}
			else
			{
				hasInclude = true;
				included |= match;
			}
		}
		return included || !hasInclude;
	}

	private boolean matches(FilterItem item, String name)
	{
		String value = item.getCondition();
		// A quoted item always matches with case.
		int flags = isCaseSensitive || item.isQuoted() ? 0 : Pattern.CASE_INSENSITIVE;
		FilterOperatorType op = item.getOperator();
		if (op == FilterOperatorType.REGEXP || op == FilterOperatorType.NOT_REGEXP)
		{
			// find accepts a match anywhere in the name unless the expression is anchored. LIKE
			// patterns below must match the whole name.
			return Pattern.compile(value, flags).matcher(name).find();
		}
		if (op == FilterOperatorType.IN || op == FilterOperatorType.NOT_IN)
		{
			return flags == 0 ? value.equals(name) : value.equalsIgnoreCase(name);
		}
		StringBuilder re = new StringBuilder();
		for (char c : value.toCharArray())
		{
			// For example, "A_B%" becomes \QA\E.\QB\E.*; every other character is quoted, so '.'
			// and '$' stay literal.
			re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		// DOTALL lets % and _ also match line breaks.
		return Pattern.compile(re.toString(), flags | Pattern.DOTALL).matcher(name).matches();
	}

	/** The exact names the filter includes, in the order written. */
	public Set<String> getFullNamesNodes()
	{
		Set<String> names = new LinkedHashSet<String>();
		for (FilterItem item : parser.getFilterItems())
		{
			if (item.getOperator() == FilterOperatorType.IN)
			{
				names.add(item.getCondition());
			}
		}
		return names;
	}
}
