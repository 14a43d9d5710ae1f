package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Access.Database(content): tables are navigated by Schema and Item. */
public class Access_Database extends FileFunction {
	/**
	 * No configure override here, so only FileFunction's handling applies.
	 */
	public Access_Database(PowerQueryParseContext context) {
		super(context);
	}
}
