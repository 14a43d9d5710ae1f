/*
 * Holds every piece of user-facing text for the cloud BI import bridge: the bridge specification,
 * then the label, help text and default value for each of its six parameters, then the progress
 * and error messages it logs. Each entry is a TextLiteral created against the single COLLECTION
 * instance. Callers reach an entry either through its public constant or by key string through
 * get. Every key string is the lowercase form of its constant's name; keep that pattern when
 * adding entries. All entries are built by static initializers, so the full set exists once the
 * class has been initialized.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class QlikSenseCloudImportLiterals extends TextLiteralCollection
{
	/**
	 * Private, so the only instance is the one assigned to COLLECTION below.
	 */
	private QlikSenseCloudImportLiterals()
	{
		super("QlikSenseCloudImport");		
	}
	
	/**
	 * Must stay declared above every constant. Static initializers run in textual order, so a
	 * qualified creation such as COLLECTION.new TextLiteral on a still-null COLLECTION would throw
	 * NullPointerException and class initialization would fail.
	 */
	private static TextLiteralCollection COLLECTION = new QlikSenseCloudImportLiterals();
	
	/**
	 * The ${BridgeLib.…} tokens are stored exactly as written, because nothing in this class
	 * expands them, so keep their spelling when editing. Each "\n\n" ends a paragraph or an FAQ
	 * answer.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_QLIKSENSECLOUD_IMPORT_DESCRIPTION = 
			COLLECTION.new TextLiteral("bridge_spec_qliksensecloud_import_description", 
				"This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from multiple Qlik Sense applications (QVF apps) in a Qlik Sense Cloud.\n\n"  +
				"${BridgeLib.bridge_spec_common_requirements_header}\n" +
				"This ${BridgeLib.import_bridge_name} requires access the Qlik Engine API (JSON over WebSocket) and REST.\n\n" +
				"In order to successfully import:\n" +
				"- User account utilized must have read access granted. \n- This may be accomplished by creating security rules for a specific application and user. \n- Another alternative is if the application is published to a specific stream and the user has rights to read from this stream.\n" +
				"It is imperative that the user have appropriate permissions:\n- Read all application objects (especially script)\n- Read all data connections (or at least data connections specified in application).\n\n" +
				"${BridgeLib.bridge_spec_common_faq_header}\n" +
				"Q: When do I need to generate execution log files?\n" +
				"A: Reports use data load scripts. The execution log files contain information that help the ${BridgeLib.import_bridge_name} understand the scripts' expressions. Whenever the script contains variables, loops, or dynamic script statements, execution log files may be useful.\n\n" +
				"Q: How do I provide information to help the support team reproduce an issue?\n" +
				"A: Provide an archive of the files involved (QVF, QVD, execution logs, external scripts).\n\n" + 
				"Q: How do I avoid the error: Handshake response not received\t\n"+
				"A: Make sure the host name used to generate the Certificate is the same as the one used in the URL parameter.\n\n" + 
				"${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
				"${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * Parameters follow a NAME, DESC, DEFAULT triple of constants; this one is the label of the
	 * URL parameter.
	 */
	public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_ENGINE_API_URL_NAME = 
			COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_name", "Cloud URL"); 
	
	public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DESC = 
			COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_desc", 
				"The Qlik Sense cloud URL required for the connection to the Qlik Sense Engine API."); 

	/**
	 * Every parameter default in this class is an empty string, so each field starts blank.
	 */
	public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DEFAULT = 
			COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_default", ""); 
	
	/**
	 * Label of the API token parameter; its help text and blank default follow.
	 */
	public static final TextLiteralCollection.TextLiteral BP_TOKEN_NAME = 
			COLLECTION.new TextLiteral("bp_token_name", "Token"); 
	
	public static final TextLiteralCollection.TextLiteral BP_TOKEN_DESC = 
			COLLECTION.new TextLiteral("bp_token_desc", 
				"The API token."); 
	
	public static final TextLiteralCollection.TextLiteral BP_TOKEN_DEFAULT = 
			COLLECTION.new TextLiteral("bp_token_default", ""); 
	
	/**
	 * The visible label is Items even though the constant and key say app. Changing the label only
	 * means editing the second argument, and the key stays the same.
	 */
	public static final TextLiteralCollection.TextLiteral BP_APP_NAME = 
			COLLECTION.new TextLiteral("bp_app_name", "Items"); 
	
	/**
	 * The help text defines the selection syntax users type. Entries are separated by ';',
	 * 'Space/Item' names one item, a bare name means a whole space, a leading '/' means any space,
	 * '*' marks a substring match and '^' marks an exclusion. For example, 'Space1/Item1;Space2'
	 * selects Item1 from Space1 plus every item in Space2. Alternatively, the value can start with
	 * '?' and be passed as an items query string.
	 */
	public static final TextLiteralCollection.TextLiteral BP_APP_DESC = 
			COLLECTION.new TextLiteral("bp_app_desc", 
				"List of items, like Spaces, Applications, and QVDs, separated by semicolon.\n" +
				"You can identify items using their Path or ID.\n" +
				"An Item, like an Application or QVD, belongs to a Space. Its Path consists of Space and Item names separated by a slash, like 'Space1/Item1'.\n" +
				"You can filter items in bulk by Path. It allows you to specify what groups of items to include and exclude.\n" +
				"For example, 'Space0;Space2;Space3/Item3;/^*_Test'\n" +
				"means to include all items in Space1 and Space2, Item3 from Space3, and exclude all items with _Test in the name\n" +
				"Here are more examples:\n" + 
				"Space1/Item1                        | particular item\n" +
				"Space1/Item1;Space2/Item2 | Multiple items (separated by semicolon)\n" +
				"Space1                                   | all items in a space (space name without slash separator)\n" +
				"Space1;Space2                       | multiple spaces\n" +
				"/*substring                             | Include all items that contain a substring in any space\n" +
				"/^*substring                           | Exclude all items that contain a substring in any space\n" +
				"Space1/*substring                  | Include all items that contain a substring in the name and belong to a space\n" +
				"Space1/^*substring                | Exclude all items that contain a substring in the name and belong to a space\n\n" +
				"Advanced user can specify items using the GET/v1/items query parameters.\n" +
				"https://qlik.dev/apis/rest/items/#%23%2Fentries%2Fv1%2Fitems-get\n" +
				"The parameter value depicts the tail end of the API URL starting with question mark character.\n" +
				"For example, you can get items in the collection with 12345 identifier using parameter value: ?collectionId=12345\n\n" +
				"If left empty, all applications and QVDs are imported.");
	
	/**
	 * The blank default matches the help text's closing rule: an empty value imports all
	 * applications and QVDs.
	 */
	public static final TextLiteralCollection.TextLiteral BP_APP_DEFAULT = 
			COLLECTION.new TextLiteral("bp_app_default", ""); 
	
	public static final TextLiteralCollection.TextLiteral BP_SPACES_NAME = 
			COLLECTION.new TextLiteral("bp_spaces_name", "Spaces"); 
	
	/**
	 * An empty value here means no space filter is applied.
	 */
	public static final TextLiteralCollection.TextLiteral BP_SPACES_DESC = 
			COLLECTION.new TextLiteral("bp_spaces_desc", 
				"The Qlik Sense Space names.\nIf left empty, all spaces are imported."); 
	
	public static final TextLiteralCollection.TextLiteral BP_SPACES_DEFAULT = 
			COLLECTION.new TextLiteral("bp_spaces_default", ""); 
	
	
	/**
	 * Label of the folder that holds the server's execution logs.
	 */
	public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_LOG_LOCATION_NAME = 
			COLLECTION.new TextLiteral("bp_qliksense_log_location_name", "Server log folder"); 

	/**
	 * In Java source "\\\\" yields two backslashes and "\\" yields one, so users see the sample
	 * path as \\server\share\ArchivedLogs\computerName\Script. The text points to
	 * -log.notavailable, which is documented in the Miscellaneous help.
	 */
	public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_LOG_LOCATION_DESC = 
			COLLECTION.new TextLiteral("bp_qliksense_log_location_desc", 
				"The network shared location of Qlik Sense Server's archive log folder.\nThe archive log folder location is defined during the Qlik Sense Enterprise, e.g.\n \\\\server\\share\\ArchivedLogs\\computerName\\Script.   \n\n" +
				"This ${BridgeLib.import_bridge_name} requires the QlikSense document execution log, because some (or all) metadata details cannot be extracted from the source script due to their dynamic aspect (e.g. use of loops, subroutines, variable definitions).\n" +
				"Note that the Miscellaneous parameter offers an option -log.notavailable (although not recommended)."); 

	public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_LOG_LOCATION_DEFAULT = 
			COLLECTION.new TextLiteral("bp_qliksense_log_location_default", ""); 

	public static final TextLiteralCollection.TextLiteral BP_CUSTOMIZATION_NAME = 
			COLLECTION.new TextLiteral("bp_customization_name", "Miscellaneous"); 

	/**
	 * Starts with the shared option text token, then documents -database.type, -directory,
	 * -file.path, -log.notavailable and -hostname.whitelist. The -file.path ordering example
	 * follows from the text's rule that the options are applied in the order given. Applying
	 * \\a=c:\a first turns \\aa\f into c:\aa\f, so the later \\aa rule no longer matches. That is
	 * why the longer prefix must come first.
	 */
	public static final TextLiteralCollection.TextLiteral BP_CUSTOMIZATION_DESC = 
			COLLECTION.new TextLiteral("bp_customization_desc", 
				"${BridgeLib.bp_misc_common_import_options}" +
				"\n\n-database.type <connection database type>\n"
				+ "If databases are accessed via generic ODBC connections, then it is critical to know the exact database type in order to properly parse that database specific SQL syntax for lineage.\nThe supported database types for SQL parsing is:\n"
				+ " ACCESS\n CASSANDRA\n DB2\n DENODO\n HIVE\n MYSQL\n NETEZZA\n ORACLE\n POSTGRESQL\n PRESTO\n REDSHIFT\n SALESFORCE\n SAP HANA\n SNOWFLAKE\n SQL SERVER\n SYBASE\n TERADATA\n VECTORWISE\n VERTICA"
				+ "\n\nSpecify the default database connection without any connection name, e.g. \n-database.type ORACLE"
				+ "\n\nIf multiple database connections are used, then specify each database type using the associated connection name, e.g.\n-database.type MyConnectionName=ORACLE"
				+ "\n\nIt is possible to mix the default database type with multiple connection database types, e.g. \n-database.type ORACLE -database.type MyConnectionName1=TERADATA -database.type MyConnectionName2=DB2"
				+ "\n\nQLIK OPTIONS"
				+ "\n-directory <statement>\n"
				+ "A Qlik document DIRECTORY statement is used to set the directory path for subsequent LOAD statements.\n"
				+ "\nIf this directory is inaccessible, then use a DIRECTORY statement to redirect it to another directory. To do so, copy the DIRECTORY statement from a Qlik document execution log, add '=' and specify the path to another directory. In the following case, folder 'c:\\folder' is redirected to 'd:\\folder2' folder., e.g.\n"
				+ "-directory \"c:\\folder1=d:\\folder2\""
				+ "\n\nWhen the path after the DIRECTORY statement is empty, all DIRECTORY statements are redirected to the specified directory, e.g.\n"
				+ "-directory \"[]=d:\\folder2\""
				+ "\n\n-file.path < file directory>\n" 
				+ "A Qlik document may have statements such as Include, Store, Load statements which operate with file path. If the original file path is not accessible by this ${BridgeLib.import_bridge_name}, then it logs the following errors:\n"
				+ "- \"Unable to open Include file: '\\\\inaccessible\\scripts\\include.txt\"\n"
				+ "- \"Could not process the dependency because the source document '\\\\inaccessible\\QVDs\\file.qvd' is not accessible\"\n"
				+ "You can resolve the errors by copying inaccessible files to accessible paths.\n"
				+ "\nIf the necessary files are located in \"\\\\inaccessible\\folder\", then copy them to C:\\accessible\\folder and instruct the ${BridgeLib.import_bridge_name} to read them from the new location, e.g.\n" 
				+ "-file.path \"\\\\inaccessible=c:\\accessible\""
				+ "\n\nThe file.path option allows you to replace a portion of the original file path with a new one by specifying multiple file.path options, e.g." 
				+ "\n-file.path \"\\\\inaccessible=c:\\accessible\" -file.path \"\\\\inaccessible2=c:\\accessible2\"" 
				+ "\n\nThe ${BridgeLib.import_bridge_name} applies multiple -file.path options in order provided." 
				+ "\n-file.path \"\\\\a=c:\\a\" -file.path \"\\\\aa=c:\\aa\" - The wrong way" 
				+ "\n-file.path \"\\\\aa=c:\\aa\" -file.path  \"\\\\a=c:\\a\" - The right way"
				+ "\n\nMake sure not to specify the file.path to be outside of the directory path where you have the QlikSense documents you would like to import."
				+ "\n\n-log.notavailable\n"				
				+ "The Qlik document execution log is required because some critical metadata (e.g. exact source data store tables for lineage) cannot be directly extracted from the Qlik scripts due to their dynamic aspect (e.g. use of loops, subroutines, variable definitions).\n"
				+ "This options allows to import even if the execution log is not available, in such case some critical metadata for lineage may be missing." 
				+ "\n\n-hostname.whitelist\n"
				+ "If user uses IP address in Server URL and gets error \"javax.net.ssl.SSLHandshakeException: java.security.cert.CertificateException: No subject alternative names matching IP address xx.xx.xx.xx found\"."+
				"\nThis options allows add this IP address to whitelist."
				); 
	
	/**
	 * Blank, so no extra options are passed unless the user enters some.
	 */
	public static final TextLiteralCollection.TextLiteral BP_CUSTOMIZATION_DEFAULT = 
			COLLECTION.new TextLiteral("bp_customization_default", ""); 
	
	/**
	 * {0} is the file being imported; the message is shown as a progress line.
	 */
	public static final TextLiteralCollection.TextLiteral IMPORTING_FILE = 
			COLLECTION.new TextLiteral("importing_file", "Importing file '{0}' ..."); 
	
	/**
	 * Takes a single argument as the whole message, so the caller supplies all of its wording.
	 */
	public static final TextLiteralCollection.TextLiteral EXCEPTION = 
			COLLECTION.new TextLiteral("exception", "{0}"); 
	
	/**
	 * {0} is the file whose import failed.
	 */
	public static final TextLiteralCollection.TextLiteral FILE_IMPORT_ERROR = 
			COLLECTION.new TextLiteral("file_import_error", "An error occurred while importing file '{0}'"); 
	
	/**
	 * Takes two arguments in fixed order: {0} is the dependent document and {1} is the source
	 * document it depends on.
	 */
	public static final TextLiteralCollection.TextLiteral PROCESSING_MODEL_SOURCE = 
			COLLECTION.new TextLiteral("processing_model_source",
				"Processing document '{0}' dependency on source document '{1}'"); 
	
	/**
	 * Used when the source document named by {0} was not among those imported.
	 */
	public static final TextLiteralCollection.TextLiteral MODEL_SOURCE_MISSING = 
			COLLECTION.new TextLiteral("model_source_missing",
				"Could not process the dependency because the source document '{0}' was not imported"); 
	
	/**
	 * {0} is the file whose last modification time could not be read.
	 */
	public static final TextLiteralCollection.TextLiteral MODIFICATION_TIME_MISSING = 
			COLLECTION.new TextLiteral("modification_time_missing",
				"Could not retrieve last modification time for file '{0}'"); 

	/**
	 * Unlike MODEL_SOURCE_MISSING, this covers a source document in {0} that exists but could not
	 * be read. Its wording matches one of the errors quoted in the -file.path help, so keep the
	 * two in step.
	 */
	public static final TextLiteralCollection.TextLiteral MODEL_SOURCE_NOT_READABLE = 
			COLLECTION.new TextLiteral("model_source_not_readable", 
				"Could not process the dependency because the source document '{0}' is not accessible");

	/**
	 * Takes no arguments.
	 */
	public static final TextLiteralCollection.TextLiteral NOTHIG_TO_IMPORT = 
			COLLECTION.new TextLiteral("nothig_to_import", 
				"There are no Qlik Sense files in selected Directory.");	

	/**
	 * Takes no arguments and lists the connection settings a user should check.
	 */
	public static final TextLiteralCollection.TextLiteral CANNOT_CONNECT = 
			COLLECTION.new TextLiteral("cannot_connect", 
				"Cannot connect to Qlik Sense Engine API. PLease check Engine API URL, certificate, certificate password, user directory and user bridge parameters.");
	
	/**
	 * Progress message with no arguments.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_LOADING_DRIVERS = 
			COLLECTION.new TextLiteral("msg_loading_drivers", "Loading drivers...");

	/**
	 * Looks up a literal by key string in the single shared COLLECTION instead of through a
	 * constant, for example get("bp_token_name"). The returned object comes from
	 * COLLECTION.getLiteral unchanged.
	 */
	public static final TextLiteral get(String key)
	{
		return COLLECTION.getLiteral(key);
	}

}
