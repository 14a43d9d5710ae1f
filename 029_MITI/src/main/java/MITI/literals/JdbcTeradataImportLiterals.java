/*
 * Holds the user-facing text of the Teradata JDBC import bridge: its long description, each
 * parameter's display name, description and default, and its error and warning messages. Each
 * literal is registered under a string id in a single collection named "JdbcTeradataImport".
 * ${...} markers inside the texts refer to literals of other collections, such as BridgeLib and
 * JdbcCommonImport. {0} and {1} markers are positional arguments filled in when a message is
 * produced. The get method looks a literal up by its id.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class JdbcTeradataImportLiterals extends TextLiteralCollection
{
  /**
   * The constructor is private, so COLLECTION is the only instance and every literal below belongs
   * to it.
   */
  private  JdbcTeradataImportLiterals()
  {
    super("JdbcTeradataImport");
  }
  
  /**
   * This must be set before the literal fields below, because static fields are initialised in
   * source order and each literal is created as an inner instance of COLLECTION.
   */
  private static TextLiteralCollection COLLECTION = new JdbcTeradataImportLiterals();
  
  /**
   * The permissions part explains why view column types need SELECT permission on views: a "SELECT
   * * FROM" statement is prepared for each view and only its metadata is read. It also lists the
   * dbc system tables on which the user needs SELECT grants.
   */
  public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_JDBCTERADATA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
	  "bridge_spec_jdbcteradata_import_description",

	  "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a TERADATA database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n\n" +
	  		
		  "This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\n" +		 		  					
		
		"${BridgeLib.bridge_spec_common_requirements_header}\n" +
		"See the driver Location parameter for any JDBC driver requirements.\n" +
		"See the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n\n" +
		
		"${BridgeLib.bridge_spec_common_authentication_methods_header}\n"+
		"n/a\n\n" +
		
		"${BridgeLib.bridge_spec_common_permissions_header}\n"+
		"${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n"+
		"\nIn case of the Teradata Database:\n"+
		"The Teradata database has methods for getting data types of view columns, however they unfortunately perform unreasonably slow. \n"+
		"Therefore, this ${BridgeLib.import_bridge_name} tries to get that information faster from the database by preparing the SELECT statement for each view that contains the data type details. \n"+		
		"This does not require the user of this ${BridgeLib.import_bridge_name} to have execute permissions, but it does require the SELECT permission on views to prepare a Select statement on it. \n\n"+
		"Select DATA on views - OPTIONAL permission required to retrieve data types of view columns (see bridge parameter 'User' for further details)\n"+
		"Teradata system tables do not expose data types of view columns. The bridge attempts to read/parse/analyze/evaluate them by issuing a prepare statement for \"SELECT * FROM\" for each of the view queries and parsing their metadata that contains the data types information.\n" +
		"The bridge does not execute the prepared statement, nor access the view's data. \n\n"+
		"stmt = db.prepareStatement(\"SELECT * FROM <customer view>\" );\nstmt.getMetaData();\n\n"+
		"The SELECT query requires the SELECT data permission on views. When the bridge is missing the required permission, it will log the warning and skip importing of view columns data types.\n\n"+
		"The user should have SELECT permission granted for every individual system table that this bridge queries metadata from:\n"+
		"grant select on dbc.tvm to [user];\n"+ 
		"grant select on dbc.dbase to [user];\n"+
		"grant select on dbc.tvfields to [user];\n"+
		"grant select on dbc.udtinfo to [user];\n"+
		"grant select on dbc.idcol to [user];\n"+
		"grant select on dbc.udfinfo to [user];\n\n"+
		
		"${BridgeLib.bridge_spec_common_faq_header}\n"+
		"Q: Cannot find the native type: TABLE?\nA: Teradata has recently changed the Table's Native Type from TABLE to PERMANENT.\n\n"+	
		
		"${BridgeLib.bridge_spec_common_limitations_header}\n" +		
		" \n"+
		
		"${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * Teradata connection parameters
	 */
	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");
	/**
	 * The driver class named here, com.teradata.jdbc.TeraDriver, is the same class name that
	 * TeradataImportBridge passes to ImportOptions, so the two must be changed together.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc", "The file directory where the JDBC driver files are located.\n\n${JdbcCommonImport.common_driver_location_desc2} 'com.teradata.jdbc.TeraDriver'.\n\n${JdbcCommonImport.common_driver_location_desc3}");
	/**
	 * An empty default leaves the driver location unset until the user gives one.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", "");
	
	public static final TextLiteralCollection.TextLiteral BP_DBMS_HOST_NAME = COLLECTION.new TextLiteral("bp_dbms_host_name", "Host");
	/**
	 * The sample TeraDriver URL ends in TMODE=ANSI,CHARSET=UTF16, the same pair that createOptions
	 * appends when it builds the URL from a plain host name.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DBMS_HOST_DESC = COLLECTION.new TextLiteral("bp_dbms_host_desc",
			"The host name used by JDBC to connect to the database server (localhost by default) e.g.\nMyDatabaseServer.com\n\n"+
					"or its IP address, e.g.\n192.169.1.2\n\n"+
					"or its fully qualified JDBC connection string, e.g.\njdbc:odbc:YOUR_DSN, " +
					"or when using the TeraDriver\njdbc:teradata://COMPUTER_NAME_OR_IP/TMODE=ANSI,CHARSET=UTF16  (for native java driver)");
	/**
	 * localhost is the default host, matching the value named in the description above.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DBMS_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_dbms_host_default", "localhost");

	public static final TextLiteralCollection.TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");
	public static final TextLiteralCollection.TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", 
			"The user name used by JDBC to connect to the database server.\n\n"+
			"This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n\n" +
			"Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.");
	public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");
	
	public static final TextLiteralCollection.TextLiteral BP_TERADATA_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_teradata_schema_name", "Schema");
	/**
	 * The text describes the semicolon list and SQL LIKE syntax that the bridge hands to
	 * SqlFilterParser for schema filtering. For example, "A%; NOT %SYS" keeps names starting with
	 * A unless they end in SYS.
	 */
	public static final TextLiteralCollection.TextLiteral BP_TERADATA_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_teradata_schema_desc",
			"The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\n"
			+ "schema1; schema2\n\nAll user schemas are imported if that list is empty.\n\n"
			+ "All system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n\n"
			+ "Schema name patterns using SQL LIKE expressions syntax:\n\n"
			+ "- Inclusion syntax:\nusing '%, e.g.\nA%; %B; %C%; D\n- start with A or\n- end with B or\n- contain C or\n- equal D\n\n"
			+ "- Exclusion syntax:\nusing 'NOT\", e.g.\nA%; %B; NOT %SYS; NOT 'SYS%'\n- where (name like A% or name like %B)\n- and (name NOT like %SYS)\n- and (name NOT like 'SYS%')\n\n"
			+ "- Special characters:\nusing single quote, e.g.\nOneWord%; 'Two Words%'");
	/**
	 * The field name has no TERADATA part, unlike the name and description fields, but its id
	 * still registers it in this collection.
	 */
	public static final TextLiteralCollection.TextLiteral BP_SCHEMA_DEFAULT = COLLECTION.new TextLiteral("bp_schema_default", "");

	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_TERADATA_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_teradata_name", "Miscellaneous");
	/**
	 * The description adds only a leading line break to the shared Miscellaneous text of
	 * JdbcCommonImport.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_TERADATA_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_teradata_desc", 
			"\n${JdbcCommonImport.bp_miscellaneous_desc}");

	/**
	 * {0} takes example names of views that could not be selected from.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_VIEW_ACCESS = COLLECTION.new TextLiteral("err_view_access", 
			"The bridge does not have SELECT permissions on Views. They are necessary for detecting data types of view columns (see the bridge documentation for details). Here are examples of these views: {0}");

	/**
	 * {0} is the number of views shown and {1} the total number of views without SELECT
	 * permission.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_VIEW_ACCESS_TOTAL = COLLECTION.new TextLiteral("err_view_access_total", 
			"The bridge showed {0} Views that does not have SELECT permissions only but there are {1} such Views.");

	/**
	 * {0} takes the kind of the referenced object and {1} its name.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_VWCOLTP_SRC_UNKNOWN = COLLECTION.new TextLiteral("err_vwcoltp_src_unknown", 
			"The view column data type resolver can't load referenced {0}  '{1}'.");

	/**
	 * The text asks for UTF16, the charset createOptions expects in a connection string supplied
	 * by the user.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_UNEXPECTED_CHARSET = COLLECTION.new TextLiteral("wrn_unexpected_charset", 
			"Unexpected CHARSET detected. Please specify UTF16.");

	/**
	 * The text asks for ANSI, the transaction mode createOptions expects in a connection string
	 * supplied by the user.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_UNEXPECTED_TMODE = COLLECTION.new TextLiteral("wrn_unexpected_tmode", 
			"Unexpected TMODE detected. Please specify ANSI.");
	
	/**
	 * The lookup is delegated to the single COLLECTION instance by literal id, such as
	 * "bp_user_name".
	 */
	public static final TextLiteral get(String literalId) { return COLLECTION.getLiteral(literalId); }
}
