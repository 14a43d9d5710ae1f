/*
 * Holds the user-facing texts for the MySQL JDBC import: the bridge description, plus a name,
 * description and default for the parameters. Each literal is created as an inner TextLiteral of
 * one private collection registered under the id "JdbcMySQLImport", and get looks a literal up by
 * its key string. Many texts embed ${Collection.key} placeholders that name keys of other
 * collections, such as BridgeLib and JdbcCommonImport, instead of repeating shared wording.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class JdbcMySQLImportLiterals extends TextLiteralCollection {

	/**
	 * The constructor is private, so COLLECTION below is the only instance and every literal
	 * belongs to it.
	 */
	private JdbcMySQLImportLiterals() {
		super("JdbcMySQLImport");
	}

	/**
	 * This field must stay above the literal fields. Static initializers run in textual order, and
	 * each literal is built with COLLECTION.new. If COLLECTION were still null at that point,
	 * class initialization would fail with a NullPointerException.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcMySQLImportLiterals();
	
	/**
	 * The main description is assembled mostly from BridgeLib header placeholders. Its
	 * MySQL-specific content is the multi-model, one-model-per-schema behaviour and the SELECT,
	 * SHOW VIEW and TRIGGER permissions.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_JDBCMYSQL_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcmysql_import_description", "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a MySQL database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\n${BridgeLib.bridge_spec_common_requirements_header}\n\nSee the driver Location parameter for any JDBC driver requirements.\nSee the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n\n${BridgeLib.bridge_spec_common_authentication_methods_header}\nn/a\n\n${BridgeLib.bridge_spec_common_permissions_header}\n${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n\nIn case of the MySQL Database:\nThe username specified must have the SELECT, SHOW VIEW and TRIGGER permissions for each target MySQL schema that contains metadata.\n \n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}");
	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");
	/**
	 * The three JdbcCommonImport placeholders surround the MySQL-specific parts: the word Maven
	 * and the driver class name 'com.mysql.cj.jdbc.Driver'.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc", "${JdbcCommonImport.common_driver_location_desc1} Maven.\n\n${JdbcCommonImport.common_driver_location_desc2} 'com.mysql.cj.jdbc.Driver'.\n\n${JdbcCommonImport.common_driver_location_desc3}");
	/**
	 * The empty default means no driver location is preset.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", "");
	public static final TextLiteralCollection.TextLiteral BP_HOST_MYSQL_NAME = COLLECTION.new TextLiteral("bp_host_mysql_name", "Host");
	/**
	 * The host text allows three forms: a host name, an IP address, or a full jdbc:mysql
	 * connection string. In the last form, the port and user texts below say their own parameters
	 * are ignored.
	 */
	public static final TextLiteralCollection.TextLiteral BP_HOST_MYSQL_DESC = COLLECTION.new TextLiteral("bp_host_mysql_desc", "The host name used by JDBC to connect to the database server (localhost by default) e.g.\nMyDatabaseServer.example\n\nor its IP address, e.g.\n203.0.113.2\n\nor its fully qualified JDBC connection string, e.g.\njdbc:mysql://COMPUTER_NAME_OR_IP/DATABASE_NAME\njdbc:mysql://HOST.DATABASE_NAME:PORT/properties");
	/**
	 * This default matches the "localhost by default" wording in the host description.
	 */
	public static final TextLiteralCollection.TextLiteral BP_HOST_MYSQL_DEFAULT = COLLECTION.new TextLiteral("bp_host_mysql_default", "localhost");
	public static final TextLiteralCollection.TextLiteral BP_PORT_MYSQL_NAME = COLLECTION.new TextLiteral("bp_port_mysql_name", "Port");
	public static final TextLiteralCollection.TextLiteral BP_PORT_MYSQL_DESC = COLLECTION.new TextLiteral("bp_port_mysql_desc", "The port used by JDBC to connect to the database server (3306 by default for MySQL).\n\nSpecify only the port, any other connection details will be ignored and may cause the import to fail.\n\nThis parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port.");
	/**
	 * This default matches the 3306 named in the port description.
	 */
	public static final TextLiteralCollection.TextLiteral BP_PORT_MYSQL_DEFAULT = COLLECTION.new TextLiteral("bp_port_mysql_default", "3306");
	public static final TextLiteralCollection.TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");
	/**
	 * The user description points back to the permissions section of the main description, through
	 * the same BridgeLib header placeholder.
	 */
	public static final TextLiteralCollection.TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", "The user name used by JDBC to connect to the database server.\nThis parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n\nRefer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.");
	public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");
	public static final TextLiteralCollection.TextLiteral BP_MYSQL_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_mysql_schema_name", "Schema");
	/**
	 * The schema text documents the filter syntax: entries separated by semicolons, % for prefix,
	 * suffix or contains matches, NOT for exclusion, and single quotes for names with spaces. For
	 * example, "A%; NOT %SYS" keeps names that start with A unless they end with SYS.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MYSQL_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_mysql_schema_desc", "The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\nschema1; schema2\n\nAll user schemas are imported if that list is empty.\n\nAll system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n\nSchema name patterns using a SQL like expression syntax:\n\n- Inclusion syntax:\nusing '%, e.g.\nA%; %B; %C%; D\n- start with A or\n- end with B or\n- contain C or\n- equal D\n\n- Exclusion syntax:\nusing 'NOT\", e.g.\nA%; %B; NOT %SYS; NOT 'SYS%'\n- where (name like A% or name like %B)\n- and (name NOT like %SYS)\n- and (name NOT like 'SYS%')\n\n- Special characters:\nusing single quote, e.g.\nOneWord%; 'Two Words%'");
	/**
	 * The schema default is empty, which the schema description says means all user schemas are
	 * imported.
	 */
	public static final TextLiteralCollection.TextLiteral BP_SCHEMA_JDBC_DEFAULT = COLLECTION.new TextLiteral("bp_schema_jdbc_default", "");
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * Apart from a leading newline, the Miscellaneous description is entirely the shared
	 * JdbcCommonImport text.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "\n${JdbcCommonImport.bp_miscellaneous_desc}");
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

	public static final TextLiteralCollection.TextLiteral get(String key) {
		// The lookup delegates to the single collection, so only keys registered by the fields
		// above belong to this set.
		return COLLECTION.getLiteral(key);
	}
}
