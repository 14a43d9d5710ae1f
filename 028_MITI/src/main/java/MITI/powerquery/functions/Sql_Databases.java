package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Sql.Databases(server): database, then schema and table are navigated. */
public class Sql_Databases extends DataSourceFunction {
	public Sql_Databases(PowerQueryParseContext context) {
		// Only the server is named; the database is chosen by navigation.
		super(context, "server");
	}
}
