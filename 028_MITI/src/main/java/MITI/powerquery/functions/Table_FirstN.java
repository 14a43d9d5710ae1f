package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Table.FirstN: the new step keeps the columns of its input. */
public class Table_FirstN extends StepFunction {
	public Table_FirstN(PowerQueryParseContext context) {
		// Keeps every input column; fewer rows leave the column list unchanged.
		super(context);
	}
}
