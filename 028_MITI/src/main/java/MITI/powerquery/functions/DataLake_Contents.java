package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** DataLake.Contents(url): the content of a data lake file. */
public class DataLake_Contents extends DataSourceFunction {
	/**
	 * Argument 0 sets the data source URL; later arguments are ignored.
	 */
	public DataLake_Contents(PowerQueryParseContext context) {
		super(context, "url");
	}
}
