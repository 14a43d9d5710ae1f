package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** MySQL.Database(server, database, [Query]): tables are navigated by Schema and Item. */
public class MySQL_Database extends DataSourceFunction {
	public MySQL_Database(PowerQueryParseContext context) {
		// Only server and database are named; the optional Query record is not.
		super(context, "server", "database");
	}
}
