package MITI.bridges.jdbc4.Import.database.sybase.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.jdbc.metadata.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;

import java.sql.Connection;

/** Reads a Sybase (ASE) database through the driver's metadata; the databases are the catalogs, the owners the schemas. */
public class SybaseDatabaseImporter extends JdbcDatabaseImporter {

	public SybaseDatabaseImporter(ImportBridge bridge, ImportOptions options) throws MIRException {
		super(bridge, options);
	}

	/**
	 * super runs first so the type set here replaces whatever the base class set.
	 */
	@Override
	public void loadProperties(Connection connection) throws MIRException {
		super.loadProperties(connection);
		setDbType("SYBASE");
	}
}
