package MITI.bridges.jdbc4.Import.database.teradata.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.jdbc.metadata.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;

import java.sql.Connection;
import java.util.Collections;
import java.util.TreeSet;

/** Reads a Teradata server (15 and later) through the driver's metadata; its databases and users are the schemas. */
public class TeradataDatabaseImporter extends JdbcDatabaseImporter {
	private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
	static {
		Collections.addAll(SYSTEM_SCHEMAS, "DBC", "SYSLIB", "SYSUDTLIB", "SYSSPATIAL", "SystemFe", "SYSBAR", "SYSJDBC", "SYSXML", "TDStats",
				"TD_SYSFNLIB", "TD_SYSXML", "SQLJ", "Sys_Calendar", "SysAdmin", "dbcmngr", "LockLogShredder", "External_AP", "TDPUSER",
				"TDQCD", "TD_SERVER_DB", "TDMaps", "SYSUIF", "PUBLIC", "All", "Default", "Crashdumps", "EXTUSER");
	}

	public TeradataDatabaseImporter(ImportOptions options) throws MIRException {
		super(null, options);
	}

	@Override
	public void loadProperties(Connection connection) throws MIRException {
		super.loadProperties(connection);
		setDbType("TERADATA");
	}

	@Override
	protected void loadSchemas(Connection connection) throws MIRException {
		loadSchemas(connection, SYSTEM_SCHEMAS);
	}
}
