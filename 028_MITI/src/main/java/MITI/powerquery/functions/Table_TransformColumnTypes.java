package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Table.TransformColumnTypes: the new step keeps the columns of its input. */
public class Table_TransformColumnTypes extends StepFunction {
	public Table_TransformColumnTypes(PowerQueryParseContext context) {
		// Types change, columns do not: each input column is copied as is.
		super(context);
	}
}
