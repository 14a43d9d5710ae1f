package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Table.TransformColumns: the new step keeps the columns of its input. */
public class Table_TransformColumns extends StepFunction {
	public Table_TransformColumns(PowerQueryParseContext context) {
		// Values change, columns do not: each input column is copied as is.
		super(context);
	}
}
