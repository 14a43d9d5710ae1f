package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** PostgreSQL.Database(server, database, [Query]): tables are navigated by Schema and Item. */
public class PostgreSQL_Database extends DataSourceFunction {
	public PostgreSQL_Database(PowerQueryParseContext context) {
		// Server and database are named in order; the optional Query is not.
		super(context, "server", "database");
	}
}
