package MITI.bridges.jdbc4.Import.database.saphana;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.sqlfilter.SqlFilterPrinter;

/** The options of the SAP HANA import: those of every JDBC import and the repository packages to import. */
public class SapHanaImportOptions extends ImportOptions {
	private String packagesText;
	/**
	 * The entered text and its parsed filter are set separately; only the filter goes into SQL.
	 */
	private SqlFilterPrinter packagesPrn;

	public SapHanaImportOptions(String driverClass, String url) {
		super(driverClass, url);
	}

	public void setPackages(String packagesText) { this.packagesText = packagesText; }
	public String getPackagesText() { return packagesText; }
	public void setPackagesFilter(SqlFilterPrinter packagesPrn) { this.packagesPrn = packagesPrn; }

	/** @return the SQL condition on the package column, empty when no package was given */
	public String getPackagesFilter(String alias) {
		// With no filter set, the empty condition adds nothing to the query.
		return packagesPrn == null ? "" : packagesPrn.getSQLFilter(alias);
	}
}
