/*
 * Defines the user-facing texts of the PostgreSQL JDBC import bridge as one TextLiteralCollection
 * named JdbcPostgreSqlImport, where each constant pairs a key with its default English text. The
 * parameter and message declarations in MBI_JDBCPOST take these constants as names, descriptions,
 * defaults and message texts. Some texts embed ${Collection.key} references to texts of other
 * collections.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** The texts of the PostgreSQL import bridge. */
public class JdbcPostgreSqlImportLiterals extends TextLiteralCollection {

	/**
	 * Private, so COLLECTION below is the only instance; the name passed to super is the same
	 * string that MBI_JDBCPOST.prefix() returns.
	 */
	private JdbcPostgreSqlImportLiterals() {
		super("JdbcPostgreSqlImport");
	}

	/**
	 * Must stay above the constants: static fields initialize in textual order, and each
	 * COLLECTION.new TextLiteral needs COLLECTION to be non-null, so moving it below them would
	 * throw a NullPointerException during class initialization.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcPostgreSqlImportLiterals();

	/**
	 * Each TextLiteral takes a key, unique within this collection, and its default text; the key,
	 * not the Java field name, identifies the text, so changing a key changes which text it is.
	 */
	public static final TextLiteral BRIDGE_SPEC_JDBCPOSTGRESQL_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcpostgresql_import_description",
			"This ${BridgeLib.import_bridge_name} uses a JDBC connection to a PostgreSQL database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n\n"
			+ "${BridgeLib.bridge_spec_common_requirements_header}\n\nSee the driver Location parameter for any JDBC driver requirements.\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}");
	public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");
	public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc",
			"${JdbcCommonImport.common_driver_location_desc1} Maven.\n\n${JdbcCommonImport.common_driver_location_desc2} 'org.postgresql.Driver'.\n\n${JdbcCommonImport.common_driver_location_desc3}");
	public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", "");
	public static final TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host");
	public static final TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc",
			"The host name used by JDBC to connect to the database server (localhost by default), or its fully qualified JDBC connection string, e.g.\njdbc:postgresql://HOST:PORT/DATABASE");
	public static final TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "localhost");
	public static final TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral("bp_port_name", "Port");
	public static final TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral("bp_port_desc", "The port used by JDBC to connect to the database server (5432 by default for PostgreSQL).");
	/**
	 * Kept as text even though the Port option is NUMERIC; it must parse as a number and agree
	 * with the port named in BP_PORT_DESC.
	 */
	public static final TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_port_default", "5432");
	public static final TextLiteral BP_DATABASE_NAME = COLLECTION.new TextLiteral("bp_database_name", "Database");
	public static final TextLiteral BP_DATABASE_DESC = COLLECTION.new TextLiteral("bp_database_desc",
			"The database(s) to import, as a comma or semicolon separated list, e.g.\ndb1; db2\n\nSeveral databases give one model per database.");
	/**
	 * Only the description is PostgreSQL-specific; MBI_JDBCPOST takes the schema option's name and
	 * default from the common JDBC literals.
	 */
	public static final TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_schema_desc", "${JdbcCommonImport.bp_schema_generic_desc}");
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
			"${JdbcCommonImport.bp_miscellaneous_desc}\n\n"
			+ "-submodel.database\nImports one model per database (catalog) rather than one model per schema.");
	/**
	 * Warning text that MBI_JDBCPOST uses as message W0001.
	 */
	public static final TextLiteral PARAMETER_TRACK_COMMIT_TIMESTAMP_IS_NOT_SET = COLLECTION.new TextLiteral("parameter_track_commit_timestamp_is_not_set",
			"The server parameter 'track_commit_timestamp' is off, so the bridge cannot tell which schemas changed since the last import.");
	/**
	 * {0} is the slot for the schema names; MBI_JDBCPOST uses this text as message W0002.
	 */
	public static final TextLiteral WRN_WILL_ATTEMPT_LOAD_SCHEMA = COLLECTION.new TextLiteral("wrn_will_attempt_load_schema",
			"The schema(s) '{0}' will be loaded again, whether they changed or not.");
}
