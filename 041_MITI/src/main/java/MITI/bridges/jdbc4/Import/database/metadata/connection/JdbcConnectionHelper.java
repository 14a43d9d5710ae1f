package MITI.bridges.jdbc4.Import.database.metadata.connection;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens JDBC connections from the connection options: the URL, the user and password and the
 * driver properties.
 */
public class JdbcConnectionHelper {

	/** SQLSTATE class 28: invalid authorization specification (wrong user or password). */
	private static final String INVALID_AUTHORIZATION = "28";

	/**
	 * Opens a new connection, which the caller closes.
	 * @throws MIRException when the connection fails, telling a refused login apart
	 */
	public static Connection getNewDatabaseConnectionInstance(IJDBConnectionOptions options) throws MIRException {
		Properties properties = new Properties();
		// The entries are copied, so the options' own Properties are left unchanged.
		if (options.getDriverProperties() != null) {
			properties.putAll(options.getDriverProperties());
		}
		// A user or password already in the driver properties wins over the options. An empty user
		// is never set, but an empty password is.
		if (options.getUser() != null && !options.getUser().isEmpty() && properties.getProperty("user") == null) {
			properties.setProperty("user", options.getUser());
		}
		if (options.getPassword() != null && properties.getProperty("password") == null) {
			properties.setProperty("password", options.getPassword());
		}
		try {
			Connection connection = DriverManager.getConnection(options.getConnectionString(), properties);
			MBI_JDBC4.DBG_CONNECTED.log();
			return connection;
		} catch (SQLException e) {
			BLIB.DBG_DEBUG.log(e, "Connection failed, SQL state " + e.getSQLState());
			// The state is matched by prefix, so every subclass of 28 reports a wrong user or
			// password. A null state gives the general failure.
			if (e.getSQLState() != null && e.getSQLState().startsWith(INVALID_AUTHORIZATION)) {
				throw new MIRException(MBI_JDBC4.ERR_USERNAME_OR_PASSWORD_WRONG.getMessage(e.getMessage()), e);
			}
			throw new MIRException(MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(options.getConnectionString(), e.getMessage()), e);
		}
	}
}
