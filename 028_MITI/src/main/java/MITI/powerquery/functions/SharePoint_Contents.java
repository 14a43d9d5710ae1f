package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** SharePoint.Contents(site url): files are navigated by Name. */
public class SharePoint_Contents extends DataSourceFunction {
	public SharePoint_Contents(PowerQueryParseContext context) {
		// The site url is named url, as in File_Contents and Folder_Files.
		super(context, "url");
	}
}
