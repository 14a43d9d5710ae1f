/*
 * Holds fixed identifiers for a JDBC import bridge: a prefix string behind a static accessor, and
 * six option descriptors built once at class load. Each descriptor pairs a label and a
 * BridgeOptionType with the name, description and default kept in JdbcSpannerImportLiterals.
 * Driver location is a DIRECTORY, key is a FILE, and the other four are STRING, so each option
 * names the kind of input it takes.
 */
package MITI.messages.MIRJdbcSpanner;

import MITI.literals.JdbcSpannerImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;

/**
 * All members are static, so callers read them without creating an instance, and the final fields
 * cannot be reassigned.
 */
public class MBI_JDBCSPANNER {
	
	/**
	 * The constant string for identifying this bridge
	 */
	private static final String PREFIX = "JdbcSpannerImport";

	/**
	 * Gets the bridge prefix.
	 *
	 * @return the PREFIX.
	 */
	public static String prefix() {
		// Returns the same private constant on each call, so every caller gets one identical
		// prefix string.
		return PREFIX;
	}
	
	/**
	 * Driver location
	 */
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location",
			BridgeOptionType.DIRECTORY,JdbcSpannerImportLiterals.BP_DRIVER_LOCATION_NAME,
			JdbcSpannerImportLiterals.BP_DRIVER_LOCATION_DESC,  JdbcSpannerImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	/**
	 * Project
	 */
	public static final BridgeOptionLiteral BP_PROJECT = new BridgeOptionLiteral("Project",
			BridgeOptionType.STRING,JdbcSpannerImportLiterals.BP_PROJECT_NAME,
			JdbcSpannerImportLiterals.BP_PROJECT_DESC,  JdbcSpannerImportLiterals.BP_PROJECT_DEFAULT);
	
	/**
	 * Instance
	 */
	public static final BridgeOptionLiteral BP_INSTANCE = new BridgeOptionLiteral("Instance",
			BridgeOptionType.STRING,JdbcSpannerImportLiterals.BP_INSTANCE_NAME,
			JdbcSpannerImportLiterals.BP_INSTANCE_DESC, JdbcSpannerImportLiterals.BP_INSTANCE_DEFAULT);
	
	/**
	 * Key
	 */
	public static final BridgeOptionLiteral BP_KEY = new BridgeOptionLiteral("Key",
			BridgeOptionType.FILE,JdbcSpannerImportLiterals.BP_KEY_NAME,
			JdbcSpannerImportLiterals.BP_KEY_DESC, JdbcSpannerImportLiterals.BP_KEY_DEFAULT);
	
	/**
	 * Database
	 */
	public static final BridgeOptionLiteral BP_DATABASE = new BridgeOptionLiteral("Database",
			BridgeOptionType.STRING,JdbcSpannerImportLiterals.BP_DATABASE_NAME,
			JdbcSpannerImportLiterals.BP_DATABASE_DESC,  JdbcSpannerImportLiterals.BP_DATABASE_DEFAULT);

	/**
	 * Miscellaneous
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous",
			BridgeOptionType.STRING,JdbcSpannerImportLiterals.BP_MISCELLANEOUS_NAME,
			JdbcSpannerImportLiterals.BP_MISCELLANEOUS_DESC, JdbcSpannerImportLiterals.BP_MISCELLANEOUS_DEFAULT);
}
