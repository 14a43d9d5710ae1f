package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;

import java.io.File;

/** Imports a paginated report (.rdl) with the report file import bridge. */
public class PaginatedReportTask extends CatalogItemTask {
	public PaginatedReportTask(PaginatedReport report, File file, MIMBCacheResourceFile xmiFile, String options) {
		// Same import bridge as shared data sets.
		super("MicrosoftSqlServerRsFile", report, file, xmiFile, options);
	}
}
