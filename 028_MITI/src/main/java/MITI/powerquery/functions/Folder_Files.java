package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Folder.Files(path): the files of a folder. */
public class Folder_Files extends DataSourceFunction {
	public Folder_Files(PowerQueryParseContext context) {
		super(context, "url");
	}
	/** The columns of the table of files listed. */
	public static String[] getOutputColumns() {
		// A new array on each call; SharePoint_Files returns this same list for its files.
		return new String[] { "Content", "Name", "Extension", "Date accessed", "Date modified", "Date created", "Attributes", "Folder Path" };
	}
}
