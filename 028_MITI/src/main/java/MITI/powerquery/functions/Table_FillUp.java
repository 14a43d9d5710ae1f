package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Table.FillUp: the new step keeps the columns of its input. */
public class Table_FillUp extends StepFunction {
	public Table_FillUp(PowerQueryParseContext context) {
		// Keeps every input column; only values change, so nothing is renamed.
		super(context);
	}
}
