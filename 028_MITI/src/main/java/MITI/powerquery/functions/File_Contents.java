package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** File.Contents(path): the content of a file. */
public class File_Contents extends DataSourceFunction {
	public File_Contents(PowerQueryParseContext context) {
		// The single path argument is passed under the name url.
		super(context, "url");
	}
}
