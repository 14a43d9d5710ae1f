package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** AmazonRedshift.Database(server, database): schema and table are navigated by Name. */
public class AmazonRedshift_Database extends DataSourceFunction {
	/**
	 * Argument 0 sets the server and argument 1 the database.
	 */
	public AmazonRedshift_Database(PowerQueryParseContext context) {
		super(context, "server", "database");
	}
}
