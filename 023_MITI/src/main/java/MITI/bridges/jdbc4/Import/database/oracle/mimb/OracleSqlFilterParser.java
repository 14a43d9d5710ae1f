/*
 * Turns the tokens of one filter entry into a FilterItem, choosing among IN, NOT_IN, LIKE,
 * NOT_LIKE, REGEXP and NOT_REGEXP. The last token is the name or pattern, and any tokens before it
 * may only be NOT and REGEXP_LIKE. Other shapes raise IllegalStateException.
 */
package MITI.bridges.jdbc4.Import.database.oracle.mimb;

import MITI.bridges.sqlfilter.SqlFilterParser;

import java.util.List;

/**
 * Oracle specific SQL filter parser
 *
 * It distinguish regular expression, LIKE and IN comparison and create a filter item.
 *
 */
public class OracleSqlFilterParser extends SqlFilterParser {

    public OracleSqlFilterParser(String pattern) {
        super(pattern);
    }

    /**
     * An empty token list yields null.
     */
    protected FilterItem createFilterItem(List<String> values) {

        FilterItem item = null;
        if( values.size() > 0 ) {
            String tableName = values.get(values.size() - 1);
            // Quoting is checked before the surrounding single quotes are stripped, so the item
            // keeps whether the name was quoted.
            boolean isQuoted = isQuoted(tableName);
            tableName = tableName.replaceFirst("^'", "").replaceFirst("'$", "");
            // A % or an inner quote in the name, or a REGEXP_LIKE token anywhere, makes the entry
            // a pattern rather than a plain name.
            boolean isRegular = tableName.matches(".*['%].*");
            if( !isRegular ) {
                for( String s : values ) {
                    if( s.equalsIgnoreCase("REGEXP_LIKE") ) {
                        isRegular = true;
                        break;
                    }
                }
            }
            if( isRegular ) {
                if (values.size() > 1) {
                    String operator = values.get(0);
                    // ["NOT","REGEXP_LIKE","'^A'"] gives NOT_REGEXP, and ["NOT","'A%'"] gives
                    // NOT_LIKE because its second token is the name itself.
                    if (operator.equalsIgnoreCase("NOT")) {
                        if (values.size() > 2) {
                            operator = values.get(1);
                            if (!operator.equalsIgnoreCase("REGEXP_LIKE"))
                                throw new IllegalStateException("Wrong regular expression opeartor [" + operator + "]");
                            item = new FilterItem(this, FilterOperatorType.NOT_REGEXP, isQuoted, tableName);
                        } else {
                            String s = values.get(1).replaceFirst("^'", "").replaceFirst("'$", "");
                            if (!s.equalsIgnoreCase(tableName))
                                throw new IllegalStateException("Wrong filter syntax [" + operator + "]");
                            item = new FilterItem(this, FilterOperatorType.NOT_LIKE, isQuoted, tableName);
                        }
                    } else if (operator.equalsIgnoreCase("REGEXP_LIKE")) {
                        item = new FilterItem(this, FilterOperatorType.REGEXP, isQuoted, tableName);
                    } else
                        throw new IllegalStateException("Wrong operator [" + operator + "]");
                } else
                    item = new FilterItem(this, FilterOperatorType.LIKE, isQuoted, tableName);
            } else {
                // ["EMP"] gives IN and ["NOT","EMP"] gives NOT_IN; a plain name with three or more
                // tokens, or with a first token other than NOT, is rejected.
                if (values.size() > 1) {
                    if (values.size() > 2)
                        throw new IllegalStateException("Wrong table or schema name structure ["+values+"]");

                    if (!values.get(0).equalsIgnoreCase("NOT"))
                        throw new IllegalStateException("Wrong table or schema name ["+values+"]");

                    item = new FilterItem(this, FilterOperatorType.NOT_IN, isQuoted, tableName);
                } else
                    item = new FilterItem(this, FilterOperatorType.IN, isQuoted, tableName);
            }
        }
        return item;
    }
}
