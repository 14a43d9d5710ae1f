package MITI.bridges.jdbc4.Import.database.metadata;

import MITI.bridges.jdbc4.Import.database.IJDBCSessionClosable;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Checks that the user may read the system tables an importer reads its metadata from.
 */
public class PermissionValidator {
	private final Connection connection;
	private final String[] tables;
	private final IJDBCSessionClosable session;

	public PermissionValidator(Connection connection, String[] tables, IJDBCSessionClosable session) {
		this.connection = connection;
		this.tables = tables;
		this.session = session;
	}

	/** @return false, after logging each, when a table can't be read */
	public boolean validate() {
		boolean result = true;
		// No tables, or no connection, counts as success.
		if (tables == null || connection == null) {
			return result;
		}
		for (String table : tables) {
			Statement stmt = null;
			ResultSet rs = null;
			try {
				stmt = connection.createStatement();
				stmt.setMaxRows(1);
				// WHERE 1=0 returns no rows, so only the right to read the table is tested, not
				// its contents.
				rs = stmt.executeQuery("SELECT * FROM " + table + " WHERE 1=0");
			} catch (SQLException e) {
				MBI_JDBC4.ERR_INSUFFICIENT_TABLE_PRIVILEGIES.log(e, table);
				// Checking goes on so that every unreadable table gets logged, not just the first.
				result = false;
			} finally {
				// Either may be null when creating the statement or running the query failed.
				session.close(rs);
				session.close(stmt);
			}
		}
		return result;
	}
}
