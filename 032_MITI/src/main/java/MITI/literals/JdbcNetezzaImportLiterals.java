/*
 * Holds the English texts for the Netezza JDBC import bridge under the collection name
 * "JdbcNetezzaImport". It contains one bridge description, plus a name and a description literal
 * for each of driver location, host, port, database, user, schema and miscellaneous; every one of
 * these except schema also has a default. Every literal is created through the single static
 * COLLECTION instance, and get looks any of them up by its key.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class JdbcNetezzaImportLiterals extends TextLiteralCollection
{
	/**
	 * Private, so COLLECTION below is the only instance.
	 */
	private JdbcNetezzaImportLiterals()
	{
		super( "JdbcNetezzaImport" );
	}

	/**
	 * Must stay declared above the literal fields. Static fields initialize in textual order, and
	 * each literal is created as an inner instance of COLLECTION, which would throw
	 * NullPointerException if COLLECTION were still null.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcNetezzaImportLiterals();

	/**
	 * Each key is the lower-case form of its field name. The text embeds ${...} references to
	 * BridgeLib entries for the bridge name and section headers. Its permissions section lists one
	 * GRANT LIST statement for each object kind: database, table, view, procedure, function and
	 * synonym.
	 */
	public static final TextLiteral BRIDGE_SPEC_JDBCNETEZZA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral( "bridge_spec_jdbcnetezza_import_description", "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a IBM Netezza database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)" +
		"to produce the data flow lineage.\n" +
		"\n" +
		"This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).  \n" +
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
		"In case of the IBM Netezza Database:\n" +
		"GRANT LIST ON [database] TO [user];\n" +
		"GRANT LIST ON [database].[schema].TABLE TO [user];\n" +
		"GRANT LIST ON [database].[schema].VIEW TO [user];\n" +
		"GRANT LIST ON [database].[schema].PROCEDURE TO [user];\n" +
		"GRANT LIST ON [database].[schema].FUNCTION TO [user];\n" +
		"GRANT LIST ON [database].[schema].SYNONYM TO [user];\n" +
		"\n" +
		"${BridgeLib.bridge_spec_common_faq_header}\n" +
		"n/a\n" +
		"\n" +
		"${BridgeLib.bridge_spec_common_limitations_header}\n" +
		"\n" +
		"${BridgeLib.bridge_spec_common_support_header}" );

	public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral( "bp_driver_location_name", "Driver location" );
	/**
	 * Names the driver class org.netezza.Driver that must be found among the JARs in that folder.
	 */
	public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral( "bp_driver_location_desc", "The JDBC driver folder location where all found JAR files will be added to the CLASSPATH.\n" +
		"The IBM Netezza JDBC driver default location is: ${MODEL_BRIDGE_HOME}/java/Jdbc/netezza\n" +
		"\n" +
		"The 'org.netezza.Driver' JDBC driver with the 'Netezza JDBC Driver' name is required." );
	public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral( "bp_driver_location_default", "" );
	public static final TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral( "bp_host_name", "Host" );
	public static final TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral( "bp_host_desc", "The host name used by JDBC to connect to the database server (localhost by default) e.g.\n" +
		"MyDatabaseServer.com\n" +
		"\n" +
		"or its IP address, e.g.\n" +
		"203.0.113.2\n" +
		"\n" +
		"or its full qualified JDBC connection string, e.g.\n" +
		"jdbc:netezza://COMPUTER_NAME_OR_IP:PORT/DBname" );
	public static final TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral( "bp_host_default", "localhost" );
	public static final TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral( "bp_port_name", "Port" );
	public static final TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral( "bp_port_desc", "The port used by JDBC to connect to the database server (5480 by default for IBM Netezza).\n" +
		"This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port." );
	/**
	 * The value 5480 is also quoted in the port description above, so the two texts must change
	 * together.
	 */
	public static final TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral( "bp_port_default", "5480" );
	public static final TextLiteral BP_DATABASE_NAME = COLLECTION.new TextLiteral( "bp_database_name", "Database" );
	public static final TextLiteral BP_DATABASE_DESC = COLLECTION.new TextLiteral( "bp_database_desc", "The name of the database instance to import." );
	public static final TextLiteral BP_DATABASE_DEFAULT = COLLECTION.new TextLiteral( "bp_database_default", "" );
	public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral( "bp_user_name", "User" );
	/**
	 * Like the port, the user name is ignored when the Host value is a connection string that
	 * already contains one.
	 */
	public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral( "bp_user_desc", "The user name used by JDBC to connect to the database server.\n" +
		"This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n" +
		"\n" +
		"Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation." );
	public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral( "bp_user_default", "" );
	public static final TextLiteral BP_SCHEMA_NAME = COLLECTION.new TextLiteral( "bp_schema_name", "Schema" );
	/**
	 * Entries are separated by semicolons. For example, "A%; %B; NOT %SYS" reads as (name like A%
	 * or name like %B) and name not like %SYS. An empty list imports all user schemas, and system
	 * schemas need the -s option. No schema default literal is declared.
	 */
	public static final TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral( "bp_schema_desc", "The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\n" +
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
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral( "bp_miscellaneous_name", "Miscellaneous" );
	/**
	 * The description is a newline followed by a reference to the common JDBC miscellaneous text,
	 * so the actual option list lives in the JdbcCommonImport collection.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral( "bp_miscellaneous_desc", "\n${JdbcCommonImport.bp_miscellaneous_desc}" );
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral( "bp_miscellaneous_default", "" );

	/**
	 * Lookup goes through COLLECTION.getLiteral, so the id must be the string key given to a
	 * literal, such as "bp_port_default", not the Java field name.
	 */
	public static final TextLiteral get( String id )
	{
		return COLLECTION.getLiteral( id );
	}

}
