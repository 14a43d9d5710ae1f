package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Table.Transpose: the new step keeps the columns of its input. */
public class Table_Transpose extends StepFunction {
	public Table_Transpose(PowerQueryParseContext context) {
		// Columns are copied from the input; the transposed shape is not modelled.
		super(context);
	}
}
