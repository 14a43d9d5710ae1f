package MITI.bridges.jdbc4.Import.database.oracle.mimb;

import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;

import java.util.List;

/**
 * Oracle specific SQL filter printer
 *
 * It interpret a (regular expression, LIKE, IN) pattern and generates a part of SQL
 * (WHERE clause) which filters only admitted items.
 *
 */
public class OracleSqlFilterPrinter extends SqlFilterPrinter {
    /**
     * This field is never assigned or read by the code shown.
     */
    List<SqlFilterParser.FilterItem> filters = null;

    public OracleSqlFilterPrinter(SqlFilterParser parser, TargetType targetType) {
        super(parser, targetType);
        // Filters from this printer are case-insensitive.
        isCaseSensitive = false;
    }

    /**
     * Single quotes are doubled so the value stays inside the SQL string literal. The column is
     * not used, because every item is merged into one alternation inside a single REGEXP_LIKE.
     */
    protected String buildLikeOperator(String column, String value) {
        value = value.replace("'", "''");
        return  "("+value+")";
    }

    /**
     * Create a consolidated condition for a list of filter items 
     * 
     * As an initial step, the function interprets regular expressions to accurately represent 
     * both the previous LIKE and regular expression items. For example, the expression 'ANYTHING%' is 
     * better represented as 'REGEXP_LIKE(ANYTHING.*)'.
     *
     * @param column column name
     * @param filterItem filter items
     * @return consolidated condition for a list of filter items
     */
    protected String contactenateConditions(String column, List<SqlFilterParser.FilterItem> filterItem) {
        // Converts each LIKE-style value into an anchored regular expression and joins them with
        // "|". Examples: "%ABC" becomes "^.*ABC$", "AB%" becomes "^AB.*$", and "A%Z" becomes
        // "^A.*Z$". The regular expression characters of a LIKE or plain value are escaped first, so
        // "V$%" becomes "^V\$.*$". Values without % are anchored as whole names, "EMP" becoming
        // "^EMP$", and REGEXP values are kept as they are. An empty list returns "".
        String condition = "";
        if( filterItem.size() > 0 ) {
            for (SqlFilterParser.FilterItem item : filterItem) {
                String val = item.getCondition();
                if (item.getOperator() != SqlFilterParser.FilterOperatorType.REGEXP && item.getOperator() != SqlFilterParser.FilterOperatorType.NOT_REGEXP) {
                    val = escapeRegularExpression(val);
                    if (val.contains("%")) {
                        String newVal = val;
                        if (val.startsWith("%")) {
                            // A value that starts with % may also end with %: "%AB%" becomes
                            // "^.*AB.*$".
                            newVal = "^.*" + val.replaceFirst("^%", "");
                            if (newVal.endsWith("%"))
                                newVal = newVal.replaceFirst("%$", "") + ".*$";
                            else
                                newVal += "$";
                        } else if (val.endsWith("%"))
                            newVal = "^" + val.replaceFirst("%$", "") + ".*$";
                        else if (val.contains("%"))
                            newVal = "^" + val.replace("%", ".*") + "$";
                        condition += buildLikeOperator(column, newVal) + "|";
                    } else
                        condition += buildLikeOperator(column, "^" + val + "$") + "|";
                } else
                    condition += buildLikeOperator(column, val) + "|";
            }
            condition = condition.replaceFirst("|$", "");
            // drop the trailing separator
            if (condition.endsWith("|"))
                condition = condition.substring(0, condition.length() - "|".length());
        }
        return condition;
    }
    
    /**
     * Add a part of the Oracle database SQL statement which printes the filter for the table/schema in 
     * appropriate part of WHERE clausule.
     *
     * @param column column name (table or schema)
     * @param includeRegExpStr regular expression to be added into the filter as an admitted one
     * @param excludeRegExpStr regular expression to be added into the filter as a prohibited one
     * @param includeLikeExpStr JDBC comparing expression (LIKE) to add into the filter as an admitted one
     * @param excludeLikeExpStr JDBC comparing expression (LIKE) to add into the filter as a prohibited one
     * @return The part of WHERE clausule for Oracle database model import.
     */
    @Override
    protected String printSQLFilter(String column, String includeRegExpStr, String excludeRegExpStr, String includeLikeExpStr, String excludeLikeExpStr) {
        
        // Both regular expression strings are wrapped as REGEXP_LIKE on the column, and the LIKE
        // strings are inserted as they are given. When all four are empty there is no filter.
        String where = "";
        if (!includeRegExpStr.isEmpty())
            includeRegExpStr = "REGEXP_LIKE( " + column + ", '" + includeRegExpStr + "')";
        if (!excludeRegExpStr.isEmpty())
            excludeRegExpStr = "REGEXP_LIKE( " + column + ", '" + excludeRegExpStr + "')";
            
        if(includeLikeExpStr.isEmpty() && excludeLikeExpStr.isEmpty() && excludeRegExpStr.isEmpty() && includeRegExpStr.isEmpty())
            return "";
        
        // Parentheses are added only when more than one part is present. For example, with include
        // regexp R and exclude regexp E the result is " AND (REGEXP_LIKE( c, 'R') AND NOT
        // (REGEXP_LIKE( c, 'E')))".
        int filterCount = (includeRegExpStr.isEmpty() ? 0 : 1) +
                          (excludeRegExpStr.isEmpty() ? 0 : 1) +
                          (includeLikeExpStr.isEmpty() ? 0 : 1) +
                          (excludeLikeExpStr.isEmpty() ? 0 : 1);
        
        boolean noInclude = includeRegExpStr.isEmpty() && includeLikeExpStr.isEmpty();
        boolean noExclude = excludeRegExpStr.isEmpty() && excludeLikeExpStr.isEmpty();

        where = " AND "+(filterCount == 1 ? "" : "(")
                +includeRegExpStr
                +(!includeRegExpStr.isEmpty() && !includeLikeExpStr.isEmpty() ? " OR " : "")
                +includeLikeExpStr
                +(!noInclude && !noExclude ?  " AND": "")
                +(noExclude ? "" : " NOT (")
                +excludeRegExpStr
                +(!excludeRegExpStr.isEmpty() && !excludeLikeExpStr.isEmpty() ? " OR " : "")
                +excludeLikeExpStr
                +(noExclude ? "" : ")")
                +(filterCount == 1 ? "" : ")");
        // The result starts with " AND " so it can be appended directly to an existing WHERE
        // clause.
        return where;
    }
}
