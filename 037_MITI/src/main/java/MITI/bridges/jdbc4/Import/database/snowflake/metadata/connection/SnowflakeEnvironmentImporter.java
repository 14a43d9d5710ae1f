/*
 * Prepares a Snowflake JDBC connection before import. A warehouse is required and is activated
 * with a use warehouse command; then, if a catalog is set, that database is selected through
 * setCatalog.
 */
package MITI.bridges.jdbc4.Import.database.snowflake.metadata.connection;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.snowflake.mimb.SnowflakeImportOptions;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.SQLException;

public class SnowflakeEnvironmentImporter extends DatabaseEnvironmentImporter {
	public SnowflakeEnvironmentImporter(IJDBConnectionOptions options, boolean traceSQL) throws MIRException, SQLException {
		super(options, traceSQL);
	}

	@Override
	protected void applyInitialSettings(Connection con) throws MIRException {
		// The cast assumes the options object was built as SnowflakeImportOptions.
		SnowflakeImportOptions options = (SnowflakeImportOptions) this.options;
		String warehouse = options.getWarehouse();
		// A missing warehouse is rejected with IllegalArgumentException before any command runs,
		// and the catalog is read only after the warehouse command.
		if (warehouse != null) {
			runCommandDirect(con, String.format("use warehouse %s", warehouse));
			String catalog = options.getCatalog();
			if (catalog != null) {
				try {
					BLIB.DBG_DEBUG.log("Select database '" + catalog + "'");
					con.setCatalog(catalog);
				}catch (SQLException e){
					// 2043: the requested database does not exist
					if (e.getErrorCode() == 2043) BLIB.ERR_OPERATION_FAILED.log("The Snowflake database " + catalog + " doesn't exists... ");
					// Every SQLException is rethrown as MIRException, and error 2043 only adds a
					// log line first.
					throw new MIRException(e);
				}
			}
		} else throw new IllegalArgumentException();
	}
}
