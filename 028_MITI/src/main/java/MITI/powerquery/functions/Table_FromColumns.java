/*
 * Builds a table from lists; the second argument (index 1) names its columns.
 */
package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Table.FromColumns(lists, columns). */
public class Table_FromColumns extends StepFunction {
	public Table_FromColumns(PowerQueryParseContext context) {
		super(context, 1);
	}
}
