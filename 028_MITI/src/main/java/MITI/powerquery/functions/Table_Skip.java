package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Table.Skip: the new step keeps the columns of its input. */
public class Table_Skip extends StepFunction {
	public Table_Skip(PowerQueryParseContext context) {
		// Skipped rows leave the column list as the input's, so columns copy.
		super(context);
	}
}
