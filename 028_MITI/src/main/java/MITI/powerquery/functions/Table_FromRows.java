/*
 * Builds a table from rows; the second argument (index 1) names its columns.
 */
package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Table.FromRows(rows, columns). */
public class Table_FromRows extends StepFunction {
	public Table_FromRows(PowerQueryParseContext context) {
		super(context, 1);
	}
}
