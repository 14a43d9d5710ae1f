/*
 * Builds a table from a list; the third argument (index 2) names its columns.
 */
package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Table.FromList(list, splitter, columns). */
public class Table_FromList extends StepFunction {
	public Table_FromList(PowerQueryParseContext context) {
		super(context, 2);
	}
}
