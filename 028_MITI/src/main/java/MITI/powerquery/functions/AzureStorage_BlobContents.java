package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** AzureStorage.BlobContents(url): the content of one blob. */
public class AzureStorage_BlobContents extends DataSourceFunction {
	/**
	 * Argument 0 sets the data source URL; later arguments are ignored.
	 */
	public AzureStorage_BlobContents(PowerQueryParseContext context) {
		super(context, "url");
	}
}
