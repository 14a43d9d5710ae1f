/*
 * Holds the user-facing text for the Informatica PowerCenter XML import: the help text for its
 * bridge parameters and the message templates for warnings, errors, progress and debug output.
 * Each public constant is an inner TextLiteral created through the single COLLECTION instance from
 * a lookup key and an English text. get(String) looks a literal up by key through that same
 * instance. Java runs static initializers in textual order, so COLLECTION has to be declared and
 * assigned above every constant that calls COLLECTION.new. Moving it below them would make those
 * calls run against a null reference when the class loads.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Every key passed to a TextLiteral in this class is the constant's own name in lowercase. For
 * example, BP_FILE_NAME uses "bp_file_name". Keeping that pairing means a key string can be
 * derived from the field name when adding or searching for a literal.
 */
public class InformaticaPowerCenterImportLiterals extends TextLiteralCollection {

	/**
	 * The constructor is private, so the only instance made here is the one stored in COLLECTION,
	 * and all literals hang off that one object.
	 */
	private InformaticaPowerCenterImportLiterals() {
		// Passes the collection name to TextLiteralCollection; the literals below are registered
		// under this one collection.
		super("InformaticaPowerCenterImport");
	}

	/**
	 * This field must stay above every TextLiteral constant. The constants' initializers
	 * dereference COLLECTION, and static fields are initialized top to bottom.
	 */
	private static TextLiteralCollection COLLECTION = new InformaticaPowerCenterImportLiterals();

	/**
	 * The text is built with compile-time string concatenation, so the whole description is one
	 * constant. The ${BridgeLib...} tokens are stored exactly as written; this class does not
	 * expand them. Some of those token names mark section headers (requirements, FAQ, limitations,
	 * support), which divide the text into those parts. The doubled backslashes in the backup path
	 * become single backslashes in the stored text, giving c:\temp\InfaBackup.dat.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_INFORMATICAPOWERCENTER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
		"bridge_spec_informaticapowercenter_import_description",
		"This ${BridgeLib.import_bridge_name} imports Informatica PowerCenter metadata objects from an XML file exported from Informatica.\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
			+ "It is recommended that one should import Informatica metadata according to the ETL execution process.  In order to do so, please consult with the data warehouse/ETL architect/administrator to find out a list of all workflow and corresponding parameters that make up the whole ETL process.\n"
			+ "\n"
			+ "Included in this analysis may be:\n"
			+ "\n"
			+ "Multiple source systems - a single-source execution plan extracts data from a single instance of a single source system. A multi-source execution plan extracts data from multiple instances of the same source system, (Homogeneous) or multiple instances of dissimilar source systems (Heterogeneous). For example, a business might have an instance of ERP in one location and time zone and another instance of the same ERP in another location and time zone (Homogeneous). Or a business might have an instance of CRM in one location, an instance of ERP in another location, and a second instance of the ERP in yet a third location (Heterogeneous).\n"
			+ "\n"
			+ "- multiple phases - extraction, loading, post-proccesing\n"
			+ "\n"
			+ "- multiple increments - full, incremental and micro loads\n "
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_faq_header}\n"
			+ "n/a\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_limitations_header}\n"
			+ "\n"
			+ "Note about completeness of the Metadata Import for Lineage Presenation.\n"
			+ "\n"
			+ "When one asks for a lineage of a data warehouse column, one expects to get an answer reflecting the run-time reality of the whole ETL process (execution plan). The process can involve multiple source systems, multiple phases, and multiple increments.\n"
			+ "\n"
			+ "In the case of Informatica, an ETL process executes workflows. A workflow can be executed many times with different parameters, but not every type of parameters affect lineage. Connectivity or SQL overwrite parameters that change sources or targets that affect lineage. Date parameters that control incremental loading do not affect lineage.\n"
			+ "\n"
			+ "The Informatica repository stores workflows in folders. The Informatica folder structure can be aligned with execution process structure, but does not have to.\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_support_header}\n"
			+ "\n"
			+ "Q: How do I provide metadata to the support team to reproduce an issue?\n"
			+ "A: Create a backup of the Informatica PowerCenter metadata you are trying to import by using the pmrep command on the command line on a machine that has a full client installation of Informatica PowerCenter and is able to connect to the repository.\n"
			+ "\n"
			+ "- Open a command line window on the app server and go to the directory where pmrep.exe is (same "
			+ "as for the 'Path to the Informatica binary files' parameter for the ${BridgeLib.import_bridge_name})\n"

			+ "\n" + "Enter the following commands:\n" + "- \"pmrep.exe\"\n"
			+ "- \"connect -r Repo_name -n user_name -x password -h host -o port\"\n"
			+ "where these variables match the entries in the ${BridgeLib.import_bridge_name} for "
			+ "the PowerCenter Repository connection\n" + "- \"backup -o c:\\temp\\InfaBackup.dat\"\n" + "\n"
			+ "The backup file is written to the Informatica PowerCenter Server and may be retrieved there."
	);

	/**
	 * The bp_ literals come in name/description/default groups for each bridge parameter. This one
	 * is the display name of the parameter that takes the exported XML file.
	 */
	public static final TextLiteralCollection.TextLiteral BP_FILE_NAME = COLLECTION.new TextLiteral(
		"bp_file_name",
		"File"
	);
	/**
	 * Help text for the File parameter. It walks the user through exporting objects to XML from
	 * the PowerCenter client, since that export is the input this parameter expects.
	 */
	public static final TextLiteralCollection.TextLiteral BP_FILE_DESC = COLLECTION.new TextLiteral(
		"bp_file_desc",
		"The ${BridgeLib.import_bridge_name} uses an XML file generated using Informatica PowerCenter object export.\n"
			+ "\n"
			+ "For example, to export one or more objects using PowerCenter Designer or Repository Manager into an XML file:\n"
			+ "1. Start the PowerCenter tool.\n"
			+ "2. Browse the repository and select the objects to be exported\n"
			+ "3. Choose 'Export Objects...' from the 'Repository' menu.\n"
			+ "4. Export the selected objects into an XML file.\n" + "\n"
			+ "For more details about exporting and importing objects, see 'Exporting and Importing Objects' in the Informatica Repository Guide.\n"
			+ "\n" + "This ${BridgeLib.import_bridge_name} will use the generated XML file as input."
	);
	/**
	 * Default value for the File parameter; its text is the empty string.
	 */
	public static final TextLiteralCollection.TextLiteral BP_FILE_DEFAULT = COLLECTION.new TextLiteral(
		"bp_file_default",
		""
	);

	/**
	 * Display name for the parameter that points at the root directory of the parameter files.
	 */
	public static final TextLiteralCollection.TextLiteral BP_VARIABLE_VALUES_DIR_NAME = COLLECTION.new TextLiteral(
		"bp_variable_values_dir_name",
		"Parameter files directory"
	);
	/**
	 * This is the longest help text in the class and describes, for the user, how parameter files
	 * are laid out and searched. A single parameters.prm sits at the root, and per-workflow .prm
	 * files sit in folder-named subdirectories. Values can be scoped with group headers. The text
	 * gives a four-step lookup order from session-specified files down to the root parameters.prm.
	 * It also documents the special prefix parameter and the Connection.[name].DBTYPE, ALIAS and
	 * SCHEMA keys. MSG_PARSE_ERROR_ODBC below points users back to the DBTYPE form documented
	 * here.
	 */
	public static final TextLiteralCollection.TextLiteral BP_VARIABLE_VALUES_DIR_DESC = COLLECTION.new TextLiteral(
		"bp_variable_values_dir_desc",
		"Directory containing Informatica PowerCenter parameters file(s). For detailed information about parameters"
			+ " files, please see the product documentation.\n"
			+ " \n"
			+ "Informatica uses substitution parameters that are substituted with values at ETL execution (runtime)."
			+ "  Just like Informatica itself, the ${BridgeLib.import_bridge_name}"
			+ " looks for these values in parameter files available to the ${BridgeLib.import_bridge_name}."
			+ "  This ${BridgeLib.import_bridge_name} parameter should be given a directory name,"
			+ " which is the root directory for all of these parameters files.\n"
			+ "\n"
			+ "If the ${BridgeLib.import_bridge_name} cannot find a name=value pair for a given"
			+ " substitution parameter, the ${BridgeLib.import_bridge_name}"
			+ " will generally fail to parse the metadata correctly and report warnings and errors accordingly."
			+ " It will also report the name of the undefined substitution parameter.\n"
			+ "There are several ways in which to define substitution parameters and place"
			+ " the parameter files in the directory referred to here:\n"
			+ "- If you are importing one workflow that uses a parameter file please name it"
			+ " 'parameters.prm' and place the file in the directory.\n"
			+ "\n"
			+ "- If you are importing multiple workflows that re-use the same parameter file"
			+ " please name it 'parameters.prm' and place it in the directory.\n"
			+ "\n"
			+ "- If you are importing multiple workflows that use different parameter files"
			+ " please place these files under the directory in sub-directories."
			+ " Each parameter file has a name of the workflow that uses it (with extension '.prm')"
			+ " and is placed in a sub-directory that has a name of the workflow's repository folder.\n"
			+ " \n"
			+ "Path Prefix:\n"
			+ "You can use a special substitution parameter (look at the variable definition section below) '$Static_Directory_Prefix@@' to prefix any relative paths for your parameter files. For example, if your session refers to a parameter file 'folder/subfolder/param.txt', then when this variable is defined, MIMB will prefix the value to the relative path and try to find the parameter file. You can also use this special substitution parameter to resolve any files, only if your Informatica server is running on Unix and the parameter files are based on Unix absolute paths. For example, if your parameter files are being referred to as '/opt/params/param.txt', then you can create this directory structure on the windows machine and specify the top directory as the value for the special substitution parameter '$Static_Directory_Prefix@@'.\n"
			+ "\n"
			+ "Groups: One may place group headers in the parameters.prm file in order to specify context for a name=value pair. Examples of groups:\n"
			+ "[Global] - applies to all objects in the import.\n"
			+ "[folder name.WF:workflow name.ST:session name] - applies to a specified session task in the specified workflow.\n"
			+ "[folder name.WF:workflow name.WT:worklet name.ST:session name] - applies to a specified session tasks from a specified worklet in a specified workflow. If session path has more than one worklet, use additional '.WT:worklet' constructs.\n"
			+ "[folder name.session name] - applies to all sessions in the specified folder.\n"
			+ "[folder name.workflow name] - applies to all workflows in the specified folder.\n"
			+ "[session name] - applies to all sessions with specified name.\n"
			+ "\n"
			+ "Examples of global vs. local group context:\n"
			+ "- Defines source connection 'src1' name as 'customer_source_DB' for all imported objects:\n"
			+ "[Global]\n" + "$DBConnection_src1=customer_source_DB\n" + "\n"
			+ "- Defines variable 'MyVar' value for session task 'session1' in the worklet 'task1' of the workflow 'WF1' in the folder 'Folder1':\n"
			+ "[Folder1.WF:WF1.WT:task1.ST:session1]\n" + "$$MyVar=TEST\n" + "\n"
			+ "The ${BridgeLib.import_bridge_name} looks for substitution parameter values in the following order:\n"
			+ "1.) If a session in Informatica actually has defined a specific substitution parameter pathname,"
			+ " then the ${BridgeLib.import_bridge_name} first looks for that file"
			+ " and if found looks for that substitution parameter name and value\n"
			+ "2.) Otherwise, if a workflow in Informatica actually has defined a specific substitution parameter pathname,"
			+ " then the ${BridgeLib.import_bridge_name} first looks for that file"
			+ " and if found looks for that substitution parameter name and value\n"
			+ "3.) Otherwise, if there is a pathname in the directory specified here that matches the name of the workflow,"
			+ " the ${BridgeLib.import_bridge_name} then "
			+ " looks for that substitution parameter name and value. It works its way 'up' the directory stucture"
			+ " (to a more general context) until it finds that substitution parameter name and value.  One may specify a group in this file to apply name=value pairs to specific sessions.\n"
			+ "4.) Otherwise, if there is still not value assigned, the ${BridgeLib.import_bridge_name}"
			+ " looks in the parameters.prm file in the directory specified here for the substitution parameter name and value.\n"
			+ " \n"
			+ "When the ${BridgeLib.import_bridge_name} reports that a particular substitution parameter"
			+ " value is not found, this situation may occur when either:\n"
			+ "- You have not collected all of the proper parameter files used by Informatica when executing ETL\n"
			+ "- There are additional substitution parameter assignments made globally through"
			+ " environment variables to Informatica when executing ETL.\n"
			+ "\n"
			+ "Obviously, if it is the first case, you should obtain the correct set of parameter"
			+ " files and not try to reproduce these assignments by hand. However, in the second case,"
			+ " here is the process one should follow to address this situation:\n"
			+ "1.) Add the substitution parameter name=value pair to the parameters.prm file in the directory"
			+ " specified here.  This value will then apply globally  but be overridden if that same substitution"
			+ " parameter is defined in a narrower context.  Hence, it will address the missing substitution"
			+ " parameter issue but not disturb already defined values.\n"
			+ "2.) If you need to provide different values depending upon the context (say different workflows"
			+ " have different substitution values), "
			+ "  add the substitution parameter name=value pair in a group (see above). This value will then apply only to the "
			+ "context defined in the group header, but again will be overridden if that same substitution parameter is defined in a narrower "
			+ "context. Hence, it will address the missing substitution parameter  issue but not disturb already defined values.\n"
			+ "3.) If you need to provide different values depending upon the context (say different workflows have different substitution values), you may also add the substitution parameter name=value pair in a file in the sub-directory structure for that context. Again, this value will then apply only to the  context where you placed this name=value pair, however it is given precedence over any name=value pairs defined in a group in the root  parameters.prm file. Hence, it will address the missing substitution parameter issue and be the value substituted, unless the session in Informatica was defined with a specific pathname for the substitution parameters.\n"
			+ "4.) There should be no need to update the files at pathnames defined within Informatica for specific sessions, as these should be collected properly and made available to the ${BridgeLib.import_bridge_name}.\n"
			+ " \n" + "Connection types:\n"
			+ "You can define target DB types for the a connection (that is not properly defined in Informatica) with a substitution parameter name like:\n"
			+ "Connection.[name].DBTYPE\n" + "\n"
			+ "For example if a connection with the name 'ODBC_Connections' is assigned the Oracle database type at runtime, you can use the 'DBTYPE' name=value pair (in this case the ${BridgeLib.import_bridge_name} will know that 'ODBC_Connection' is of type Oracle and will use the proper handler to parse its metadata):\n"
			+ "Connection.ODBC_Connection.DBTYPE=ORACLE\n" + "\n"
			+ "The database type is case insensitive. The list of possible values: \n"
			+ "- Access\n" + "- Cassandra\n" + "- DB2\n" + "- Denodo\n"
			+ "- Hive\n" + "- Informix\n" + "- Microsoft SQL Server\n"
			+ "- MySQL\n" + "- Netezza\n" + "- ODBC\n" + "- PostgreSQL\n"
			+ "- Presto\n" + "- Redshift\n" + "- SalesForce\n" + "- SAP BW\n"
			+ "- SAP HANA\n" + "- SAP R/3\n" + "- Snowflake\n"
			+ "- Sybase\n" + "- Teradata\n" + "- Vectorwise\n" + "- Vertica\n"
			+ "- Oracle\n" + "\n" + "Aliases:\n"
			+ "When you know that two connections with different names target the same data in a database, one may use an 'ALIAS' to tell the ${BridgeLib.import_bridge_name} to treat them as the same data source in the lineage like this:\n"
			+ "Connection.ODBC_Connection.ALIAS=oracleDB\n"
			+ "Connection.Oracle_Connection.ALIAS=oracleDB\n"
			+ "with these definitions, the names of the specified connections will be replaced with 'oracleDB' on runtime and linages will be computed accordingly.\n"
			+ "\n" + "Schemas:\n"
			+ "You can override default schema for connection with 'SCHEMA':\n"
			+ "Connection.DB_Conn.SCHEMA=dbo\n"
			+ "empty schema for DB_Conn will be replaced with 'dbo' in this case."
	);
	/**
	 * Default value for the parameter files directory; its text is the empty string.
	 */
	public static final TextLiteralCollection.TextLiteral BP_VARIABLE_VALUES_DIR_DEFAULT = COLLECTION.new TextLiteral(
		"bp_variable_values_dir_default",
		""
	);

	/**
	 * Display name of the cache ID parameter. Unlike the File, directory and Miscellaneous
	 * parameters, it has only a name and a description literal, with no default defined here.
	 */
	public static final TextLiteralCollection.TextLiteral BP_CACHE_ID_NAME = COLLECTION.new TextLiteral(
		"bp_cache_id_name",
		"CacheId"
	);
	/**
	 * Short description for the cache ID parameter.
	 */
	public static final TextLiteralCollection.TextLiteral BP_CACHE_ID_DESC = COLLECTION.new TextLiteral(
		"bp_cache_id_desc",
		"Cache ID using by repository and file bridges."
	);

	/**
	 * Display name of the free-form options parameter.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral(
		"bp_miscellaneous_name",
		"Miscellaneous"
	);
	/**
	 * The text opens with a shared ${BridgeLib...} token for the common ETL import options, then
	 * lists the PowerCenter-specific options. Each option is given with its older short form in
	 * parentheses. ERROR_INVALID_XML_CHAR tells users to pass -i, which is the short form listed
	 * here for -pc.xml.ignore.illegalcharacters.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral(
		"bp_miscellaneous_desc",
		"${BridgeLib.bp_misc_common_etl_import_options}\n"
			+ "\n"
			+ "INFORMATICA POWERCENTER OPTIONS\n"
			+ "-pc.parameters.enable.extensions (previously -e)\n"
			+ "Allow any parameter file extensions. By default .TXT and .PRM file extensions for 'Parameter files directory' are supported.\n"
			+ "\n"
			+ "-pc.xml.ignore.illegalcharacters (previously -i)\n"
			+ "Remove illegal XML characters.\n"
			+ "\n"
			+ "-pc.transformations.disable.cartesianproduct (previously -cpd)\n"
			+ "Disable Cartesian product lineage for SAP BAPI Transformation.\n"
			+ "\t  "
	);
	/**
	 * Default value for the Miscellaneous parameter; its text is the empty string.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral(
		"bp_miscellaneous_default",
		""
	);

	/**
	 * Name shown for the input format this import reads.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_FORMAT_NAME = COLLECTION.new TextLiteral(
		"bridge_format_name",
		"Informatica Export XML"
	);

	/**
	 * Two slots: {0} takes the property name and {1} the value that was not recognized, in that
	 * order.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_UNKNOWN_PROPERTY_VALUE = COLLECTION.new TextLiteral(
		"wrn_unknown_property_value",
		"The property '{0}' has an unknown value '{1}'. Ignoring it."
	);
	/**
	 * Progress message with one slot, {0}, for the XML file name being parsed.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_PARSING_FILE = COLLECTION.new TextLiteral(
		"msg_parsing_file",
		"Parsing XML file '{0}'..."
	);
	/**
	 * Error text with one slot, {0}, for the file that was rejected as not being PowerCenter XML.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_NOT_POWERCENTER_FILE = COLLECTION.new TextLiteral(
		"err_not_powercenter_file",
		"File '{0}' is not Informatica PowerCenter XML"
	);
	/**
	 * Progress message with no slots, so it can be used without arguments.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_JAVAPROCESSING_MODEL = COLLECTION.new TextLiteral(
		"msg_javaprocessing_model",
		"Processing Model..."
	);
	/**
	 * Two slots: {0} takes the kind of object and {1} its name. For example, "workflow" and "WF1"
	 * give "Processing workflow 'WF1'...".
	 */
	public static final TextLiteralCollection.TextLiteral MSG_PROCESSING_OBJECT = COLLECTION.new TextLiteral(
		"msg_processing_object",
		"Processing {0} '{1}'..."
	);
	/**
	 * {0} takes the table holding the foreign key and {1} the primary key it failed to match.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_CANNOT_ACCEPT_FK = COLLECTION.new TextLiteral(
		"wrn_cannot_accept_fk",
		"Foreign key in table '{0}' is not matching primary key '{1}'. Foreign key is not imported."
	);
	/**
	 * Three slots. {0} and {1} are joined by a dot to form the table-qualified index name, and {2}
	 * is the field that could not be found.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_INCONSISTENT_INDEX_FIELD = COLLECTION.new TextLiteral(
		"wrn_inconsistent_index_field",
		"Inconsistent index '{0}.{1}' definition. Index field '{2}' is not found."
	);
	/**
	 * One slot, {0}, for the transformation type that was not recognized; the text states that
	 * 'undefined' is used instead.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_UNSUPPORTED_TRANSFORMATION_TYPE = COLLECTION.new TextLiteral(
		"wrn_unsupported_transformation_type",
		"Unsupported transformation type '{0}'. Using 'undefined' type instead."
	);
	/**
	 * One slot, {0}, for the directory path that was given for the parameter files directory.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_VARS_DIR_NOT_FOUND = COLLECTION.new TextLiteral(
		"err_vars_dir_not_found",
		"Parameter files directory does not exist: '{0}'"
	);
	/**
	 * Progress message with one slot, {0}, for the repository folder name.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_PROCESSING_FOLDER = COLLECTION.new TextLiteral(
		"msg_processing_folder",
		"Processing folder '{0}'..."
	);
	/**
	 * One slot, {0}, for the folder named by a shortcut.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_CANNOT_FIND_SHORTCUT_FOLDER = COLLECTION.new TextLiteral(
		"err_cannot_find_shortcut_folder",
		"Cannot find folder '{0}' referred in a shortcut. Source metadata is not consistent."
	);
	/**
	 * The escaped backslashes put single backslashes between the three slots, so folder, "M1" and
	 * "T1" would read 'folder\M1\T1'.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_CANNOT_FIND_SHORTCUT_OBJECT = COLLECTION.new TextLiteral(
		"err_cannot_find_shortcut_object",
		"Cannot find object '{0}\\{1}\\{2}' referred in a shortcut. Source metadata is not consistent."
	);
	/**
	 * Two slots, {0} and {1}, are printed joined by one backslash to show the path of the
	 * connector target.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_CANNOT_PROCESS_CONNECTOR = COLLECTION.new TextLiteral(
		"err_cannot_process_connector",
		"Cannot find connector reference to '{0}\\{1}'. Import metadata is not consistent."
	);
	/**
	 * One slot, {0}, for the task instance whose session was not found.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_CANNOT_FIND_SESSION = COLLECTION.new TextLiteral(
		"err_cannot_find_session",
		"Cannot find session for task instance '{0}'. Import metadata is not consistent."
	);
	/**
	 * Four slots in two dotted pairs: {0}.{1} is the primary key table and field, and {2}.{3} is
	 * the foreign key table and field.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_PK_FIELD_IS_MISSING = COLLECTION.new TextLiteral(
		"wrn_pk_field_is_missing",
		"Primary key field '{0}.{1}' for foreign key field '{2}.{3}' is missing. Import metadata is not consistent."
	);
	/**
	 * One slot, {0}, for the instance that has no transformation element.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_MISSING_TRANSFORMATION_ELEMENT = COLLECTION.new TextLiteral(
		"err_missing_transformation_element",
		"Missing transformation element for instance '{0}'. Import metadata is not consistent."
	);
	/**
	 * One slot, {0}, for the mapplet name.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_CORRUPTED_MAPPLET = COLLECTION.new TextLiteral(
		"err_corrupted_mapplet",
		"Corrupted mapplet '{0}' definition."
	);
	/**
	 * One slot, {0}, for the object that a reference points to.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_CANT_FIND_REFERENCED_OBJECT = COLLECTION.new TextLiteral(
		"err_cant_find_referenced_object",
		"Cannot find referenced object: '{0}'. Import metadata is not consistent."
	);
	/**
	 * One slot, {0}, for the union transformation name.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_CORRUPTED_UNION_TRANSFORMATION = COLLECTION.new TextLiteral(
		"err_corrupted_union_transformation",
		"Union transformation '{0}' metadata is corrupted in the Informatica object import/export XML file. Please contact Informatica tech support to resolve the issue."
	);
	/**
	 * {0} takes the parameter name and {1} the database type value read from it.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_UNSUPPORTED_DB_TYPE_IN_PARAMETERS = COLLECTION.new TextLiteral(
		"wrn_unsupported_db_type_in_parameters",
		"Found unsupported database connection type in parameter '{0}': '{1}'"
	);
	/**
	 * These parameter-file messages follow the search for a file. This one shows the path tried in
	 * {0}. The others report a found path, a missing path with the object in {1}, and a resolved
	 * path from {0} to {1}.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_LOCATING_PARAMETER_FILE = COLLECTION.new TextLiteral(
		"msg_locating_parameter_file",
		"Trying to find parameter file: '{0}'"
	);
	/**
	 * One slot, {0}, for the path where the parameter file was found.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_FOUND_PARAMETER_FILE = COLLECTION.new TextLiteral(
		"msg_found_parameter_file",
		"Found parameter file at: '{0}'"
	);
	/**
	 * {0} takes the database type that was not supported and {1} the connection name. The text
	 * states that a default was applied in its place.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_UNSUPPORTED_DB_TYPE_DEFAULT_APPLY = COLLECTION.new TextLiteral(
		"wrn_unsupported_db_type_default_apply",
		"Unsupported database connection type '{0}' for connection '{1}' was ignored. Default was applied instead."
	);
	/**
	 * Two slots: {0} for the path that was not found and {1} for the object it was looked up for.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_NOTFOUND_PARAMETER_FILE = COLLECTION.new TextLiteral(
		"msg_notfound_parameter_file",
		"Cannot find parameter file at: '{0}'.  object: '{1}'"
	);
	/**
	 * Two slots: {0} is the path as written and {1} is the path it resolved to.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_RESOLVED_PARAMETER_FILE = COLLECTION.new TextLiteral(
		"msg_resolved_parameter_file",
		"Parameter file at: '{0}' resolved to '{1}'"
	);
	/**
	 * {0} appears twice, once naming the connection and once inside the suggested DBTYPE line. A
	 * single argument therefore fills both, so "ODBC_Conn" yields
	 * CONNECTION.ODBC_Conn.DBTYPE=Teradata in the hint. {1} carries the error count.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_PARSE_ERROR_ODBC = COLLECTION.new TextLiteral(
		"msg_parse_error_odbc",
		"Connection '{0}' uses an ambiguous 'ODBC' database type. It encountered '{1}' expression parsing error(s)."
			+ " Try to resolve them by specifying appropriate database type in the parameter file"
			+ " (e.g. CONNECTION.{0}.DBTYPE=Teradata)"
	);
	/**
	 * {0} takes the connection name and {1} the number of expression parsing errors. Unlike the
	 * ODBC variant, it adds no hint.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_PARSE_ERROR = COLLECTION.new TextLiteral(
		"msg_parse_error",
		"Connection '{0}' encountered {1} expression parsing errors."
	);
	/**
	 * Three slots: {0} takes whether new content was applied, and {1} and {2} the old and new
	 * versions, in that order.
	 */
	public static final TextLiteralCollection.TextLiteral HARVESTING_USE_NEW = COLLECTION.new TextLiteral(
		"harvesting_use_new",
		"Harvesting new content applied: {0}. Versions old - {1}, new - {2}."
	);
	/**
	 * Three slots: {0} takes the object name, {1} its type and {2} where the duplicate was found.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_DUPLICATE_OBJECT = COLLECTION.new TextLiteral(
		"wrn_duplicate_object",
		"Duplicate object '{0}' of type '{1}' found in {2}. Ignoring..."
	);
	/**
	 * Generic debug template with two slots; only {1} is quoted, so a label in {0} prints followed
	 * by the quoted value.
	 */
	public static final TextLiteralCollection.TextLiteral DEBUG_LINE = COLLECTION.new TextLiteral(
		"debug_line",
		"{0} '{1}'"
	);
	/**
	 * {0} takes the object that failed and {1} the failure text.
	 */
	public static final TextLiteralCollection.TextLiteral ERROR_IMPORT_OBJECT = COLLECTION.new TextLiteral(
		"error_import_object",
		"Failed to import '{0}': '{1}'."
	);
	/**
	 * The text points users at the -i option, the short form of the option listed in
	 * BP_MISCELLANEOUS_DESC. {0} carries the detail appended at the end.
	 */
	public static final TextLiteralCollection.TextLiteral ERROR_INVALID_XML_CHAR = COLLECTION.new TextLiteral(
		"error_invalid_xml_char",
		"The source file contains one or more invalid XML character(s). Please specify -i option in "
			+ "the Miscellaneous parameter to replace them. '{0}'"
	);
	/**
	 * Debug template that quotes both of its two slots.
	 */
	public static final TextLiteralCollection.TextLiteral DEBUG_ERROR = COLLECTION.new TextLiteral(
		"debug_error",
		"'{0}' '{1}'"
	);
	/**
	 * Debug-level counterpart of MSG_LOCATING_PARAMETER_FILE, with the path in {0}.
	 */
	public static final TextLiteralCollection.TextLiteral DEBUG_LOCATING_PARAMETER_FILE = COLLECTION.new TextLiteral(
		"debug_locating_parameter_file",
		"Looking for parameter file at: '{0}'..."
	);
	/**
	 * The single slot {0} sits directly after the colon with no separator. Whatever fills it must
	 * supply its own spacing or line breaks for the list.
	 */
	public static final TextLiteralCollection.TextLiteral ERROR_PARSE_EXPRESSION_PRM = COLLECTION.new TextLiteral(
		"error_parse_expression_prm",
		"List of undefined parameters that could be the reason for failure to parse the expression(s):{0}"
	);
	/**
	 * Three slots: {0} in brackets for the kind of instance, {1} for its name and {2} for the
	 * object that referred to it.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_CANT_FIND_INSTANCE_OBJECT = COLLECTION.new TextLiteral(
		"err_cant_find_instance_object",
		"Cannot find instance object [{0}]: '{1}' for '{2}'. Import metadata is not consistent."
	);
	/**
	 * One slot, {0}, for the object whose feature count limit was reached.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_MAX_FEATURE_COUNT_REACHED = COLLECTION.new TextLiteral(
		"wrn_max_feature_count_reached",
		"The features maximum number limit is reached for '{0}'."
	);
	/**
	 * Nine slots. {0} is the total count, and {1} to {8} are the per-kind counts in the fixed
	 * order workflows, worklets, sessions, mappings, mapplets, transformations, sources, targets.
	 * Arguments must be passed in that same order.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_HARVESTED = COLLECTION.new TextLiteral(
		"msg_harvested",
		"Imported {0} object(s) - workflows: {1} worklets: {2} sessions: {3} mappings: {4} mapplets: {5} transformations: {6} sources: {7} targets: {8}."
	);
	/**
	 * Six slots. {0} is the command script, and {1}[{2}] names the transformation and the
	 * bracketed item within it. {3} is the internal parameter, {4} its current value and {5} the
	 * context in which to set it.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_FILE_COMMAND = COLLECTION.new TextLiteral(
		"wrn_file_command",
		"Cannot determine files depicted by Command script:\n" + "'{0}'\n"
			+ "in the '{1}[{2}]' transformation. You can define files by specifying a value (e.g. path\\file*) of "
			+ "the internal parameter, '{3}' (current value is '{4}') in the '{5}' context."
	);
	/**
	 * {0} takes the name that had no value and {1} the longer matching name whose value was used
	 * instead.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_MISSING_VAR = COLLECTION.new TextLiteral(
		"wrn_missing_var",
		"Cannot find value for variable or parameter '{0}'. Using the value of the longest"
			+ " matching variable or parameter: '{1}'."
	);

	/**
	 * Looks a literal up by its lowercase key in COLLECTION. For example, get("bp_file_name") is
	 * meant to return the same literal as BP_FILE_NAME.
	 */
	public static final TextLiteral get(String str) {
		return COLLECTION.getLiteral(str);
	}

}
