package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Snowflake.Databases(server, warehouse): database, schema and table are navigated by Kind. */
public class Snowflake_Databases extends DataSourceFunction {
	public Snowflake_Databases(PowerQueryParseContext context) {
		// Two names in order: server, then the warehouse argument under database.
		super(context, "server", "database");
	}
}
