package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Web.Page(content): the tables of an HTML page. */
public class Web_Page extends FileFunction {
	public Web_Page(PowerQueryParseContext context) {
		// Over a data source it becomes that source's reading function; else a step.
		super(context);
	}
}
