package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Xml.Tables(content): the tables of an XML document. */
public class Xml_Tables extends FileFunction {
	public Xml_Tables(PowerQueryParseContext context) {
		// No options are read; only the content argument is used.
		super(context);
	}
}
