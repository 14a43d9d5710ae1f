package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** AzureSpark.Tables(server): tables are navigated by Schema and Item. */
public class AzureSpark_Tables extends DataSourceFunction {
	/**
	 * Argument 0 sets the server; later arguments have no role.
	 */
	public AzureSpark_Tables(PowerQueryParseContext context) {
		super(context, "server");
	}
}
