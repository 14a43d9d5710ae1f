package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Pdf.Tables(content): tables are navigated by Id. */
public class Pdf_Tables extends FileFunction {
	public Pdf_Tables(PowerQueryParseContext context) {
		// No options are configured; the content argument alone decides the result.
		super(context);
	}
}
