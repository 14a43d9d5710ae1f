package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Table.Sort: the new step keeps the columns of its input. */
public class Table_Sort extends StepFunction {
	public Table_Sort(PowerQueryParseContext context) {
		// Sorting moves rows only; the input columns are copied one for one.
		super(context);
	}
}
