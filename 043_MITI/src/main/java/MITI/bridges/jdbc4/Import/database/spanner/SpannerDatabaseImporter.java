/*
 * Imports a Spanner database through the generic JDBC importer and changes only which schema names
 * are treated as system schemas.
 */
package MITI.bridges.jdbc4.Import.database.spanner;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.jdbc.metadata.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;

import java.sql.Connection;
import java.util.Collections;
import java.util.TreeSet;

/** Reads a Cloud Spanner database through the driver's metadata; its catalog views are system schemas. */
public class SpannerDatabaseImporter extends JdbcDatabaseImporter {
	/**
	 * Case-insensitive ordering, so "information_schema" and "Spanner_Sys" match the entries too.
	 */
	private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
	static {
		Collections.addAll(SYSTEM_SCHEMAS, "INFORMATION_SCHEMA", "SPANNER_SYS");
	}

	public SpannerDatabaseImporter(ImportBridge bridge, ImportOptions options) throws MIRException {
		super(bridge, options);
	}

	@Override
	protected void loadSchemas(Connection connection) throws MIRException {
		// Passes the set to the inherited two-argument overload, which does the loading.
		loadSchemas(connection, SYSTEM_SCHEMAS);
	}
}
