package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** VSTS.AnalyticsViews(url, project): views are navigated by Id. */
public class VSTS_AnalyticsViews extends DataSourceFunction {
	public VSTS_AnalyticsViews(PowerQueryParseContext context) {
		// The url and the project, under database, are named in that order.
		super(context, "url", "database");
	}
}
