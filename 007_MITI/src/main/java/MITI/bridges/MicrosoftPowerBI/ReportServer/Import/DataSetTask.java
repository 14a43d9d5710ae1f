package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;

import java.io.File;

/** Imports a shared data set (.rsd) with the report file import bridge. */
public class DataSetTask extends CatalogItemTask {
	public DataSetTask(DataSet dataSet, File file, MIMBCacheResourceFile xmiFile, String options) {
		// Same import bridge as paginated reports. Only the item differs.
		super("MicrosoftSqlServerRsFile", dataSet, file, xmiFile, options);
	}
}
