package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** SharePoint.Files(site url): the files of a site, navigated by Folder Path and Name. */
public class SharePoint_Files extends DataSourceFunction {
	public SharePoint_Files(PowerQueryParseContext context) {
		super(context, "url");
	}
	/** The columns of the table of files listed. */
	public static String[] getOutputColumns() {
		// Delegates so both file lists keep identical columns in the same order.
		return Folder_Files.getOutputColumns();
	}
}
