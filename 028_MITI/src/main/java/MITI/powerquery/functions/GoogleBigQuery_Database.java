package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** GoogleBigQuery.Database([options]): project, dataset and table are navigated. */
public class GoogleBigQuery_Database extends DataSourceFunction {
	public GoogleBigQuery_Database(PowerQueryParseContext context) {
		// No argument names are passed, not even for the options record.
		super(context);
	}
}
