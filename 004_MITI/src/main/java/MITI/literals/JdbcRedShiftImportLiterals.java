/*
 * Holds the English default text for the Redshift import bridge's specification and for its
 * parameter names, descriptions and defaults, as TextLiteral constants of one collection named
 * JdbcRedShiftImport. Each literal pairs a key with its text, and the key is always the field name
 * in lower case. The text may embed ${Name.key} references whose first part names another
 * collection, such as BridgeLib or JdbcCommonImport. Callers reach a literal either through its
 * field or by key through get.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Localized literals for the JdbcRedShiftImport package.
 */
public class JdbcRedShiftImportLiterals extends TextLiteralCollection {

	/**
	 * Private, so COLLECTION holds the only instance. The name passed up identifies this
	 * collection.
	 */
	private JdbcRedShiftImportLiterals() {
		super( "JdbcRedShiftImport" );
	}

	/**
	 * Must stay above every TextLiteral field. Static fields initialize in textual order, and each
	 * literal is created as an inner instance of COLLECTION, so moving this line lower would hand them
	 * null.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcRedShiftImportLiterals();

	/**
	 * Bridge specification text. Its sections are introduced by BridgeLib header references, and
	 * the permissions section names the system tables and the one system function the user needs
	 * rights on.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_JDBCREDSHIFT_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral( "bridge_spec_jdbcredshift_import_description", "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Amazon Redshift database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n" +
		"\n" +
		"This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n" +
		"\n" +
		"${BridgeLib.bridge_spec_common_requirements_header}\n" +
		"See the driver Location parameter for any JDBC driver requirements.\n" +
		"See the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n" +
		"\n" +
		"${BridgeLib.bridge_spec_common_authentication_methods_header}\n" +
		"n/a\n" +
		"\n" +
		"${BridgeLib.bridge_spec_common_permissions_header}\n" +
		"${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n" +
		"\n" +
		"${BridgeLib.bridge_spec_common_permissions_database_disclaimer}\n" +
		"\n" +
		"In case of the Amazon Redshift database:\n" +
		"The user should have SELECT permission granted for every individual system table that this bridge queries metadata from:\n" +
		"svv_external_tables\n" +
		"svv_external_columns\n" +
		"svv_table_info\n" +
		"information_schema.routines\n" +
		"information_schema.parameters\n" +
		"pg_views\n" +
		"pg_database\n" +
		"pg_description\n" +
		"And user shold have EXECUTE permission granted for system function that this bridge queries metadata from:\n" +
		"pg_get_late_binding_view_cols\n" +
		" \n" +
		"${BridgeLib.bridge_spec_common_faq_header}\n" +
		"n/a\n" +
		"\n" +
		"${BridgeLib.bridge_spec_common_limitations_header}\n" +
		"\n" +
		"${BridgeLib.bridge_spec_common_support_header}" );

	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral( "bp_driver_location_name", "Driver location" );

	/**
	 * Built from three JdbcCommonImport fragments, with Maven and the Redshift driver class name
	 * placed between them.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral( "bp_driver_location_desc", "${JdbcCommonImport.common_driver_location_desc1} Maven.\n" +
		"\n" +
		"${JdbcCommonImport.common_driver_location_desc2} 'com.amazon.redshift.jdbc42.Driver'.\n" +
		"\n" +
		"${JdbcCommonImport.common_driver_location_desc3}" );

	/**
	 * Empty default, so no driver location is preset.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral( "bp_driver_location_default", "" );

	public static final TextLiteralCollection.TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral( "bp_host_name", "Host" );

	/**
	 * Per this text, Host accepts a host name, an IP address or a full JDBC connection string.
	 */
	public static final TextLiteralCollection.TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral( "bp_host_desc", "The host name used by JDBC to connect to the database server (localhost by default) e.g.\n" +
		"MyDatabaseServer.com\n" +
		"\n" +
		"or its IP address, e.g.\n" +
		"203.0.113.2\n" +
		"\n" +
		"or its fully qualified JDBC connection string e.g.\n" +
		"databasename.cuca6efcvrxy.us-west-2.redshift.amazonaws.com\n" +
		"\n" +
		"For more details, go to https://docs.aws.amazon.com/redshift/latest/mgmt/configure-jdbc-connection.html#obtain-jdbc-url" );

	/**
	 * Matches the localhost default stated in BP_HOST_DESC, so keep the two in step when changing
	 * either.
	 */
	public static final TextLiteralCollection.TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral( "bp_host_default", "localhost" );

	public static final TextLiteralCollection.TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral( "bp_port_name", "Port" );

	/**
	 * The text states that the port is ignored when Host already carries one.
	 */
	public static final TextLiteralCollection.TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral( "bp_port_desc", "The port used by JDBC to connect to the database server (5439 by default for Amazon Redshift).\n" +
		"This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port." );

	/**
	 * 5439 is the Redshift port named in BP_PORT_DESC, and the two must agree.
	 */
	public static final TextLiteralCollection.TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral( "bp_port_default", "5439" );

	public static final TextLiteralCollection.TextLiteral BP_DATABASE_NAME = COLLECTION.new TextLiteral( "bp_database_name", "Database" );

	public static final TextLiteralCollection.TextLiteral BP_DATABASE_DESC = COLLECTION.new TextLiteral( "bp_database_desc", "The name of the database instance to import." );

	/**
	 * Empty default, so no database name is preset.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DATABASE_DEFAULT = COLLECTION.new TextLiteral( "bp_database_default", "" );

	public static final TextLiteralCollection.TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral( "bp_user_name", "User" );

	/**
	 * The text states that the user is ignored when the Host connection string already includes
	 * one.
	 */
	public static final TextLiteralCollection.TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral( "bp_user_desc", "The user name used by JDBC to connect to the database server.\n" +
		"\n" +
		"This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name." );

	public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral( "bp_user_default", "" );

	/**
	 * Literals for the Amazon IAM access key pair. Both defaults below are empty, so neither
	 * credential is preset.
	 */
	public static final TextLiteralCollection.TextLiteral BP_ACCESS_KEY_ID = COLLECTION.new TextLiteral( "bp_access_key_id", "Access key ID" );

	public static final TextLiteralCollection.TextLiteral BP_ACCESS_KEY_ID_DESC = COLLECTION.new TextLiteral( "bp_access_key_id_desc", "The Access key ID provided by Amazon IAM service" );

	public static final TextLiteralCollection.TextLiteral BP_ACCESS_KEY_ID_DEFAULT = COLLECTION.new TextLiteral( "bp_access_key_id_default", "" );

	public static final TextLiteralCollection.TextLiteral BP_SECRET_ACCESS_KEY = COLLECTION.new TextLiteral( "bp_secret_access_key", "Secret access key" );

	public static final TextLiteralCollection.TextLiteral BP_SECRET_ACCESS_KEY_DESC = COLLECTION.new TextLiteral( "bp_secret_access_key_desc", "The Secret access key provided by Amazon IAM service " );

	public static final TextLiteralCollection.TextLiteral BP_SECRET_ACCESS_KEY_DEFAULT = COLLECTION.new TextLiteral( "bp_secret_access_key_default", "" );

	public static final TextLiteralCollection.TextLiteral BP_SCHEMA_NAME = COLLECTION.new TextLiteral( "bp_schema_name", "Schema" );

	/**
	 * Explains semicolon-separated schema patterns: % wildcards include, NOT excludes, and single
	 * quotes wrap names with special characters. For example, A%; NOT %SYS keeps names starting
	 * with A unless they end in SYS. An empty list means all user schemas, and system schemas need
	 * the -s miscellaneous option.
	 */
	public static final TextLiteralCollection.TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral( "bp_schema_desc", "The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\n" +
		"schema1; schema2\n" +
		"\n" +
		"All user schemas are imported if that list is empty.\n" +
		"\n" +
		"All system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n" +
		"\n" +
		"Schema name patterns using a SQL like expression syntax:\n" +
		"\n" +
		"- Inclusion syntax:\n" +
		"using '%, e.g.\n" +
		"A%; %B; %C%; D\n" +
		"- start with A or\n" +
		"- end with B or\n" +
		"- contain C or\n" +
		"- equal D\n" +
		"\n" +
		"- Exclusion syntax:\n" +
		"using 'NOT\", e.g.\n" +
		"A%; %B; NOT %SYS; NOT 'SYS%'\n" +
		"- where (name like A% or name like %B)\n" +
		"- and (name NOT like %SYS)\n" +
		"- and (name NOT like 'SYS%')\n" +
		"\n" +
		"- Special characters:\n" +
		"using single quote, e.g.\n" +
		"OneWord%; 'Two Words%'" );

	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral( "bp_miscellaneous_name", "Miscellaneous" );

	/**
	 * Starts with a newline, then pulls in the whole shared miscellaneous description from
	 * JdbcCommonImport.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral( "bp_miscellaneous_desc", "\n" + "${JdbcCommonImport.bp_miscellaneous_desc}" );

	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral( "bp_miscellaneous_default", "" );

	/**
	 * Looks up a literal by its key in COLLECTION. For example, get("bp_port_default") yields the
	 * literal holding 5439. What an unknown key returns is up to getLiteral.
	 */
	public static final TextLiteralCollection.TextLiteral get( String literalName ) {
		return COLLECTION.getLiteral( literalName );
	}
}
