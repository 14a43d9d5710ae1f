package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Table.ColumnsOfType: the new step keeps the columns of its input. */
public class Table_ColumnsOfType extends StepFunction {
	public Table_ColumnsOfType(PowerQueryParseContext context) {
		// No columns index: the new step copies its input's columns unchanged.
		super(context);
	}
}
