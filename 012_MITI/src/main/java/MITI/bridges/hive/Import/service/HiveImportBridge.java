/*
 * Configures the HiveServer2 import from the bridge parameters. createOptions builds the
 * connection options, then adds the miscellaneous settings and two filters: the schema filter is
 * printed as JDBC SQL and the table filter as Hive SQL. getDatabaseImporter creates a single
 * HiveDatabaseImporter on first call and returns that same instance afterwards. The class also
 * names its system type and tells which parameter holds the schema filter.
 */
package MITI.bridges.hive.Import.service;

import MITI.MIRException;
import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.HiveSqlFilterPrinter;
import MITI.bridges.hive.Import.ImportBridge;
import MITI.bridges.hive.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;

/** Metamodel import of Hive through HiveServer2 (JDBC): SHOW and DESCRIBE statements. */
public class HiveImportBridge extends ImportBridge {
	/**
	 * Stays null until the first getDatabaseImporter call, which builds it from the inherited
	 * options field, so those options must already be set by then.
	 */
	protected DatabaseImporter dbImporter = null;

	public HiveImportBridge() { }

	@Override
	protected HiveImportOptions createOptions(BridgeOptions bridgeOptions) throws MIRException {
		HiveImportOptions options = createHiveConnectionOptions(bridgeOptions);
		setMiscellaneous(bridgeOptions, options);
		options.setSchemaPrinter(new JdbcSqlFilterPrinter(new SqlFilterParser(bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_SCHEMA, false)), SqlFilterPrinter.TargetType.Schema));
		options.setTablePrinter(new HiveSqlFilterPrinter(new SqlFilterParser(bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_TABLE, false)), SqlFilterPrinter.TargetType.Table));
		return options;
	}

	@Override
	protected boolean isSchemaParameter(String parameterId) {
		// Only the Hive schema parameter is treated as the schema filter; every other parameter id
		// gives false.
		return parameterId.equals(MBI_APCHHIVE.BP_HIVE_SCHEMA.getParameterId());
	}

	@Override
	public DatabaseImporter getDatabaseImporter() throws MIRException {
		if (dbImporter == null) {
			dbImporter = new HiveDatabaseImporter(options);
		}
		return dbImporter;
	}

	@Override
	public String getSystemType() {
		return "HIVE";
	}

	@Override
	protected ModelItemImporter getHiveModelImporter() {
		return new ModelItemImporter(this, this, false);
	}
}
