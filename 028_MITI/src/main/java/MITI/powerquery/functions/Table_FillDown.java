package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Table.FillDown: the new step keeps the columns of its input. */
public class Table_FillDown extends StepFunction {
	public Table_FillDown(PowerQueryParseContext context) {
		// Columns index -1: input columns are copied and no names read.
		super(context);
	}
}
