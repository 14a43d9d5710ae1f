package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Table.TransformColumnNames: the new step keeps the columns of its input. */
public class Table_TransformColumnNames extends StepFunction {
	public Table_TransformColumnNames(PowerQueryParseContext context) {
		// Columns are copied under their input names; the rename function is not read.
		super(context);
	}
}
