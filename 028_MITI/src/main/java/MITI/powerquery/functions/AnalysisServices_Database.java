package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** AnalysisServices.Database(server, database, [Query]): a cube query or navigation to a cube and dimension. */
public class AnalysisServices_Database extends DataSourceFunction {
	/**
	 * Argument 0 sets the server and argument 1 the database; a record may give Query.
	 */
	public AnalysisServices_Database(PowerQueryParseContext context) {
		super(context, "server", "database");
	}
}
