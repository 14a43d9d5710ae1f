package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** MailChimp.TablesV2(): tables are navigated by Key. */
public class MailChimp_TablesV2 extends DataSourceFunction {
	public MailChimp_TablesV2(PowerQueryParseContext context) {
		// Takes no arguments, so no argument names are passed on.
		super(context);
	}
}
