package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Odbc.DataSource(connection string or record): database, schema and table are navigated by Kind. */
public class Odbc_DataSource extends DataSourceFunction {
	public Odbc_DataSource(PowerQueryParseContext context) {
		// The whole connection string or record goes under the single name odbc.
		super(context, "odbc");
	}
}
