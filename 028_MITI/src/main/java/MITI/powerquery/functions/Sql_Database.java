package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Sql.Database(server, database, [Query]): tables are navigated by Schema and Item. */
public class Sql_Database extends DataSourceFunction {
	public Sql_Database(PowerQueryParseContext context) {
		// Server and database are named in order; the optional Query record is not.
		super(context, "server", "database");
	}
}
