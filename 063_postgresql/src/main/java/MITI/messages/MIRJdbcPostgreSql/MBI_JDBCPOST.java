/*
 * Declares the PostgreSQL import bridge's parameters and warnings by binding ids and value types
 * to the texts of JdbcPostgreSqlImportLiterals. The user, schema name and miscellaneous texts come
 * instead from JdbcCommonImportLiterals, which other JDBC bridges share. Each BridgeOptionLiteral
 * takes an id, a value type, a name, a description and, except for the database option, a default.
 */
package MITI.messages.MIRJdbcPostgreSql;

import MITI.literals.JdbcCommonImportLiterals;
import MITI.literals.JdbcPostgreSqlImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** The parameters and messages of the PostgreSQL import bridge. */
public class MBI_JDBCPOST {
	/**
	 * Same string as the collection name of JdbcPostgreSqlImportLiterals.
	 */
	private static final String PREFIX = "JdbcPostgreSqlImport";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * DIRECTORY type: the value names a folder that holds the driver.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location", BridgeOptionType.DIRECTORY,
			JdbcPostgreSqlImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcPostgreSqlImportLiterals.BP_DRIVER_LOCATION_DESC, JdbcPostgreSqlImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral("Host", BridgeOptionType.STRING,
			JdbcPostgreSqlImportLiterals.BP_HOST_NAME, JdbcPostgreSqlImportLiterals.BP_HOST_DESC, JdbcPostgreSqlImportLiterals.BP_HOST_DEFAULT);

	public static final BridgeOptionLiteral BP_PORT = new BridgeOptionLiteral("Port", BridgeOptionType.NUMERIC,
			JdbcPostgreSqlImportLiterals.BP_PORT_NAME, JdbcPostgreSqlImportLiterals.BP_PORT_DESC, JdbcPostgreSqlImportLiterals.BP_PORT_DEFAULT);

	/**
	 * Built without a default literal, unlike every other option in this class.
	 */
	public static final BridgeOptionLiteral BP_DATABASE = new BridgeOptionLiteral("Database", BridgeOptionType.REPOSITORY_SUBSET,
			JdbcPostgreSqlImportLiterals.BP_DATABASE_NAME, JdbcPostgreSqlImportLiterals.BP_DATABASE_DESC);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING,
			JdbcCommonImportLiterals.BP_USER_NAME, JdbcCommonImportLiterals.BP_USER_DESC, JdbcCommonImportLiterals.BP_USER_DEFAULT);

	/**
	 * Mixes sources: the name and default are common, while the description is the PostgreSQL one,
	 * which itself refers to the common generic description.
	 */
	public static final BridgeOptionLiteral BP_SCHEMA = new BridgeOptionLiteral("Schema", BridgeOptionType.REPOSITORY_SUBSET,
			JdbcCommonImportLiterals.BP_SCHEMA_GENERIC_NAME, JdbcPostgreSqlImportLiterals.BP_SCHEMA_DESC, JdbcCommonImportLiterals.BP_SCHEMA_JDBC_DEFAULT);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			JdbcCommonImportLiterals.BP_MISCELLANEOUS_NAME, JdbcPostgreSqlImportLiterals.BP_MISCELLANEOUS_DESC, JdbcCommonImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * Message ids follow the MBI_JDBCPOST_Wnnnn pattern, and both messages here are warnings
	 * rather than errors.
	 */
	public static final MessageLiteral PARAMETER_TRACK_COMMIT_TIMESTAMP_IS_NOT_SET = new MessageLiteral("MBI_JDBCPOST_W0001",
			JdbcPostgreSqlImportLiterals.PARAMETER_TRACK_COMMIT_TIMESTAMP_IS_NOT_SET, MessageLevel.WARNING);

	public static final MessageLiteral WRN_WILL_ATTEMPT_LOAD_SCHEMA = new MessageLiteral("MBI_JDBCPOST_W0002",
			JdbcPostgreSqlImportLiterals.WRN_WILL_ATTEMPT_LOAD_SCHEMA, MessageLevel.WARNING);
}
