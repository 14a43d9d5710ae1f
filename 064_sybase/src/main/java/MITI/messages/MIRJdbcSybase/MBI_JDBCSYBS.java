/*
 * Declares the Sybase import bridge's parameters. Host, port and database are bound to texts from
 * JdbcSybaseImportLiterals, while user, schema and miscellaneous use texts from
 * JdbcCommonImportLiterals. Unlike the PostgreSQL declarations, it has no driver location option
 * and no messages.
 */
package MITI.messages.MIRJdbcSybase;

import MITI.literals.JdbcCommonImportLiterals;
import MITI.literals.JdbcSybaseImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;

/** The parameters of the Sybase import bridge. */
public class MBI_JDBCSYBS {
	/**
	 * Matches the collection name that JdbcSybaseImportLiterals passes to its super constructor.
	 */
	private static final String PREFIX = "JdbcSybaseImport";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Two options, host and database, are built without a default literal.
	 */
	public static final BridgeOptionLiteral BP_HOST_SYBASE = new BridgeOptionLiteral("Host", BridgeOptionType.STRING,
			JdbcSybaseImportLiterals.BP_HOST_NAME, JdbcSybaseImportLiterals.BP_HOST_DESC);

	public static final BridgeOptionLiteral BP_PORT_SYBASE = new BridgeOptionLiteral("Port", BridgeOptionType.NUMERIC,
			JdbcSybaseImportLiterals.BP_PORT_NAME, JdbcSybaseImportLiterals.BP_PORT_DESC, JdbcSybaseImportLiterals.BP_PORT_DEFAULT);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING,
			JdbcCommonImportLiterals.BP_USER_NAME, JdbcCommonImportLiterals.BP_USER_DESC, JdbcCommonImportLiterals.BP_USER_DEFAULT);

	public static final BridgeOptionLiteral BP_SYBASE_DATABASE = new BridgeOptionLiteral("Database", BridgeOptionType.REPOSITORY_SUBSET,
			JdbcSybaseImportLiterals.BP_DATABASE_NAME, JdbcSybaseImportLiterals.BP_DATABASE_DESC);

	/**
	 * Uses the common generic schema description unchanged, whereas the PostgreSQL bridge supplies
	 * its own.
	 */
	public static final BridgeOptionLiteral BP_SYBASE_SCHEMA = new BridgeOptionLiteral("Schema", BridgeOptionType.REPOSITORY_SUBSET,
			JdbcCommonImportLiterals.BP_SCHEMA_GENERIC_NAME, JdbcCommonImportLiterals.BP_SCHEMA_GENERIC_DESC, JdbcCommonImportLiterals.BP_SCHEMA_JDBC_DEFAULT);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			JdbcCommonImportLiterals.BP_MISCELLANEOUS_NAME, JdbcCommonImportLiterals.BP_MISCELLANEOUS_DESC, JdbcCommonImportLiterals.BP_MISCELLANEOUS_DEFAULT);
}
