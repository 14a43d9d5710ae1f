package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Oracle.Database(server, [Query]): tables are navigated by Schema and Name. */
public class Oracle_Database extends DataSourceFunction {
	public Oracle_Database(PowerQueryParseContext context) {
		// Only the server is named; the optional Query record is not.
		super(context, "server");
	}
}
