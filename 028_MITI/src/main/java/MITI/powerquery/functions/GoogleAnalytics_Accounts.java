package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** GoogleAnalytics.Accounts(): account, property and view are navigated. */
public class GoogleAnalytics_Accounts extends DataSourceFunction {
	public GoogleAnalytics_Accounts(PowerQueryParseContext context) {
		// No argument names are passed; everything comes from navigation.
		super(context);
	}
}
