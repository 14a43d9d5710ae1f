/*
 * Adapts the HiveServer2 importer to Impala by overriding three steps: the entity types to list,
 * the connection test and the loading of database details. Each failure is logged with the
 * statement or call that failed.
 */
package MITI.bridges.impala.Import.service;

import MITI.MIRException;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.service.HiveDatabaseImporter;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads Impala as Hive through HiveServer2, where Impala differs: SHOW TABLES also lists the views
 * (there is no SHOW VIEWS), and DESCRIBE DATABASE gives the name, location and comment.
 */
public class ImpalaDatabaseImporter extends HiveDatabaseImporter {

	public ImpalaDatabaseImporter(HiveImportOptions options) throws MIRException {
		super(options);
	}

	@Override
	protected String[] getSupportedEntititesTypes() {
		// Only TABLES is listed, because SHOW TABLES returns the views as well.
		return new String[] { "TABLES" };
	}

	@Override
	protected boolean testConnection(Connection connection) {
		try {
			// Runs no query: a non-null connection that returns metadata passes, and a
			// SQLException is logged and gives false.
			return connection != null && connection.getMetaData() != null;
		} catch (SQLException e) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log("getMetaData", e.getMessage());
			return false;
		}
	}

	@Override
	protected void initSchema(Connection connection, Schema schema) throws MIRException {
		String sql = "DESCRIBE DATABASE `" + schema.getName() + "`";
		try (Statement stmt = createStatement(connection); ResultSet rs = stmt.executeQuery(sql)) {
			// Only the first row is read, with the location in the second column and the comment
			// in the third; no row leaves the schema unchanged.
			if (rs.next()) {
				schema.addUDP("location", rs.getString(2));
				schema.setComment(rs.getString(3));
			}
		} catch (SQLException e) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, e.getMessage());
			// The failure is logged first, then passed to the inherited critical exception
			// handling.
			processCriticalException(e);
		}
	}
}
