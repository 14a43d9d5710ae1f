package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Excel.Workbook(content): sheets and tables are navigated by Item or Name. */
public class Excel_Workbook extends FileFunction {
	/**
	 * All handling is inherited; the content argument alone decides source or step.
	 */
	public Excel_Workbook(PowerQueryParseContext context) {
		super(context);
	}
}
