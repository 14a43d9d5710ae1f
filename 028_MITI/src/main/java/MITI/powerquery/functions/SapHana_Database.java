package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** SapHana.Database(server): package and view are navigated by Name. */
public class SapHana_Database extends DataSourceFunction {
	public SapHana_Database(PowerQueryParseContext context) {
		// The server is the only argument named; packages come from navigation.
		super(context, "server");
	}
}
