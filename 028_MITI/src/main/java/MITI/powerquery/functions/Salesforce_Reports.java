package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Salesforce.Reports(login url): reports are navigated by Name. */
public class Salesforce_Reports extends DataSourceFunction {
	public Salesforce_Reports(PowerQueryParseContext context) {
		// The login url is the only argument and is named url.
		super(context, "url");
	}
}
