/*
 * Holds the user-facing text for a metadata import from a Qlik Sense application: the import's
 * description, the label, help text and default value of each connection and option parameter, and
 * the progress, warning and error messages reported while importing. A single private instance,
 * COLLECTION, is created first. Every literal is then built as an inner TextLiteral bound to that
 * instance, with a lower-case key equal to its field name and an English default text. Callers
 * either reference the constants directly or look one up by name through get. Texts may embed
 * ${BridgeLib...} references and numbered argument slots such as {0}.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends TextLiteralCollection only to fix one collection name and to host the constants. Apart
 * from the static get helper, it adds no methods of its own.
 */
public class QlikSenseImportLiterals extends TextLiteralCollection {
	/**
	 * Private, so the instance stored in COLLECTION is the only one ever created. The fixed name
	 * "QlikSenseImport" goes to the inherited constructor unchanged.
	 */
	private QlikSenseImportLiterals() {
		super("QlikSenseImport");
	}

	/**
	 * Must stay above every literal field. Static initializers run in textual order, so each
	 * COLLECTION.new TextLiteral below needs this field to be assigned already. Moved after them,
	 * the field would still be null and class initialization would fail with a
	 * NullPointerException. It is typed as the base class because only inherited members are used
	 * on it.
	 */
	private static TextLiteralCollection COLLECTION = new QlikSenseImportLiterals();

	/**
	 * Forwards the name unchanged to getLiteral on the shared collection. The first call here
	 * triggers class initialization, so every constant in this class has been constructed before
	 * the lookup runs. The result for a name that matches nothing is whatever getLiteral returns.
	 */
	public static final TextLiteral get(String name) {
		return COLLECTION.getLiteral(name);
	}

	/**
	 * COLLECTION.new TextLiteral is a qualified inner-class creation, so each literal's enclosing
	 * instance is COLLECTION. This description splices several ${BridgeLib...} header references
	 * between its own sections. The references stay as literal text here, because nothing in this
	 * class expands them.
	 */
	public static final TextLiteral BRIDGE_SPEC_QLIKSENSE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
			"bridge_spec_qliksense_import_description",
			"This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from a single QlikSense application (QVF app) in a Qlik Sense server.\n\n"
					+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
					+ "This ${BridgeLib.import_bridge_name} requires access the Qlik Engine API (JSON over WebSocket).\n \n"
					+ "${BridgeLib.bridge_spec_common_faq_header}\n"
					+ "Q: When do I need to generate execution log files?\n"
					+ "A: Reports use data load scripts. The execution log files contain information that help the${BridgeLib.import_bridge_name}understand the scripts' expressions. Whenever the script contains variables, loops, or dynamic script statements, execution log files may be useful.\n\n"
					+ "Q: How do I provide information to help the support team reproduce an issue?\n"
					+ "A: Provide an archive of the files involved (QVF, QVD, execution logs, external scripts).\n\n"
					+ "Q: How do I avoid the error: Handshake response not received\t\n"
					+ "A: Make sure the host name used to generate the Certificate is the same as the one used in the URL parameter.\n\n"
					+ "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
					+ "${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * Parameter literals come in NAME, DESC and DEFAULT triples that share one key stem, e.g.
	 * bp_qliksense_engine_api_url_name, _desc and _default. Keep all three together when adding or
	 * renaming a parameter.
	 */
	public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_NAME = COLLECTION.new TextLiteral(
			"bp_qliksense_engine_api_url_name", "Server URL");
	public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DESC = COLLECTION.new TextLiteral(
			"bp_qliksense_engine_api_url_desc",
			"The Qlik Sense URL server URL required for the connection to the Qlik Sense Engine API.\n \n"
					+ "In order to use the Qlik Engine API, you need to open a WebSocket to the engine using one of the following URIs:\n"
					+ "wss://server.domain.com:4747/app/\n"
					+ "or wss://server.domain.com[/virtual proxy]/app/");
	public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DEFAULT = COLLECTION
			.new TextLiteral("bp_qliksense_engine_api_url_default", "ws://localhost:4848/app/");

	/**
	 * Server user directory triple. Unlike the user, certificate, password, application and stream
	 * parameters, its DEFAULT holds a non-empty word, Internal.
	 */
	public static final TextLiteral BP_USER_DIRECTORY_NAME = COLLECTION.new TextLiteral("bp_user_directory_name",
			"Server user directory");
	public static final TextLiteral BP_USER_DIRECTORY_DESC = COLLECTION.new TextLiteral("bp_user_directory_desc",
			"The Qlik Sense user directory required for connection to the Qlik Sense server.\n" + "\n"
					+ "See the \"Users\" page of the Qlik Management Console, e.g.\n"
					+ "htttps://server.domain.com/qmc");
	public static final TextLiteral BP_USER_DIRECTORY_DEFAULT = COLLECTION
			.new TextLiteral("bp_user_directory_default", "Internal");

	/**
	 * User name triple. Its DEFAULT, like those of the certificate, password, application, date
	 * and stream parameters, is the empty string.
	 */
	public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User name");
	public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc",
			"The Qlik Sense user required for authentication to the Qlik Sense server\n\n"
					+ "See the \"Users\" page of the Qlik Management Console, e.g.\n" + " h"
					+ "ttps://server.domain.com/qmc");
	public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");

	/**
	 * Certificate triple. NAME labels the parameter "User certificate", and DEFAULT is empty.
	 */
	public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_NAME = COLLECTION
			.new TextLiteral("bp_qliksense_certificate_location_name", "User certificate");
	/**
	 * Long help text built from adjacent string constants. The \n escapes put each numbered step
	 * from 1 to 6 and each listed file (client.pfx, root.cer, server.pfx) on its own line. A split
	 * "h" + "ttps" again folds into one URL.
	 */
	public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_DESC = COLLECTION.new TextLiteral(
			"bp_qliksense_certificate_location_desc",
			"The client certificate required for authentication to the Qlik Sense server, e.g.\n"
					+ "client.pfx\n" + "\n" + "The client certificate can be exported from the Qlik Management Console \n"
					+ "h" + "ttps://server.domain.com/qmc\n" + "using the following steps:\n"
					+ "1. Select Certificates on the QMC start page or from the menu. The Export page for Certificates is displayed.\n"
					+ "2. In the Machine name box, type the full computer name of the computer that you are creating the certificates for. E.g. MYMACHINE.mydomain.com or the IP address.\n"
					+ "3. Using a password is optional.\n" + "4. Export file format for certificates has to be 'Windows format'.\n"
					+ "5. Click Export certificates in the action bar.\n"
					+ "6. When the export is finished, the dialog \"Certificates Exported\" is displayed.\n" + "\n"
					+ "\"Certificates will be exported to this disk location\" displays the target directory where one folder for each computer is added. Under every folder the following certificates are created:\n"
					+ "- client.pfx\n" + "- root.cer\n" + "- server.pfx\n" + "\n"
					+ "If the export fails, the dialog displays Certificates export could not complete.");
	public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_DEFAULT = COLLECTION
			.new TextLiteral("bp_qliksense_certificate_location_default", "");

	/**
	 * Certificate password triple, with the same key-stem pattern and an empty DEFAULT.
	 */
	public static final TextLiteral BP_CERTIFICATE_PASSWORD_NAME = COLLECTION.new TextLiteral(
			"bp_certificate_password_name", "User certificate Password");
	public static final TextLiteral BP_CERTIFICATE_PASSWORD_DESC = COLLECTION.new TextLiteral(
			"bp_certificate_password_desc", "The password for client certificate.");
	public static final TextLiteral BP_CERTIFICATE_PASSWORD_DEFAULT = COLLECTION
			.new TextLiteral("bp_certificate_password_default", "");

	/**
	 * Application name and application ID are two independent triples with separate keys. Nothing
	 * in this class links one to the other.
	 */
	public static final TextLiteral BP_APP_NAME_NAME = COLLECTION.new TextLiteral("bp_app_name_name",
			"Application Name");
	public static final TextLiteral BP_APP_NAME_DESC = COLLECTION.new TextLiteral("bp_app_name_desc",
			"The Qlik Sense Application (QVF app) name.");
	public static final TextLiteral BP_APP_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_app_name_default", "");

	public static final TextLiteral BP_APP_ID_NAME = COLLECTION.new TextLiteral("bp_app_id_name", "Application ID");
	public static final TextLiteral BP_APP_ID_DESC = COLLECTION.new TextLiteral("bp_app_id_desc",
			"The Qlik Sense Application (QVF app) ID.");
	public static final TextLiteral BP_APP_ID_DEFAULT = COLLECTION.new TextLiteral("bp_app_id_default", "");

	/**
	 * Modified-date triple. Its keys repeat the field name letter for letter in lower case, like
	 * every other key here.
	 */
	public static final TextLiteral BP_MODOFIED_DATE_NAME = COLLECTION.new TextLiteral("bp_modofied_date_name",
			"Application Modified Date");
	public static final TextLiteral BP_MODOFIED_DATE_DESC = COLLECTION.new TextLiteral("bp_modofied_date_desc",
			"The Qlik Sense Application (QVF app) modified date.");
	public static final TextLiteral BP_MODOFIED_DATE_DEFAULT = COLLECTION.new TextLiteral("bp_modofied_date_default",
			"");

	/**
	 * Stream name triple, again with an empty DEFAULT.
	 */
	public static final TextLiteral BP_STREAM_NAME_NAME = COLLECTION.new TextLiteral("bp_stream_name_name",
			"Stream Name");
	public static final TextLiteral BP_STREAM_NAME_DESC = COLLECTION.new TextLiteral("bp_stream_name_desc",
			"The Qlik Sense Application (QVF app) Stream name.");
	public static final TextLiteral BP_STREAM_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_stream_name_default", "");

	/**
	 * Log folder triple. Each literal sits on one line, but the NAME, DESC and DEFAULT pattern is
	 * the same as in the wrapped triples above.
	 */
	public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_NAME = COLLECTION.new TextLiteral("bp_qliksense_log_location_name", "Log Folder");
	public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_DESC = COLLECTION.new TextLiteral("bp_qliksense_log_location_desc", "The Qlik server log folder.");
	public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_qliksense_log_location_default", "");

	/**
	 * The Miscellaneous parameter uses the key stem bp_customization, not bp_miscellaneous.
	 * BP_MISCELLANEOUS_DEFAULT further down is a separate literal with its own key.
	 */
	public static final TextLiteral BP_CUSTOMIZATION_NAME = COLLECTION.new TextLiteral("bp_customization_name",
			"Miscellaneous");
	/**
	 * Help text for the free-form option string, documenting -database.type, -directory,
	 * -file.path, -log.notavailable and -hostname.whitelist. Java escaping shapes what users see:
	 * "\\\\inaccessible" in source becomes the UNC prefix \\inaccessible, "c:\\folder1" becomes
	 * c:\folder1, and \" becomes a quote mark. The text's ordering example says rules apply in
	 * order, so \\aa=c:\aa must come before \\a=c:\a. Otherwise the \\a rule would also match \\aa
	 * paths first.
	 */
	public static final TextLiteral BP_CUSTOMIZATION_DESC = COLLECTION.new TextLiteral("bp_customization_desc",
			"${BridgeLib.bp_misc_common_import_options}\n"
					+ "\n"
					+ "-database.type <connection database type>\n"
					+ "If databases are accessed via generic ODBC connections, then it is critical to know the exact database type in order to properly parse that database specific SQL syntax for lineage.\n"
					+ "The supported database types for SQL parsing is:\n"
					+ " ACCESS\n"
					+ " CASSANDRA\n"
					+ " DB2\n"
					+ " DENODO\n"
					+ " HIVE\n"
					+ " MYSQL\n"
					+ " NETEZZA\n"
					+ " ORACLE\n"
					+ " POSTGRESQL\n"
					+ " PRESTO\n"
					+ " REDSHIFT\n"
					+ " SALESFORCE\n"
					+ " SAP HANA\n"
					+ " SNOWFLAKE\n"
					+ " SQL SERVER\n"
					+ " SYBASE\n"
					+ " TERADATA\n"
					+ " VECTORWISE\n"
					+ " VERTICA\n\n"
					+ "Specify the default database connection without any connection name, e.g. \n"
					+ "-database.type ORACLE\n"
					+ "\n"
					+ "If multiple database connections are used, then specify each database type using the associated connection name, e.g.\n"
					+ "-database.type MyConnectionName=ORACLE\n\n"
					+ "It is possible to mix the default database type with multiple connection database types, e.g. \n"
					+ "-database.type ORACLE -database.type MyConnectionName1=TERADATA -database.type MyConnectionName2=DB2\n\n"
					+ "QLIK OPTIONS\n"
					+ "-directory <statement>\n"
					+ "A Qlik document DIRECTORY statement is used to set the directory path for subsequent LOAD statements.\n\n"
					+ "If this directory is inaccessible, then use a DIRECTORY statement to redirect it to another directory. To do so, copy the DIRECTORY statement from a Qlik document execution log, add '=' and specify the path to another directory. In the following case, folder 'c:\\folder' is redirected to 'd:\\folder2' folder., e.g.\n"
					+ "-directory \"c:\\folder1=d:\\folder2\"\n\n"
					+ "When the path after the DIRECTORY statement is empty, all DIRECTORY statements are redirected to the specified directory, e.g.\n"
					+ "-directory \"[]=d:\\folder2\"\n\n"
					+ "-file.path < file directory>\n"
					+ "A Qlik document may have statements such as Include, Store, Load statements which operate with file path. If the original file path is not accessible by this ${BridgeLib.import_bridge_name}, then it logs the following errors:\n"
					+ "- \"Unable to open Include file: '\\\\inaccessible\\scripts\\include.txt\"\n"
					+ "- \"Could not process the dependency because the source document '\\\\inaccessible\\QVDs\\file.qvd' is not accessible\"\n"
					+ "You can resolve the errors by copying inaccessible files to accessible paths.\n\n"
					+ "If the necessary files are located in \"\\\\inaccessible\\folder\", then copy them"
					+ " to C:\\accessible\\folder and instruct the ${BridgeLib.import_bridge_name} to read them from the new location, e.g.\n"
					+ "-file.path \"\\\\inaccessible=c:\\accessible\"\n"
					+ "\n"
					+ "The file.path option allows you to replace a portion of the original file path with a new one by "
					+ "specifying multiple file.path options, e.g.\n"
					+ "-file.path \"\\\\inaccessible=c:\\accessible\" -file.path \"\\\\inaccessible2=c:\\accessible2\"\n\n"
					+ "The ${BridgeLib.import_bridge_name} applies multiple -file.path options in order provided.\n"
					+ "-file.path \"\\\\a=c:\\a\" -file.path \"\\\\aa=c:\\aa\" - The wrong way\n"
					+ "-file.path \"\\\\aa=c:\\aa\" -file.path  \"\\\\a=c:\\a\" - The right way\n\n"
					+ "Make sure not to specify the file.path to be outside of the directory path where you have the QlikSense documents you would like to import.\n\n"
					+ "-log.notavailable\n"
					+ "The Qlik document execution log is required because some critical metadata (e.g. exact source data store tables for lineage) cannot be directly extracted from the Qlik scripts due to their dynamic aspect (e.g. use of loops, subroutines, variable definitions).\n"
					+ "This options allows to import even if the execution log is not available, in such case some critical metadata for lineage may be missing.\n\n"
					+ "-hostname.whitelist\n"
					+ "If user uses IP address in Server URL and gets error \"javax.net.ssl.SSLHandshakeException: java.security.cert.CertificateException: No subject alternative names matching IP address xx.xx.xx.xx found\".\n"
					+ "This options allows add this IP address to whitelist."
	);
	/**
	 * Empty DEFAULT for the Miscellaneous option string, keyed under the customization stem like
	 * its NAME and DESC.
	 */
	public static final TextLiteral BP_CUSTOMIZATION_DEFAULT = COLLECTION.new TextLiteral("bp_customization_default",
			"");
	/**
	 * Separate empty default under bp_miscellaneous_default. No NAME or DESC literal in this class
	 * shares its stem.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default",
			"");

	/**
	 * Message literals start here and carry numbered slots. This one takes two: {0} follows "Error
	 * code=" and {1} follows "Message:", so arguments must be given in that order.
	 */
	public static final TextLiteral CANNOT_START_QLIKSENSE = COLLECTION.new TextLiteral("cannot_start_qliksense",
			"Could not initialize QlikSense API. Error code={0}. Message: {1}");
	/**
	 * Progress text with no slots. CONNECTED_VERSION below takes one argument, the version, as
	 * {0}.
	 */
	public static final TextLiteral STARTED_QLIKSENSE = COLLECTION.new TextLiteral("started_qliksense",
			"Started QlikSense API");
	public static final TextLiteral CONNECTED_VERSION = COLLECTION.new TextLiteral("connected_version",
			"Connected to QlikSense version {0}");
	/**
	 * One-slot messages: {0} is the input file name or document name, printed inside single
	 * quotes.
	 */
	public static final TextLiteral UNABLE_TO_OPEN_INPUT_FILE = COLLECTION.new TextLiteral("unable_to_open_input_file",
			"Unable to open Input file: '{0}'");
	public static final TextLiteral OPENING_DOCUMENT = COLLECTION.new TextLiteral("opening_document",
			"Opening document '{0}'");
	public static final TextLiteral UNABLE_TO_OPEN_DOCUMENT = COLLECTION.new TextLiteral("unable_to_open_document",
			"QlikSense could not open the document '{0}'");
	/**
	 * Progress messages for the import stages. Only IMPORTING_SHEET has a slot, {0}, which holds
	 * the sheet name.
	 */
	public static final TextLiteral IMPORTING_SCRIPT = COLLECTION.new TextLiteral("importing_script",
			"Importing script...");
	public static final TextLiteral IMPORTING_TABLES = COLLECTION.new TextLiteral("importing_tables",
			"Importing tables...");
	public static final TextLiteral IMPORTING_SHEET = COLLECTION.new TextLiteral("importing_sheet",
			"Importing sheet '{0}'...");
	public static final TextLiteral PARSING_SCRIPT_STATEMENTS = COLLECTION.new TextLiteral("parsing_script_statements",
			"Parsing script statements...");
	public static final TextLiteral PARSING_EXPRESSIONS = COLLECTION.new TextLiteral("parsing_expressions",
			"Parsing expressions...");
	public static final TextLiteral IMPORTING_VARIABLES = COLLECTION.new TextLiteral("importing_variables",
			"Importing variables...");
	/**
	 * {0} is the file whose content did not look like the expected file format.
	 */
	public static final TextLiteral UNEXPECTED_FILE_FORMAT = COLLECTION.new TextLiteral("unexpected_file_format",
			"The file '{0}' may not be a valid QlikSense file.");
	/**
	 * Two slots: {0} is the include path, printed in quotes, and {1} follows it after a space and
	 * before the closing period.
	 */
	public static final TextLiteral UNABLE_TO_OPEN_INCLUDE_FILE = COLLECTION.new TextLiteral("unable_to_open_include_file",
			"Unable to open Include file: '{0}' {1}.");
	public static final TextLiteral UNABLE_TO_FIND_VARIABLE = COLLECTION.new TextLiteral("unable_to_find_variable",
			"Unable to find variable: '{0}'");
	/**
	 * {0} is the DSN name. The Miscellaneous help shows how to supply the type, as -database.type
	 * Name=TYPE.
	 */
	public static final TextLiteral MISSING_ODBC_DSN_TYPE = COLLECTION.new TextLiteral("missing_odbc_dsn_type",
			"Please specify the database type for ODBC DSN '{0}' in the bridge parameter.");
	/**
	 * {0} is the include file whose content is being placed into the script.
	 */
	public static final TextLiteral INLINING_INCLUDE_FILE = COLLECTION.new TextLiteral("inlining_include_file",
			"Inlining the content of Include file: '{0}'");
	/**
	 * Log-file messages; {0} is the log file path.
	 */
	public static final TextLiteral UNABLE_TO_OPEN_LOG_FILE = COLLECTION.new TextLiteral("unable_to_open_log_file", "Unable to open Log file: '{0}'");
	public static final TextLiteral PROCESSING_LOG_FILE = COLLECTION.new TextLiteral("processing_log_file", "Processing the content of Log file: '{0}'");
	/**
	 * Paired wording keyed _yes and _no. Both take {0} for the document and {1} for the folder
	 * list. The _yes text says the document is skipped and suggests -log.notavailable, while the
	 * _no text says the document's own script is used instead.
	 */
	public static final TextLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES = COLLECTION.new TextLiteral("log_file_is_unavailable_require_yes",
			"The required log file for document '{0}' is not found in the {1} folder(s). The document will not be imported. If the script execution log is not required, you may specify '-log.notavailable' in the Miscellaneous parameter.");
	public static final TextLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO = COLLECTION.new TextLiteral("log_file_is_unavailable_require_no",
			"The log file for document '{0}' is missing in {1} folder(s). Using the document script instead.");
	/**
	 * Has no slots. Its text refers to the two sides of a -file.path value, which must both be
	 * non-empty.
	 */
	public static final TextLiteral FILEPATH_NOT_EMPTY = COLLECTION.new TextLiteral("filepath_not_empty",
			"Both filepath have to be not empty for FILEPATH Miscellaneous bridge options.");
			/**
			 * {0} is the name of the connection that was looked for.
			 */
			public static final TextLiteral CONNECTION_NOT_FOUND =
			COLLECTION.new TextLiteral("connection_not_found",
					"Connection '{0}' not found. Please specify this connection in QlikSense application.");
	/**
	 * {0} carries the error text, shown inside single quotes.
	 */
	public static final TextLiteral FATAL_BRIDGE_ERROR = COLLECTION.new TextLiteral("fatal_bridge_error",
			"Fatal bridge error '{0}'.");
	/**
	 * Folder-level counterpart of the _yes file message, with no slot.
	 * LOG_FOLDERS_IS_UNAVAILABLE_REQUIRE_YES at the end takes the folder list as {0} instead.
	 */
	public static final TextLiteral LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES = COLLECTION.new TextLiteral("log_folder_is_unavailable_require_yes",
			"The log folder was not found. If the script execution log is not required, you may specify '-log.notavailable' in the Miscellaneous parameter.");
	public static final TextLiteral IMPORTING_FILE = COLLECTION.new TextLiteral("importing_file", "Importing file '{0}' ...");
	/**
	 * The whole text is the single slot, so the rendered message is exactly its first argument.
	 */
	public static final TextLiteral EXCEPTION = COLLECTION.new TextLiteral("exception", "{0}");
	public static final TextLiteral FILE_IMPORT_ERROR = COLLECTION.new TextLiteral("file_import_error", "An error occurred while importing file '{0}'");
	/**
	 * Two slots: {0} is the dependent document and {1} the source document it depends on. The next
	 * three messages report a problem with one file as {0}.
	 */
	public static final TextLiteral PROCESSING_MODEL_SOURCE = COLLECTION.new TextLiteral("processing_model_source", "Processing document '{0}' dependency on source document '{1}'");
	public static final TextLiteral MODEL_SOURCE_MISSING = COLLECTION.new TextLiteral("model_source_missing", "Could not process the dependency because the source document '{0}' was not imported");
	public static final TextLiteral MODIFICATION_TIME_MISSING = COLLECTION.new TextLiteral("modification_time_missing", "Could not retrieve last modification time for file '{0}'");
	public static final TextLiteral MODEL_SOURCE_NOT_READABLE = COLLECTION.new TextLiteral("model_source_not_readable", "Could not process the dependency because the source document '{0}' is not accessible");
	/**
	 * Has no slots and reports an empty selection. MSG_LOADING_DRIVERS below is also slot-free.
	 */
	public static final TextLiteral NOTHIG_TO_IMPORT = COLLECTION.new TextLiteral("nothig_to_import", "There are no QlikSense files in selected Directory.");

	public static final TextLiteral MSG_LOADING_DRIVERS = COLLECTION.new TextLiteral("msg_loading_drivers", "Loading drivers...");
	/**
	 * Four slots, {0} to {3}. The first two print together inside one pair of quotes, followed by
	 * the code as {2} and the reason as {3}.
	 */
	public static final TextLiteral ERROR_SERVICE_REQUEST_FAILED = COLLECTION.new TextLiteral("error_service_request_failed", "Service request failed '{0} {1} '. Code {2}. Reason {3}.");
	/**
	 * Two slots: {0} is the dump target and {1} the error.
	 */
	public static final TextLiteral WARNING_FAILED_TO_DUMP = COLLECTION.new TextLiteral("warning_failed_to_dump", "Failed to dump into {0}. Error {1}");
	/**
	 * Variants of the _yes and _no log-file messages that take only {0}, the document. They speak
	 * of the server rather than a folder list, so no {1} slot is needed.
	 */
	public static final TextLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES_CLOUD = COLLECTION.new TextLiteral("log_file_is_unavailable_require_yes_cloud",
			"The required log file for document '{0}' is not found or inaccessible on the server. The document will not be imported. If the script execution log is not required, you may specify '-log.notavailable' in the Miscellaneous parameter.");
	public static final TextLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO_CLOUD = COLLECTION.new TextLiteral("log_file_is_unavailable_require_no_cloud",
			"The log file for document '{0}' is missing or inaccessible on the server. Using the document script instead.");
	/**
	 * Plural folder message: {0} is the list of log folders that could not be found.
	 */
	public static final TextLiteral LOG_FOLDERS_IS_UNAVAILABLE_REQUIRE_YES = COLLECTION.new TextLiteral("log_folders_is_unavailable_require_yes",
			"The log folder(s) {0} were not found. If the script execution log is not required, you may specify '-log.notavailable' in the Miscellaneous parameter.");
}
