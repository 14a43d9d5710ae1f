package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** AzureStorage.Blobs(account): container and blob are navigated. */
public class AzureStorage_Blobs extends DataSourceFunction {
	/**
	 * Argument 0 sets the Azure account; later arguments have no role.
	 */
	public AzureStorage_Blobs(PowerQueryParseContext context) {
		super(context, "account");
	}
}
