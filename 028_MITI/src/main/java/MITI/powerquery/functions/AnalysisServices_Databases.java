package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** AnalysisServices.Databases(server): database, cube and dimension are navigated. */
public class AnalysisServices_Databases extends DataSourceFunction {
	/**
	 * Argument 0 sets the server; later arguments have no role.
	 */
	public AnalysisServices_Databases(PowerQueryParseContext context) {
		super(context, "server");
	}
}
