/*
 * Supplies the user-facing text for a JDBC metadata import: the bridge description, each
 * parameter's name, description and default, the labels for enumerated options, and the progress,
 * warning and error messages shown during an import. A single private instance, COLLECTION, is
 * built while the class initializes. Every public constant is a TextLiteral created as an inner
 * object of that instance, from a lookup key and its text. Callers either use a constant directly
 * or pass a key string to get, which asks the same instance. Static fields initialize in source
 * order, so COLLECTION must stay declared above every literal.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Subclassing TextLiteralCollection lets the inherited inner type TextLiteral be named without
 * qualification below. It also lets COLLECTION, typed as the superclass, create the literals and
 * answer getLiteral lookups.
 */
public class JdbcCommonImportLiterals extends TextLiteralCollection {

	/**
	 * Private, so the only instance is the one assigned to COLLECTION below. The name string goes
	 * straight to the superclass constructor, and what is done with it is decided there.
	 */
	private JdbcCommonImportLiterals() {
		super("JdbcCommonImport");
	}

	// This is the collection instance for this class.
	private static TextLiteralCollection COLLECTION = new JdbcCommonImportLiterals();

	/**
	 * COLLECTION.new TextLiteral(...) is Java's form for creating an inner-class object bound to
	 * an explicit enclosing instance, so every literal here belongs to COLLECTION. COLLECTION is
	 * set before this line only because it is declared above. Moving that declaration below the
	 * literals would leave it null here, and class initialization would fail with an
	 * ExceptionInInitializerError caused by a NullPointerException. The text is one long
	 * concatenated string whose sections are separated by blank-line pairs. Its ${...} tokens are
	 * kept as written, because nothing in this class expands them.
	 */
	public static final TextLiteral BRIDGE_SPEC_JDBC_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbc_import_description", 
            "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a database server to extract all its metadata "
            + "(e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data "
            + "flow lineage.\n\n"
            
            + "WARNING\n"
            + "The JDBC driver used by this ${BridgeLib.import_bridge_name} have limited implementation to extract advanced "
            + "metadata such as Synonyms, View dependencies, Candidate keys, Stored Procedures, etc. In such case, more advanced "
            + "queries have to be made to the proprietary system tables, which are specific to each database. Furthermore, such "
            + "queries have to be performed  using the native drivers provided by each database vendor.\n\n"
            
            + "This generic JDBC database bridge has only been tested with Oracle, IBM DB2 (DB/2 UDB databases only), "
            + "Microsoft SQL Server, Sybase and Teradata, (and again provide less metadata than the specific database bridges), "
            + "and no claims are made for metadata access when using this ${BridgeLib.import_bridge_name} with any other database.\n"
            + "Therefore, we recommend using the dedicated database import bridges to access metadata from Oracle, IBM DB2 (DB/2 UDB databases), "
            + "Microsoft SQL Server, Sybase and Teradata.\n\n"
            
            + "${BridgeLib.bridge_spec_common_requirements_header}\n"
            + "See the driver Location parameter for any JDBC driver requirements.\n"
            + "See the User parameter for any user permission requirements.\n\n"
            
            + "Driver details:\n"
            + "- you may use any JDBC driver that supports JDBC 4.0\n"
            + "- driver JARs location: ${MODEL_bridge_home}/java/Jdbc/generic\n"
            + " \n"
 
             + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "Q: How does this ${BridgeLib.import_bridge_name} load the JDBC driver I want to use?\n"
            + "A: The directory or jar file pathname must be set in the 'driver path' bridge parameter or in"
            + " the system CLASSPATH environment variable before starting this ${BridgeLib.import_bridge_name}. \n\n"
 
            + "Q: Does my driver require any java security permissions in order to run?\n"
            + "A: Some drivers do require additional security permissions to be granted at runtime. "
            + "You can grant additional permissions to the driver by editing the 'java.policy' file as below:\n"
            + "grant codeBase 'file:/C:/oracle/ora9/jdbc/lib/classes12.zip' {\n"
            + "  permission java.security.AllPermission;\n"
            + "};\n"
            + "Please read your driver documentation for details.\n"
            + "This 'java.policy' file needs to be created in the same directory as the executable,  usually ''${MODEL_BRIDGE_HOME}/java'\n\n"

            + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
            + "${BridgeLib.bridge_spec_common_support_header}"
			);

	/**
	 * The driver-location description is split over three literals. This one ends mid-sentence on
	 * 'from' and the next one ends on 'is', so whatever joins them must append further text after
	 * each. This class never joins them itself.
	 */
	public static final TextLiteral COMMON_DRIVER_LOCATION_DESC1 = COLLECTION.new TextLiteral(
			"common_driver_location_desc1",
			"The file directory where the JDBC driver files are located. When the value is empty (default), the bridge tries to download the driver files from");

	public static final TextLiteral COMMON_DRIVER_LOCATION_DESC2 = COLLECTION.new TextLiteral("common_driver_location_desc2", "The default driver class name is");

	/**
	 * Names the -driver.className option, so this wording has to keep matching the option of the
	 * same name listed in BP_MISCELLANEOUS_DESC.
	 */
	public static final TextLiteral COMMON_DRIVER_LOCATION_DESC3 = COLLECTION.new TextLiteral(
			"common_driver_location_desc3",
			"If the driver specified has a different class name, specify that name using the -driver.className option in the Miscellaneous bridge parameter.");

	/**
	 * Each bridge parameter follows the same pattern of literals: a short NAME label such as
	 * 'User', a DESC explanation and, for most parameters, a DEFAULT text.
	 */
	public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");

	/**
	 * The description explains why the user may be left empty and why a read-only account still
	 * needs system-table access. It refers to the Host parameter, and BP_USER_DEFAULT below
	 * supplies the empty default it describes.
	 */
	public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral(
			"bp_user_desc",
            "The user name used by JDBC to connect to the database server.\n"
            + "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n\n"

            + "USER PERMISSIONS\n"
            + "As with any other bridges, this ${BridgeLib.import_bridge_name} is warranted to be read only and only extracts metadata. "
            + "Therefore the user of this ${BridgeLib.import_bridge_name} requires much less permissions than classic users needing to "
            + "read/write data.\n\n"

            + "However, this ${BridgeLib.import_bridge_name} needs a user with (read only) access to system tables in order to access advanced "
            + "metadata such as the SQL of views or stored procedures which are not implemented in the metadata portion of the JDBC driver, "
            + "therefore the Database Administrator (DBA) needs to be involved in order get the proper user with enough permissions.\n\n"

            + "Note that there are no specific instructions as to what are the minimal set of permissions required as it varies from different "
            + "database types and versions.  In order to ensure that this ${BridgeLib.import_bridge_name} is working properly, one must first "
            + "import using this ${BridgeLib.import_bridge_name} with a FULL Sys Admin type username (all permissions), i.e., the same type of "
            + "username that is used to create and maintain the DB. Once this ${BridgeLib.import_bridge_name} is working properly against a given "
            + "DB, then the DBA may create a user with lesser privileges that still produce a successful result.\n\n"

            + "USER IS OPTIONAL\n"
            + "The user parameter is optional as:\n"
            + "\n- no user credentials are needed:\n" 
            + "for some databases such as Microsoft Access.\n"
            + "- the user credentials may be embedded the Host parameter:\n"
            + "for some databases such as Oracle and Microsoft SQL Server.\n"
            + "\n- the user credentials may be part of an integrity security:\n"
            + "for Microsoft SQL Server, see http://msdn.microsoft.com/en-us/library/ms378428.aspx#Connectingintegrated\n"
            + "In this case, this ${BridgeLib.import_bridge_name} will attempt to connect with this type of signature:\n"
            + "- with : jdbc:sqlserver://; integratedSecurity=true\n"
            + "- instead of: jdbc:sqlserver://; user=userid;password=userpassword\n"
            + "However, in order for this to work, the user must have the sqljdbc_auth.dll available on the PATH environment variable.  Also the version of the library must match the version of the sqljdbc4.jar that they are using."
			);

	/**
	 * The default is the empty string. The user description allows that when credentials are not
	 * needed or are carried in the Host parameter.
	 */
	public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");

	/**
	 * Short label for the password parameter. It is paired with the one-line description and the
	 * empty default declared just after.
	 */
	public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name","Password");

	public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc","The user password used by JDBC to connect to the database server.");

	/**
	 * Empty default, the same as for the user parameter, so both credentials start out blank.
	 */
	public static final TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_password_default", "");
	
	/**
	 * The catalog label uses the GENERIC key family, while its default below uses a JDBC key. Both
	 * keys have to be used exactly as spelled.
	 */
	public static final TextLiteral BP_CATALOG_GENERIC_NAME = COLLECTION.new TextLiteral("bp_catalog_generic_name","Catalog");		
	
	/**
	 * According to the text, an empty value imports only the first catalog found.
	 * BP_CATALOG_JDBC_DEFAULT below is exactly that empty value. The text also states that the
	 * parameter is ignored for sources without catalogs.
	 */
	public static final TextLiteral BP_CATALOG_GENERIC_DESC = COLLECTION.new TextLiteral("bp_catalog_generic_desc",
			"The name of the database catalog to import.\n\n"
					+ "If left empty, this ${BridgeLib.import_bridge_name} will import only the first catalog found. \n\n"
					+ "This parameter will be ignored for JDBC/ODBC sources which do not support database catalogs.");
	
	public static final TextLiteral BP_CATALOG_JDBC_DEFAULT = COLLECTION.new TextLiteral("bp_catalog_jdbc_default", "");
	
	/**
	 * Label for the schema filter parameter. Its pattern rules are spelled out in the description
	 * that follows.
	 */
	public static final TextLiteral BP_SCHEMA_GENERIC_NAME = COLLECTION.new TextLiteral("bp_schema_generic_name","Schema");		
	
	/**
	 * The text defines semicolon-separated LIKE patterns, with NOT for exclusion and single quotes
	 * for names containing spaces. For example, A%; %B; NOT %SYS keeps ADMIN (it matches A%),
	 * drops ASYS (it matches A% but also %SYS) and drops CUST (it matches no inclusion).
	 * BP_TABLES_DESC repeats the same rules with 'table' in place of 'schema', so an edit to the
	 * rules belongs in both texts.
	 */
	public static final TextLiteral BP_SCHEMA_GENERIC_DESC = COLLECTION.new TextLiteral("bp_schema_generic_desc", 
			"The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\n"
					+ "schema1; schema2\n\n"
					+ "All user schemas are imported if that list is empty.\n\n"
					+ "All system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n\n"
					+ "Schema name patterns using a SQL like expression syntax:\n\n"
					+ "- Inclusion syntax:\n"
					+ "using '%, e.g.\n"
					+ "A%; %B; %C%; D\n"
					+ "- start with A or\n"
					+ "- end with B or\n"
					+ "- contain C or\n"
					+ "- equal D\n"
					+ "\n- Exclusion syntax:\n"
					+ "using 'NOT\", e.g.\n"
					+ "A%; %B; NOT %SYS; NOT 'SYS%'\n"
					+ "- where (name like A% or name like %B)\n"
					+ "- and (name NOT like %SYS)\n"
					+ "- and (name NOT like 'SYS%')\n"
					+ "\n- Special characters:\n"
					+ "using single quote, e.g.\n"
					+ "OneWord%; 'Two Words%'");	
	
	/**
	 * Empty default. The schema description pairs an empty list with importing all user schemas.
	 */
	public static final TextLiteral BP_SCHEMA_JDBC_DEFAULT = COLLECTION.new TextLiteral("bp_schema_jdbc_default", "");	
	
	/**
	 * Label for the yes/no stored-procedure switch. The quoted 'False' and 'True' in the next
	 * description are its two values.
	 */
	public static final TextLiteral BP_IMPORT_STORED_PROCEDURES_NAME = COLLECTION.new TextLiteral("bp_import_stored_procedures_name",  "Import stored procedures");
	
	public static final TextLiteral BP_IMPORT_STORED_PROCEDURES_DESC = COLLECTION.new TextLiteral("bp_import_stored_procedures_desc",  
			"Controls the import of Stored Procedures:\n\n" 
		  + "'False'\nStored Procedures are not imported\n\n"
		  + "'True'\nStored Procedures are imported" 
	);
	
	/**
	 * The name of the four-level details parameter. Its _NOLINEAGE counterpart further down has
	 * the same label text under a different key.
	 */
	public static final TextLiteral BP_STORED_PROCEDURE_DETAILS_NAME = COLLECTION.new TextLiteral("bp_stored_procedure_details_name",  "Stored procedure details");
	
	/**
	 * Describes four levels, each adding to the one before: Signature, then Code plus signature,
	 * then Lineage plus code plus signature, with None turning details off. The quoted labels must
	 * stay identical to the texts of the four BP_IMPORT_ENUM_ITEM_* literals that follow, or the
	 * help will name options that do not appear.
	 */
	public static final TextLiteral BP_STORED_PROCEDURE_DETAILS_DESC = COLLECTION.new TextLiteral("bp_stored_procedure_details_desc",  
						"Controls the amount of details imported from  stored procedures:\n\n" 
						+ "'Signature'\nThe name and parameters of stored procedures\n\n"
						+ "'Code, signature'\nThe above plus code\n\n"
						+ "'Lineage, code, signature'\nThe above plus data lineage derived from the code\n\n"
						+ "'None'\nstored procedure details are not included."
	);
	
	/**
	 * Option labels for the four-level details parameter. They use keys separate from the
	 * _NOLINEAGE set even where the text is the same, for example 'None' under two keys, so each
	 * set can be changed on its own.
	 */
	public static final TextLiteral BP_IMPORT_ENUM_ITEM_NONE = COLLECTION.new TextLiteral("bp_import_enum_item_none",  "None");
	
	public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE = COLLECTION.new TextLiteral("bp_import_enum_item_signature",  "Signature");
	
	public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE = COLLECTION.new TextLiteral("bp_import_enum_item_signature_code",  "Code, signature");
	
	/**
	 * The only option label that includes lineage. The three-level set below has no counterpart
	 * for it.
	 */
	public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE = COLLECTION.new TextLiteral("bp_import_enum_item_signature_code_lineage",  "Lineage, code, signature");
	
	/**
	 * Same label as BP_STORED_PROCEDURE_DETAILS_NAME but under its own key. Its description offers
	 * only three levels and leaves out lineage.
	 */
	public static final TextLiteral BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_NAME = COLLECTION.new TextLiteral("bp_stored_procedure_details_nolineage_name",  "Stored procedure details");
	
	public static final TextLiteral BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_DESC = COLLECTION.new TextLiteral("bp_stored_procedure_details_nolineage_desc",  
		"Controls the amount of details imported from  stored procedures:\n\n" 
		+ "'Signature'\nThe name and parameters of stored procedures\n\n"
		+ "'Code, signature'\nThe above plus code\n\n"
		+ "'None'\nstored procedure details are not included."
	);
	
	/**
	 * Three labels that match the quoted options in BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_DESC one
	 * for one: None, Signature and Code, signature.
	 */
	public static final TextLiteral BP_IMPORT_ENUM_ITEM_NONE_NOLINEAGE = COLLECTION.new TextLiteral("bp_import_enum_item_none_nolineage",  "None");
	
	public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_NOLINEAGE = COLLECTION.new TextLiteral("bp_import_enum_item_signature_nolineage",  "Signature");
	
	public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_NOLINEAGE = COLLECTION.new TextLiteral("bp_import_enum_item_signature_code_nolineage",  "Code, signature");
	
	/**
	 * Label for the index switch. Its description lists 'False' and 'True' the same way as the
	 * stored-procedure switch.
	 */
	public static final TextLiteral BP_IMPORT_INDEXES_NAME = COLLECTION.new TextLiteral("bp_import_indexes_name",  "Import indexes");
	
	public static final TextLiteral BP_IMPORT_INDEXES_DESC = COLLECTION.new TextLiteral("bp_import_indexes_desc",  
			 "Controls the import of Indexes:\n\n" 
		   + "'False'\nIndexes are not imported\n\n" 
		   + "'True'\nIndexes are imported" 
		);
	
	/**
	 * The default is the text 'True', spelled exactly as the option named in the index
	 * description, not a Java boolean.
	 */
	public static final TextLiteral BP_IMPORT_INDEXES_DEFAULT = COLLECTION.new TextLiteral("bp_import_indexes_default",  "True");
	
	/**
	 * Label for the key switch. The key description that follows uses the same 'False'/'True'
	 * pair.
	 */
	public static final TextLiteral BP_IMPORT_KEYS_NAME = COLLECTION.new TextLiteral("bp_import_keys_name",  "Import keys");
	
	public static final TextLiteral BP_IMPORT_KEYS_DESC = COLLECTION.new TextLiteral("bp_import_keys_desc",  "Controls the import of PK/FK keys:\n\n"
																							+ "'False'\nKeys are not imported\n\n"
																							+ "'True'\nKeys are imported");
	
	/**
	 * Label for the table filter. Its description copies the schema pattern syntax, differing only
	 * in the object word and a leading space before the last example.
	 */
	public static final TextLiteral BP_TABLES_NAME = COLLECTION.new TextLiteral("bp_tables_name",  "Tables and views");
	
	public static final TextLiteral BP_TABLES_DESC = COLLECTION.new TextLiteral("bp_tables_desc",  
			"The subset of tables to import expressed as a semicolon separated list of tables, e.g.\n"
					+ "table1; table2\n\n"
					+ "All user tables are imported if that list is empty.\n\n"
					+ "All system tables (e.g. SysAdmin) and objects are ignored by default. If system tables are needed, use the Miscellaneous parameter option -s.\n\n"
					+ "Table name patterns using a SQL like expression syntax:\n\n"
					+ "- Inclusion syntax:\n"
					+ "using '%, e.g.\n"
					+ "A%; %B; %C%; D\n"
					+ "- start with A or\n"
					+ "- end with B or\n"
					+ "- contain C or\n"
					+ "- equal D\n"
					+ "\n- Exclusion syntax:\n"
					+ "using 'NOT\", e.g.\n"
					+ "A%; %B; NOT %SYS; NOT 'SYS%'\n"
					+ "- where (name like A% or name like %B)\n"
					+ "- and (name NOT like %SYS)\n"
					+ "- and (name NOT like 'SYS%')\n"
					+ "\n- Special characters:\n"
					+ "using single quote, e.g.\n"
					+ " OneWord%; 'Two Words%'");
	
	/**
	 * Label for the free-form options parameter. Its description lists the JDBC-specific switches.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name",  "Miscellaneous");
	
	/**
	 * Starts with a shared common-options token, so those options come before the JDBC ones. Each
	 * JDBC option lists its older spelling in parentheses, such as -system.objects.import for -s.
	 * The schema and table descriptions still cite the older -s. -driver.className is the option
	 * that COMMON_DRIVER_LOCATION_DESC3 points to.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",  
			"${BridgeLib.bp_misc_common_import_options}\n\n"
			+ "JDBC DATABASE OPTIONS\n"
			+ "-system.objects.import (previously -s) \n"
			+ "Imports all system objects (that are skipped by default).\n\n"

			+ "-synonyms.ignore (previously -synonyms)\n"
			+ "Ignores the synonyms when importing, therefore reducing the size of the model when a large number synonyms exisit.\n\n"

			+ "-data.dictionary.server <database identification name> (previously -server.name)\n"
			+ "Sets a server name for the data dictionary to use for extracting tables and view definitions.\n"
			+ "In a multitenant Container Database (CDB), the metadata for data dictionary tables and view definitions is stored only at the root level. However, each Pluggable Database (PDB) has its own set of data dictionary tables and views for the database objects contained in the PDB. It is possible that some dba_ views are not available because they are not applicable.\n\n"

			+ "-driver.fetch.size <number of rows> (previously -f)\n"
			+ "The database driver fetch size in number of rows, e.g.\n"
			+ "-driver.fetch.size 100\n\n"
			
			+ "-model.split (previously -multiModel)\n"
			+ "Splits a large database model into multi models (e.g. one schema per model).\n"
			+ "Warning: this is a system option managed by the application calling this ${BridgeLib.import_bridge_name} and should not be set by users.\n\n"

			+ "-driver.className \n"
			+ "The full name (including the package name) of the java class that implements the JDBC driver interface.  \n\n"

			+ "-jdbc_string.hide\n"
			+ "Skips logging the JDBC string.");
	
	/**
	 * Empty default, so no extra options are set unless the user adds them.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default",  "");
	
	/**
	 * The messages from here on use numbered placeholders whose positions are fixed by the text.
	 * Here {0} is the URL and {1} the failure text, so arguments must be given in that order. No
	 * formatting is done in this class.
	 */
	public static final TextLiteral MSG_CONNECTION_FAILED = COLLECTION.new TextLiteral("msg_connection_failed", "Connection to the database (with URL {0}) failed: {1}");
	
	/**
	 * Sends the user to the 'Driver location' parameter, which is the one described by the
	 * COMMON_DRIVER_LOCATION_DESC* texts. Changing that parameter's label would leave this message
	 * pointing at a name that no longer exists.
	 */
	public static final TextLiteral MSG_LOAD_DRIVER_FAILED = COLLECTION.new TextLiteral("msg_load_driver_failed", "The required JDBC driver, '{0}' is missing. Please consult the 'Driver location' configuration parameter for instructions on how to make the Driver available to the application.");
	
	/**
	 * {0} is the shared procedure name, reported once for every group of same-named procedures.
	 */
	public static final TextLiteral MSG_DUPLICATE_PROC_NAMES = COLLECTION.new TextLiteral("msg_duplicate_proc_names", "Found Several Procedures with name {0}: Their arguments might not import correctly.");
	
	/**
	 * Fixed text with no placeholder, logged after a successful connection.
	 */
	public static final TextLiteral DBG_CONNECTED = COLLECTION.new TextLiteral("dbg_connected", "Connected.");
	
	public static final TextLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = COLLECTION.new TextLiteral("msg_schemas_list_load_failed", "Could not load schema list.");
	
	public static final TextLiteral MSG_CONNECTION_TEST_FAILED = COLLECTION.new TextLiteral("msg_connection_test_failed", "Could not open the database driver connection.");
	
	/**
	 * Fixed text with no placeholder. It goes with the connection-test failure message just above.
	 */
	public static final TextLiteral MSG_TEST_EXECUTED = COLLECTION.new TextLiteral("msg_test_executed", "Testing the database connection");
	
	public static final TextLiteral MSG_OPERATIONS_LIST_LOAD_FAILED = COLLECTION.new TextLiteral("msg_operations_list_load_failed", "Could not load a list of operations.");
	
	/**
	 * Each kind of object has three progress texts: a MSG_START_LOADING_* line with no
	 * placeholder, and 'Loaded {0} ...' and 'Finished loading of {0} ...' count lines declared
	 * further down.
	 */
	public static final TextLiteral MSG_LOADING_SCHEMAS = COLLECTION.new TextLiteral("msg_loading_schemas", "Loading schemas");
	
	public static final TextLiteral MSG_START_LOADING_CLASSIFIERS = COLLECTION.new TextLiteral("msg_start_loading_classifiers", "Loading classifiers");
	
	public static final TextLiteral MSG_START_LOADING_PROCEDURES = COLLECTION.new TextLiteral("msg_start_loading_procedures", "Loading stored procedures");
	
	public static final TextLiteral MSG_START_LOADING_FEATURES = COLLECTION.new TextLiteral("msg_start_loading_features", "Loading features");
	
	public static final TextLiteral MSG_START_LOADING_ARGUMENTS = COLLECTION.new TextLiteral("msg_start_loading_arguments", "Loading stored procedures arguments");
	
	public static final TextLiteral MSG_START_LOADING_PK = COLLECTION.new TextLiteral("msg_start_loading_pk", "Loading primary keys");
	
	public static final TextLiteral MSG_START_LOADING_FK = COLLECTION.new TextLiteral("msg_start_loading_fk", "Loading foreign keys");
	
	public static final TextLiteral MSG_START_LOADING_INDEXES = COLLECTION.new TextLiteral("msg_start_loading_indexes", "Loading indexes");
	
	public static final TextLiteral MSG_START_LOADING_SYNONYMS = COLLECTION.new TextLiteral("msg_start_loading_synonyms", "Loading synonyms");	
	
	/**
	 * Fixed progress texts for the model-level steps. Neither this one nor the next takes an
	 * argument.
	 */
	public static final TextLiteral MSG_SET_MODELPROP = COLLECTION.new TextLiteral("msg_set_modelprop", "Setting model properties");
	
	public static final TextLiteral MSG_CREATING_METAORIGIN = COLLECTION.new TextLiteral("msg_creating_metaorigin", "Creating meta origin");
	
	/**
	 * The MSG_CREATING_* texts take one count in {0}. For example, a count of 25 gives 'Creating
	 * classifiers (25 items)'. get must be called with this key exactly as spelled,
	 * 'msg_creating_classfiers'.
	 */
	public static final TextLiteral MSG_CREATING_CLASSFIERS = COLLECTION.new TextLiteral("msg_creating_classfiers", "Creating classifiers ({0} items)");
	
	public static final TextLiteral MSG_CREATING_FEATURES = COLLECTION.new TextLiteral("msg_creating_features", "Creating features ({0} items)");
	
	/**
	 * The key and index counts are in columns and index members, not in whole keys or indexes. For
	 * example, a two-column primary key adds 2 to {0}.
	 */
	public static final TextLiteral MSG_CREATING_PK = COLLECTION.new TextLiteral("msg_creating_pk", "Creating Primary Keys ({0} columns)");

	public static final TextLiteral MSG_CREATING_INDEXES = COLLECTION.new TextLiteral("msg_creating_indexes", "Creating indexes ({0} index members)");

	public static final TextLiteral MSG_CREATING_FK = COLLECTION.new TextLiteral("msg_creating_fk", "Creating Foreign Keys ({0} columns)");
	
	public static final TextLiteral MSG_CREATING_PROCEDURES = COLLECTION.new TextLiteral("msg_creating_procedures", "Creating procedures ({0} items)");
	
	public static final TextLiteral MSG_CREATING_ARGUMENTS = COLLECTION.new TextLiteral("msg_creating_arguments", "Creating arguments ({0} items)");
	
	public static final TextLiteral MSG_CREATING_SYNONYMS = COLLECTION.new TextLiteral("msg_creating_synonyms", "Creating synonyms ({0} items)");
	
	/**
	 * {0} appears inside single quotes in the finished text.
	 */
	public static final TextLiteral MSG_LOADING_METADATA_FROM_DBMS = COLLECTION.new TextLiteral("msg_loading_metadata_from_dbms", "Loading metadata from '{0}'.");	

	/**
	 * {0} is the schema name in the warning about an empty schema that is skipped.
	 */
	public static final TextLiteral WRN_EMPTY_DATASCHEMA = COLLECTION.new TextLiteral("wrn_empty_dataschema", "The empty database schema '{0}' is ignored.");
	
	/**
	 * {0} carries the exception detail, and the text ends with a period after it.
	 */
	public static final TextLiteral SQL_EXCEPTION = COLLECTION.new TextLiteral("sql_exception", "SqlException was thrown: {0}.");
	
	/**
	 * The view statements and procedure code share one pair of progress texts. The counts in the
	 * MSG_CREATING_STATEMENT text are in lines.
	 */
	public static final TextLiteral MSG_START_LOADING_STATEMENT = COLLECTION.new TextLiteral("msg_start_loading_statement", "Loading views statement and procedures code lines");
	
	public static final TextLiteral MSG_CREATING_STATEMENT = COLLECTION.new TextLiteral("msg_creating_statement", "Init views statement and procedures code ({0} lines)");

	/**
	 * In the not-found warnings, {0} is always the missing item and {1}, where present, its
	 * container. WRN_ALIAS_SCHEMA_NF is the reverse: there {0} is the schema and {1} the alias.
	 */
	public static final TextLiteral WRN_PROC_SCHEMA_NF = COLLECTION.new TextLiteral("wrn_proc_schema_nf", "Procedure schema '{0}' was not found");
	
	public static final TextLiteral WRN_PROC_CLASSIFIER_NF = COLLECTION.new TextLiteral("wrn_proc_classifier_nf", "Procedure Classifier '{0}' was not found in Schema '{1}'");
	
	public static final TextLiteral WRN_ARG_PROC_NF = COLLECTION.new TextLiteral("wrn_arg_proc_nf", "Procedure Argument '{0}' was not found in Procedure '{1}'");
	
	/**
	 * Only {0} is used, as the text has no name to show.
	 */
	public static final TextLiteral WRN_ARG_NONAME = COLLECTION.new TextLiteral("wrn_arg_noname", "Procedure Argument '{0}' has no name");
	
	public static final TextLiteral WRN_ALIAS_SCHEMA_NF = COLLECTION.new TextLiteral("wrn_alias_schema_nf", "Not found Schema '{0}' for Alias '{1}'");	
	
	/**
	 * The placeholders appear out of index order: {2} is the child kind and {3} its name, then {0}
	 * the parent kind and {1} its name. For example, the arguments schema, SALES, table, ORDERS
	 * give 'There already exists a table with the name 'ORDERS' in the parent schema 'SALES''.
	 * WRN_DUPLICATE_ENTRY and DBG_NAME_COLLISION_RESOLVED keep these same four positions.
	 */
	public static final TextLiteral ERR_NAME_COLLISION = COLLECTION.new TextLiteral("err_name_collision", "There already exists a {2} with the name '{3}' in the parent {0} '{1}'");
	
	/**
	 * {0} is the synonym and {1} its target. The text says the whole looping chain is left out.
	 */
	public static final TextLiteral ERR_SYNONYM_LOOP = COLLECTION.new TextLiteral("err_synonym_loop", "The synonym {0} for {1} forms a chain loop. The synonyms will not be imported.");	
	
	/**
	 * Takes one argument, the synonym whose target could not be found.
	 */
	public static final TextLiteral SYNONYM_NOREF = COLLECTION.new TextLiteral("synonym_noref", "Can't find source object for synonym {0}. The synonym is not imported.");	
	
	/**
	 * Needs five arguments even though {4} is printed second, in parentheses after the driver name
	 * {0}. {1} is the version string, and {2} and {3} are the major and minor numbers.
	 */
	public static final TextLiteral MSG_DRIVER_INFO = COLLECTION.new TextLiteral("msg_driver_info", "Found JDBC driver '{0} ({4})'. Version: '{1}' (major:{2} minor:{3})");
	
	public static final TextLiteral WRN_DUPLICATE_ENTRY = COLLECTION.new TextLiteral("wrn_duplicate_entry", "There {2} with the name '{3}' is referenced multiple times in the {0} '{1}'");
	
	/**
	 * A warning for the case where the schema filter hides every schema and is ignored.
	 * ERR_BAD_SCHEMA_FILTER below covers the same condition as an error that asks for a fix. Both
	 * put the filter text in {0}.
	 */
	public static final TextLiteral WARN_BAD_SCHEMA_FILTER = COLLECTION.new TextLiteral("warn_bad_schema_filter", "The schema filter '{0}' is ignored because it hide all schemas from import.");
	
	/**
	 * The trigger and sequence texts below follow the same start, creating and not-found pattern
	 * as the procedure texts.
	 */
	public static final TextLiteral MSG_START_LOADING_TRIGGERS = COLLECTION.new TextLiteral("msg_start_loading_triggers", "Loading triggers");	
	
	public static final TextLiteral MSG_CREATING_TRIGGERS = COLLECTION.new TextLiteral("msg_creating_triggers", "Creating triggers ({0} items)");	
	
	public static final TextLiteral WRN_TRIGG_SCHEMA_NF = COLLECTION.new TextLiteral("wrn_trigg_schema_nf", "Trigger schema '{0}' was not found");
	
	public static final TextLiteral WRN_TRIGG_CLASSIFIER_NF = COLLECTION.new TextLiteral("wrn_trigg_classifier_nf", "Trigger Classifier '{0}' was not found in Schema '{1}'");
	
	public static final TextLiteral MSG_START_LOADING_SEQUENCES = COLLECTION.new TextLiteral("msg_start_loading_sequences", "Loading sequences");
	
	public static final TextLiteral MSG_CREATING_SEQUENCES = COLLECTION.new TextLiteral("msg_creating_sequences", "Init sequences ({0} items)");
	
	/**
	 * {0} is a single schema name from the filter that the database lacks.
	 */
	public static final TextLiteral WRN_BAD_USER_SCHEMA_NAME =  COLLECTION.new TextLiteral("wrn_bad_user_schema_name", 
			"The database does not have the '{0}' schema specified in the Schema Filter parameter");	
	
	public static final TextLiteral WRN_NO_AVAILABLE_SCHEMES = COLLECTION.new TextLiteral("wrn_no_available_schemes",
			"Cannot access any schema in the database. Please change the user access rights and try again");
	
	public static final TextLiteral ERR_BAD_SCHEMA_FILTER = COLLECTION.new TextLiteral("err_bad_schema_filter",
			"The schema filter '{0}' hides all schemas from import. Please fix it and try again.");
	
	/**
	 * {0}.{1} is the minimum version and {2}.{3} the current one, each passed as separate major
	 * and minor numbers. For example, 11, 2, 10, 1 gives 'minimal supported version is 11.2.
	 * Current database version is 10.1'.
	 */
	public static final TextLiteral WRN_UNSUPPORTED_MINVERSION = COLLECTION.new TextLiteral("wrn_unsupported_minversion",
			"Database minimal supported version is {0}.{1}. Current database version is {2}.{3} - some metadata will not be imported.");
	
	/**
	 * {2}, the synonym kind, is printed before {0}, the synonym, and {1}, the schema.
	 */
	public static final TextLiteral WRN_SYNONYM_NAME_IS_DUPLICATE = COLLECTION.new TextLiteral("wrn_synonym_name_is_duplicate",
			"The {2} synonym '{0}' was not added to schema '{1}'. Its name is duplicate.");
	
	/**
	 * Each 'Loaded {0} ...' text has a matching 'Finished loading of {0} ...' text, and both take
	 * one count. The pairs continue below for features, procedures, arguments, triggers, keys,
	 * indexes, synonyms, statements and sequences.
	 */
	public static final TextLiteral MSG_LOADING_CLASSIFIERS = COLLECTION.new TextLiteral("msg_loading_classifiers", "Loaded {0} classifiers");
	
	public static final TextLiteral MSG_FINISHED_LOADING_CLASSIFIERS = COLLECTION.new TextLiteral("msg_finished_loading_classifiers", "Finished loading of {0} classifiers");
	public static final TextLiteral MSG_LOADING_FEATURES = COLLECTION.new TextLiteral("msg_loading_features", "Loaded {0} features");
	public static final TextLiteral MSG_FINISHED_LOADING_FEATURES = COLLECTION.new TextLiteral("msg_finished_loading_features", "Finished loading of {0} features");
	
	public static final TextLiteral MSG_LOADING_PROCEDURES = COLLECTION.new TextLiteral("msg_loading_procedures", "Loaded {0} procedures");
	public static final TextLiteral MSG_FINISHED_LOADING_PROCEDURES = COLLECTION.new TextLiteral("msg_finished_loading_procedures", "Finished loading of {0} procedures");
	public static final TextLiteral MSG_LOADING_ARGUMENTS = COLLECTION.new TextLiteral("msg_loading_arguments", "Loaded {0} arguments");
	public static final TextLiteral MSG_FINISHED_LOADING_ARGUMENTS = COLLECTION.new TextLiteral("msg_finished_loading_arguments", "Finished loading of {0} arguments");
	
	public static final TextLiteral MSG_LOADING_TRIGGERS = COLLECTION.new TextLiteral("msg_loading_triggers", "Loaded {0} triggers");
	public static final TextLiteral MSG_FINISHED_LOADING_TRIGGERS = COLLECTION.new TextLiteral("msg_finished_loading_triggers", "Finished loading of {0} triggers");
	
	public static final TextLiteral MSG_LOADING_PK = COLLECTION.new TextLiteral("msg_loading_pk", "Loaded {0} primary keys");
	public static final TextLiteral MSG_FINISHED_LOADING_PK = COLLECTION.new TextLiteral("msg_finished_loading_pk", "Finished loading of {0} primary keys");
	public static final TextLiteral MSG_LOADING_FK = COLLECTION.new TextLiteral("msg_loading_fk", "Loaded {0} foreign keys");
	public static final TextLiteral MSG_FINISHED_LOADING_FK = COLLECTION.new TextLiteral("msg_finished_loading_fk", "Finished loading of {0} foreign keys");
	public static final TextLiteral MSG_LOADING_INDEXES = COLLECTION.new TextLiteral("msg_loading_indexes", "Loaded {0} indexes");
	public static final TextLiteral MSG_FINISHED_LOADING_INDEXES = COLLECTION.new TextLiteral("msg_finished_loading_indexes", "Finished loading of {0} indexes");	
	
	public static final TextLiteral MSG_LOADING_SYNONYMS = COLLECTION.new TextLiteral("msg_loading_synonyms", "Loaded {0} synonyms");
	public static final TextLiteral MSG_FINISHED_LOADING_SYNONYMS = COLLECTION.new TextLiteral("msg_finished_loading_synonyms", "Finished loading of {0} synonyms");
	
	public static final TextLiteral MSG_LOADING_STATEMENT = COLLECTION.new TextLiteral("msg_loading_statement", "Loaded {0} views statement and procedures code lines");
	public static final TextLiteral MSG_FINISHED_LOADING_STATEMENT = COLLECTION.new TextLiteral("msg_finished_loading_statement", "Finished loading of {0} views statement and procedures code lines");
	
	public static final TextLiteral MSG_LOADING_SEQUENCES = COLLECTION.new TextLiteral("msg_loading_sequences", "Loaded {0} views sequences");
	public static final TextLiteral MSG_FINISHED_LOADING_SEQUENCES = COLLECTION.new TextLiteral("msg_finished_loading_sequences", "Finished loading of {0} sequences");
	
	/**
	 * The properties have a full start, loaded and finished trio, with counts in {0} for the last
	 * two.
	 */
	public static final TextLiteral MSG_START_LOADING_PROPERTIES = COLLECTION.new TextLiteral("msg_start_loading_properties", "Loading properties");
	public static final TextLiteral MSG_LOADING_PROPERTIES = COLLECTION.new TextLiteral("msg_loading_properties", "Loaded {0} properties");
	public static final TextLiteral MSG_FINISHED_LOADING_PROPERTIES = COLLECTION.new TextLiteral("msg_finished_loading_properties", "Finished loading of {0} properties");
	
	/**
	 * Fixed text with no argument. The two texts after it each take an item count in {0}.
	 */
	public static final TextLiteral MSG_METADATA_LOADED = COLLECTION.new TextLiteral("msg_metadata_loaded", "Metadata loaded");
	public static final TextLiteral MSG_CREATING_SCHEMES = COLLECTION.new TextLiteral("msg_creating_schemes", "Creating schemas ({0} items)");
	public static final TextLiteral MSG_CREATING_CONSTRAINTS = COLLECTION.new TextLiteral("msg_creating_constraints", "Creating constraints ({0} items)");	

	/**
	 * Takes nine arguments, {0} to {8}. The first four keep the ERR_NAME_COLLISION positions, {7}
	 * and {8} follow the old and new names, {5} and {6} are the new kind and name, and {4}, the
	 * physical name, is printed last.
	 */
	public static final TextLiteral DBG_NAME_COLLISION_RESOLVED = COLLECTION.new TextLiteral("dbg_name_collision_resolved", 
			"There already exists a {2} with the name '{3}' {7} in the parent {0} '{1}'. New {5} has the name '{6}' {8}, physical name is {4}");
	
	/**
	 * Four arguments, the same as the first four of MSG_DRIVER_INFO: the name, the version string,
	 * then major and minor.
	 */
	public static final TextLiteral MSG_DATABASE_INFO = COLLECTION.new TextLiteral("msg_database_info", "Loaded '{0}' server version: '{1}' (major:{2} minor:{3})");
	
	/**
	 * {0} is the metadata table that could not be read.
	 */
	public static final TextLiteral ERR_INSUFFICIENT_TABLE_PRIVILEGIES = COLLECTION.new TextLiteral("err_insufficient_table_privilegies", 
			"Metadata Table '{0}' is not accessible. Please verify 'SELECT' permissions.");

	/**
	 * {0} is how many times the following event occurred.
	 */
	public static final TextLiteral WRN_SUPPRESSED_SUMMARY = COLLECTION.new TextLiteral("wrn_suppressed_summary", "Summary: events, like the following, occurred {0} time(s):");
	
	/**
	 * {0} is the whole filter value, quoted in the text.
	 */
	public static final TextLiteral MSG_SCHEMES_FILTER_DOESNT_MATCH = COLLECTION.new TextLiteral("msg_schemes_filter_doesnt_match",
			"The database does not have schemas that match the specified Schema Filter value, '{0}'. There is nothing to import. Please fix the Schema Filter and try again.");
	
	/**
	 * {1} starts on its own line after the line break and is followed directly by ' Please', so
	 * the list of missing characteristics passed as {1} sets its own line ending.
	 */
	public static final TextLiteral MSG_VALIDATE_DRIVER_FAILED = COLLECTION.new TextLiteral("msg_validate_driver_failed", 
			"A JDBC driver, '{0}' is available but missing required characteristics:\n{1} Please consult the 'Driver location' configuration parameter for instructions on how to make the required Driver available to the application.");
			
	/**
	 * {0} is the foreign key, {1}.{2} the two dot-joined parts naming the child table, and {3} the
	 * parent table without a matching candidate key.
	 */
	public static final TextLiteral WRN_FOREIGNKEY_WITHOUT_CANDIDATEKEY = COLLECTION.new TextLiteral("wrn_foreignkey_without_candidatekey", 
			"Removing Foreign key '{0}' from table '{1}.{2}' because there is no candidate key with matching columns in parent table '{3}'");
	
	/**
	 * Fixed text with no argument. The next text counts repeats of the previous message in {0}.
	 */
	public static final TextLiteral ERR_METADATA_ISNT_ACCESSIBLE = COLLECTION.new TextLiteral("err_metadata_isnt_accessible", "The metadata is not available.");
	
	public static final TextLiteral ERR_MULTIPLE_IMPORT_ERRORS = COLLECTION.new TextLiteral("err_multiple_import_errors", "The previous message was reported last {0} times about failed metadata loading");	
	
	public static final TextLiteral ERR_NO_FEATURES = COLLECTION.new TextLiteral("err_no_features", "No features found to import. Please verify your database connection and/or check if any tables with columns are exists in the database.");	
 	
	/**
	 * {0} is the SQL error and {1} the query text, in that order.
	 */
	public static final TextLiteral ERR_SQL_QUERY_FAILED = COLLECTION.new TextLiteral("err_sql_query_failed", "SQL error ({0}) occurred when executing the query: {1}");
 	
	public static final TextLiteral ERR_PROFILER_FAILED = COLLECTION.new TextLiteral("err_profiler_failed", "Data profiling failed for table '{0}'");	
 	
	/**
	 * The two concatenated parts form one sentence pair about the same table in {0}.
	 */
	public static final TextLiteral ERR_PROFILER_SAMPLES_FAILED = COLLECTION.new TextLiteral("err_profiler_samples_failed", "Data profiling samples loading failed for table '{0}'." +
			" Please verify 'SELECT' permissions to this table for current user.");	
	
	/**
	 * Generic texts for any kind of object. In the start text {0} is the kind, while in the loaded
	 * and finished texts {0} comes before {1}. For example, 12 and 'tables' give 'Loaded 12
	 * tables'.
	 */
	public static final TextLiteral MSG_START_LOADING_OBJECTS = COLLECTION.new TextLiteral("msg_start_loading_objects", 
			"Loading {0}");
	
	public static final TextLiteral MSG_LOADING_OBJECTS = COLLECTION.new TextLiteral("msg_loading_objects", 
			"Loaded {0} {1}");
	
	public static final TextLiteral MSG_FINISHED_LOADING_OBJECTS = COLLECTION.new TextLiteral("msg_finished_loading_objects", 
			"Finished loading of {0} {1}");	
	
	/**
	 * The cache-reuse, change-detected and loading texts each take the schema name in {0}.
	 */
	public static final TextLiteral INCR_SCHEMA_NO_CHANGES = COLLECTION.new TextLiteral("incr_schema_no_changes", 
			"Reusing schema '{0}' import from cache.");

	public static final TextLiteral INCR_SCHEMA_CHANGES = COLLECTION.new TextLiteral("incr_schema_changes", 
			"Detected changes in schema '{0}'. Loading its metadata...");	
	
	public static final TextLiteral INCR_SCHEMA_LOADING = COLLECTION.new TextLiteral("incr_schema_loading", 
			"Loading schema '{0}' ...");	
	
	/**
	 * {0} is the model name and {1} the error.
	 */
	public static final TextLiteral ERR_FAILED_IMPORT_MODEL = COLLECTION.new TextLiteral("err_failed_import_model", 
			 "The model '{0}' import failed. Error: {1}");	
	
	/**
	 * {0} carries the login failure detail.
	 */
	public static final TextLiteral ERR_USERNAME_OR_PASSWORD_WRONG = COLLECTION.new TextLiteral("err_username_or_password_wrong", "Could not log into database: {0}");
	
	
	
	/**
	 * Looks up a key in COLLECTION, the same instance every constant above was created against.
	 * Calling this static method first initializes the class, so every literal declaration has
	 * already run before getLiteral is reached. Each key here is the constant's name in lower
	 * case, for example get("bp_user_name") for BP_USER_NAME. What comes back for an unknown or
	 * null key is decided by getLiteral.
	 */
	public static final TextLiteral get(String literalKey) {
		return COLLECTION.getLiteral(literalKey);
	}
}
