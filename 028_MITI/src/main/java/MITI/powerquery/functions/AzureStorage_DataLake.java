package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** AzureStorage.DataLake(url): files are navigated by Folder Path and Name. */
public class AzureStorage_DataLake extends DataSourceFunction {
	/**
	 * Argument 0 sets the data source URL; later arguments are ignored.
	 */
	public AzureStorage_DataLake(PowerQueryParseContext context) {
		super(context, "url");
	}
}
