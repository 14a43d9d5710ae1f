/*
 * Web.BrowserContents is a data source function whose base receives the single name url.
 */
package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Web.BrowserContents(url): the page as rendered. */
public class Web_BrowserContents extends DataSourceFunction {
	public Web_BrowserContents(PowerQueryParseContext context) {
		super(context, "url");
	}
}
