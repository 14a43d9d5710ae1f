package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Lines.FromBinary(content): the lines of a text file. */
public class Lines_FromBinary extends FileFunction {
	public Lines_FromBinary(PowerQueryParseContext context) {
		// No reading options are configured; only the content argument is used.
		super(context);
	}
}
