/*
 * Declares the options of the JdbcMySQLImport bridge as shared static constants. Each is a
 * BridgeOptionLiteral built from a fixed key, an option type, and the name, description and
 * default text taken from JdbcMySQLImportLiterals.
 */
package MITI.messages.MIRJdbcMySQL;

import MITI.literals.JdbcMySQLImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.TextLiteralCollection;

public class MBI_JDBCMSQL
{
	private static final String PREFIX = "JdbcMySQLImport";

	/**
	 * Always returns the fixed PREFIX value and holds no other state.
	 */
	public static String prefix()
	{
		return PREFIX;
	}

	/* bridge parameters for JdbcMySQLImport */

	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = 
			new BridgeOptionLiteral("Driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY, JdbcMySQLImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcMySQLImportLiterals.BP_DRIVER_LOCATION_DESC, JdbcMySQLImportLiterals.BP_DRIVER_LOCATION_DEFAULT) ;

	/**
	 * Re-exposes the host default through this class; BP_HOST_MYSQL below is built with that same
	 * literal.
	 */
	public static final TextLiteralCollection.TextLiteral	BP_HOST_MYSQL_DEFAULT = JdbcMySQLImportLiterals.BP_HOST_MYSQL_DEFAULT;
	public static final BridgeOptionLiteral	BP_HOST_MYSQL = 
			new BridgeOptionLiteral("Host", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcMySQLImportLiterals.BP_HOST_MYSQL_NAME, JdbcMySQLImportLiterals.BP_HOST_MYSQL_DESC, JdbcMySQLImportLiterals.BP_HOST_MYSQL_DEFAULT);

	/**
	 * Re-exposes the port default through this class, just as is done for the host.
	 */
	public static final TextLiteralCollection.TextLiteral	BP_PORT_MYSQL_DEFAULT = JdbcMySQLImportLiterals.BP_PORT_MYSQL_DEFAULT;
	/**
	 * Typed NUMERIC, unlike the host and user options, which are typed STRING.
	 */
	public static final BridgeOptionLiteral	BP_PORT_MYSQL = 
			new BridgeOptionLiteral("Port", BridgeOptionLiteral.BridgeOptionType.NUMERIC, JdbcMySQLImportLiterals.BP_PORT_MYSQL_NAME, JdbcMySQLImportLiterals.BP_PORT_MYSQL_DESC, JdbcMySQLImportLiterals.BP_PORT_MYSQL_DEFAULT);

	public static final BridgeOptionLiteral	BP_USER = 
			new BridgeOptionLiteral("User", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcMySQLImportLiterals.BP_USER_NAME, JdbcMySQLImportLiterals.BP_USER_DESC, JdbcMySQLImportLiterals.BP_USER_DEFAULT);

	/**
	 * Typed REPOSITORY_SUBSET, and its default is the JDBC schema default literal rather than one
	 * named for MySQL.
	 */
	public static final BridgeOptionLiteral BP_MYSQL_SCHEMA =
			new BridgeOptionLiteral("Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, JdbcMySQLImportLiterals.BP_MYSQL_SCHEMA_NAME, JdbcMySQLImportLiterals.BP_MYSQL_SCHEMA_DESC, JdbcMySQLImportLiterals.BP_SCHEMA_JDBC_DEFAULT);

	/**
	 * A free-form STRING option with its own name, description and default literals.
	 */
	public static final BridgeOptionLiteral	BP_MISCELLANEOUS = 
			new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcMySQLImportLiterals.BP_MISCELLANEOUS_NAME, JdbcMySQLImportLiterals.BP_MISCELLANEOUS_DESC, JdbcMySQLImportLiterals.BP_MISCELLANEOUS_DEFAULT);
}
