package MITI.bridges.hive.Import;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The JDBC environment of a Hive import (HiveServer2 or metastore database): a connection made
 * with an access token (Databricks) authenticates as the user "token" with the token as password.
 */
public class HiveEnvironmentImporter extends DatabaseEnvironmentImporter {

	public HiveEnvironmentImporter(IJDBConnectionOptions options) throws MIRException, SQLException {
		super(options, true);
	}

	@Override
	protected Connection getConnection(String connectURL, String userName, String passwd) throws SQLException {
		String token = options.getAccessToken();
		// A non-empty token replaces the given user name and password; a null or empty one leaves
		// them in use.
		if (token != null && !token.isEmpty()) {
			return super.getConnection(connectURL, "token", token);
		}
		return super.getConnection(connectURL, userName, passwd);
	}

	/** Makes the schema the current one of the connection (USE), so unqualified table names resolve in it. */
	public static void setConnectionSchema(Connection connection, String schemaName) {
		// The statement is closed by try-with-resources; a failed USE is only logged, leaving the
		// connection on its previous schema.
		try (Statement statement = connection.createStatement()) {
			statement.execute("USE `" + schemaName + "`");
		} catch (SQLException e) {
			BLIB.DBG_DEBUG.log(e, "Can't switch to schema " + schemaName);
		}
	}
}
