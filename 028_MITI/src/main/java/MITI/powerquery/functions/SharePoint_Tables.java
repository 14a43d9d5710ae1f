package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** SharePoint.Tables(site url): lists are navigated by Id or Name. */
public class SharePoint_Tables extends DataSourceFunction {
	public SharePoint_Tables(PowerQueryParseContext context) {
		// A single argument is named; lists come from navigation by Id or Name.
		super(context, "server");
	}
}
