package MITI.bridges.jdbc4.Import.database.sybase.mimb;

import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;

/** Options of the Sybase import bridge. */
public class SybaseImportOptions extends JdbcImportOptions {
	/**
	 * Hands the driver class and URL to the JDBC options.
	 */
	public SybaseImportOptions(String driverClass, String url) {
		super(driverClass, url);
	}
}
