package MITI.bridges.hive.Import;

import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterParser.FilterItem;
import MITI.bridges.sqlfilter.SqlFilterParser.FilterOperatorType;

/**
 * A table filter that Hive can apply itself: SHOW TABLES ... LIKE takes a pattern where '*' is any
 * text and '|' separates alternatives. The names are filtered again by isPrinted.
 */
public class HiveSqlFilterPrinter extends JdbcSqlFilterPrinter {

	public HiveSqlFilterPrinter(SqlFilterParser parser, TargetType targetType) {
		super(parser, targetType);
	}

	/** @return the pattern of the inclusions, e.g. "sales*|orders"; "" when a regular expression or no inclusion is given */
	public String getInclusivePattern() {
		StringBuilder pattern = new StringBuilder();
		for (FilterItem item : parser.getFilterItems()) {
			FilterOperatorType op = item.getOperator();
			if (op == FilterOperatorType.REGEXP) {
				// One regular expression anywhere drops the whole pattern, so every table is
				// listed and isPrinted does the filtering.
				return "";
			}
			// Exclusions are left out; isPrinted applies them.
			if (!op.isNegative()) {
				// SQL wildcards % and _ both become *, so "sale_%" gives "sale**" and matches more
				// than the filter; isPrinted narrows again.
				pattern.append(pattern.length() > 0 ? "|" : "").append(item.getCondition().replace('%', '*').replace('_', '*'));
			}
		}
		return pattern.toString();
	}
}
