/*
 * Declares, as static constants, the connection and selection parameters of the Oracle import
 * bridge and its single warning. Each parameter pairs a label and an option type with a name and
 * description from JdbcOracleImportLiterals, plus a default that is null for three of them.
 */
package MITI.messages.MIRJdbcOracle;

import MITI.literals.JdbcOracleImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** The parameters and messages of the Oracle import bridge. */
public class MBI_JDBCORCL {
	/**
	 * Fixed prefix returned by prefix(); nothing else here reads it.
	 */
	private static final String PREFIX = "JdbcOracleImport";

	public static String prefix() {
		return PREFIX;
	}

	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location", BridgeOptionType.DIRECTORY,
			JdbcOracleImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcOracleImportLiterals.BP_DRIVER_LOCATION_DESC, JdbcOracleImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_ORACLE_HOST = new BridgeOptionLiteral("Host", BridgeOptionType.STRING,
			JdbcOracleImportLiterals.BP_ORACLE_HOST_NAME, JdbcOracleImportLiterals.BP_ORACLE_HOST_DESC, JdbcOracleImportLiterals.BP_ORACLE_HOST_DEFAULT);

	public static final BridgeOptionLiteral BP_ORACLE_PORT = new BridgeOptionLiteral("Port", BridgeOptionType.NUMERIC,
			JdbcOracleImportLiterals.BP_ORACLE_PORT_NAME, JdbcOracleImportLiterals.BP_ORACLE_PORT_DESC, JdbcOracleImportLiterals.BP_ORACLE_PORT_DEFAULT);

	/**
	 * Service passes null as its default, as do Schema and Tables below; the other options take
	 * their default from the literals class.
	 */
	public static final BridgeOptionLiteral BP_ORACLE_SERVICE = new BridgeOptionLiteral("Service", BridgeOptionType.STRING,
			JdbcOracleImportLiterals.BP_ORACLE_SERVICE_NAME, JdbcOracleImportLiterals.BP_ORACLE_SERVICE_DESC, null);

	public static final BridgeOptionLiteral BP_ORACLE_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING,
			JdbcOracleImportLiterals.BP_ORACLE_USER_NAME, JdbcOracleImportLiterals.BP_ORACLE_USER_DESC, JdbcOracleImportLiterals.BP_USER_DEFAULT);

	/**
	 * The only REPOSITORY_SUBSET option here; Tables, by contrast, is a plain STRING.
	 */
	public static final BridgeOptionLiteral BP_ORACLE_SCHEMA = new BridgeOptionLiteral("Schema", BridgeOptionType.REPOSITORY_SUBSET,
			JdbcOracleImportLiterals.BP_ORACLE_SCHEMA_NAME, JdbcOracleImportLiterals.BP_ORACLE_SCHEMA_DESC, null);

	public static final BridgeOptionLiteral BP_ORACLE_TABLES = new BridgeOptionLiteral("Tables", BridgeOptionType.STRING,
			JdbcOracleImportLiterals.BP_ORACLE_TABLES_NAME, JdbcOracleImportLiterals.BP_ORACLE_TABLES_DESC, null);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			JdbcOracleImportLiterals.BP_MISCELLANEOUS_NAME, JdbcOracleImportLiterals.BP_MISCELLANEOUS_DESC, JdbcOracleImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * The code is written out in full rather than computed, so each message added here needs its
	 * own distinct code.
	 */
	public static final MessageLiteral WRN_LONG_VIEW_NOT_EXTRACTED = new MessageLiteral("MBI_JDBCORCL_W0001",
			JdbcOracleImportLiterals.WRN_LONG_VIEW_NOT_EXTRACTED, MessageLevel.WARNING);
}
