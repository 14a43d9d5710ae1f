/*
 * Kusto.Contents is a data source function whose base receives the names server, database and
 * query.
 */
package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Kusto.Contents(cluster, database, table or query). */
public class Kusto_Contents extends DataSourceFunction {
	public Kusto_Contents(PowerQueryParseContext context) {
		super(context, "server", "database", "query");
	}
}
