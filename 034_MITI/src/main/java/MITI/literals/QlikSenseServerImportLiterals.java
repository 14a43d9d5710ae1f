/*
 * Holds the user-facing text for a Qlik Sense server import: a long bridge description, a name,
 * description and default value for each bridge parameter, and a set of progress and error
 * messages. One private instance is created in a static field. Every public constant is built as
 * an inner TextLiteral of that instance, pairing a lookup key with its default English text.
 * Callers either read the constants directly or look one up by key string through the static get
 * method. Because each constant needs the instance when it is built, the instance field must stay
 * declared above all of them.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Subclasses TextLiteralCollection to give the collection a fixed name and to own the constants
 * below. Its only method of its own is the static lookup helper at the end.
 */
public class QlikSenseServerImportLiterals extends TextLiteralCollection {
	
	/**
	 * Private, so no code outside this class can create an instance, and the only one is the
	 * instance stored in COLLECTION.
	 */
	private QlikSenseServerImportLiterals() {
		// Passes the collection name to the superclass constructor; how that name is used is
		// decided inside TextLiteralCollection.
		super("QlikSenseServerImport");
	}

	/**
	 * Java runs static initializers in textual order, so this field must be declared before the
	 * first constant. Each COLLECTION.new TextLiteral call below dereferences it, and if it were
	 * still null that call would throw a NullPointerException while the class initializes, so the
	 * class could not be used at all.
	 */
	private static TextLiteralCollection COLLECTION = new QlikSenseServerImportLiterals();

	/**
	 * TextLiteral is a non-static inner class, so each constant is created with COLLECTION as its
	 * enclosing instance. The first argument is the lookup key and the second the default text.
	 * The ${BridgeLib...} tokens are kept verbatim here; this class does nothing to resolve them.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_QLIKSENSESERVER_IMPORT_DESCRIPTION =  COLLECTION.new TextLiteral(
           "bridge_spec_qliksenseserver_import_description",
           "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from multiple Qlik Sense "
           + "applications (QVF apps) in a Qlik Sense server.\n\n"
           + "${BridgeLib.bridge_spec_common_requirements_header}\n" 
           + "This ${BridgeLib.import_bridge_name} requires access the Qlik Engine API (JSON over WebSocket).\n\n" 
           + "In order to successfully import:\n"
           + "- User account utilized must have read access granted. \n"
           + "- This may be accomplished by creating security rules for a specific application and user. \n"
           + "- Another alternative is if the application is published to a specific stream and the user has rights to read from this stream.\n"
           + "It is imperative that the user have appropriate permissions:\n"
           + "- Read all application objects (especially script)\n"
           + "- Read all data connections (or at least data connections specified in application).\n\n"
           
           + "${BridgeLib.bridge_spec_common_faq_header}\n" 
           + "Q: When do I need to generate execution log files?\n"
           + "A: Reports use data load scripts. The execution log files contain information that help the "
           + "${BridgeLib.import_bridge_name} understand the scripts' expressions.  "
           + "Whenever the script contains variables, "
           + "loops, or dynamic script statements, execution log files may be useful.\n\n"
           
           + "Q: How do I provide information to help the support team reproduce an issue?\n"
           + "A: Provide an archive of the files involved (QVF, QVD, execution logs, external scripts).\n\n"
           
           + "Q: How do I avoid the error: Handshake response not received\t\n"
           + "A: Make sure the host name used to generate the Certificate is the same as the one used in the URL parameter.\n\n"
           
           
           + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"  
           + "${BridgeLib.bridge_spec_common_support_header}"); 
	
   /**
    * Starts the name, description and default triple for the Engine API URL parameter. Each later
    * parameter follows the same three-constant pattern, with keys ending in _name, _desc and
    * _default, so a new parameter needs all three to match.
    */
   public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_ENGINE_API_URL_NAME = COLLECTION.new TextLiteral(
           "bp_qliksense_engine_api_url_name",
           "Server URL");
   /**
    * Shows the user two WebSocket URI forms: a direct connection to the engine port, and a path
    * through a virtual proxy.
    */
   public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DESC = COLLECTION.new TextLiteral(
           "bp_qliksense_engine_api_url_desc",
           "The Qlik Sense URL server URL required for the connection to the Qlik Sense Engine API.\n\n"
           + "In order to use the Qlik Engine API, you need to open a WebSocket to the engine using one of the following URIs:\n"
           + "wss://server.domain.com:4747/app/\n"
           + "or wss://server.domain.com[/virtual proxy]/app/");
   /**
    * The default targets the engine port on the local machine, in the first URI form that the
    * description shows.
    */
   public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DEFAULT = COLLECTION.new TextLiteral(
           "bp_qliksense_engine_api_url_default",
           "wss://localhost:4747/app/");
   
   /**
    * The keys in this triple say user directory while the display text says API Token. Any lookup
    * through get must use the key strings exactly as written here, not the display text.
    */
   public static final TextLiteralCollection.TextLiteral BP_USER_DIRECTORY_NAME = COLLECTION.new TextLiteral(
           "bp_user_directory_name",
           "API Token");
   /**
    * The description sends the user to the Users page of the management console, the same place
    * named for the user name parameter below.
    */
   public static final TextLiteralCollection.TextLiteral BP_USER_DIRECTORY_DESC = COLLECTION.new TextLiteral(
           "bp_user_directory_desc",
           "API Token.\n\n"
           + "See the \"Users\" page of the Qlik Management Console, e.g.\n"
           + "https://server.domain.com/qmc");
   /**
    * The default text here is Internal, while the other user-related defaults in this class are
    * empty.
    */
   public static final TextLiteralCollection.TextLiteral BP_USER_DIRECTORY_DEFAULT = COLLECTION.new TextLiteral(
           "bp_user_directory_default",
           "Internal");
   
   public static final TextLiteralCollection.TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral(
           "bp_user_name",
           "User name");
   /**
    * The doubled \n in the source yields a blank line between the sentence and the console hint;
    * the "e.g.\n " continuation leaves a leading space before the link.
    */
   public static final TextLiteralCollection.TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral(
           "bp_user_desc",
           "The Qlik Sense user required for authentication to the Qlik Sense server\n\n"
           + "See the \"Users\" page of the Qlik Management Console, e.g.\n "
           + "https://server.domain.com/qmc");
   public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral(
           "bp_user_default",
           "");
   
   /**
    * Starts the triple for the client certificate file; the password parameter that follows
    * applies to this same file.
    */
   public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_NAME = COLLECTION.new TextLiteral(
           "bp_qliksense_certificate_location_name",
           "User certificate");
   /**
    * Walks the user through exporting the certificate from the management console. The file list
    * (client.pfx, root.cer, server.pfx) tells them which export to pick, and the Windows format
    * step names the format that must be chosen.
    */
   public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_DESC = COLLECTION.new TextLiteral(
           "bp_qliksense_certificate_location_desc",
           "The client certificate required for authentication to the Qlik Sense server, e.g.\n"
           + "client.pfx\n\n"
           + "The client certificate can be exported from the Qlik Management Console \n"
           + "https://server.domain.com/qmc\n"
           + "using the following steps:\n"
           + "1. Select Certificates on the QMC start page or from the menu. " 
           + "The Export page for Certificates is displayed.\n" 
           + "2. In the Machine name box, type the full computer name " 
           + "of the computer that you are creating the certificates for. " 
           + "E.g. MYMACHINE.mydomain.com or the IP address.\n" 
           + "3. Using a password is optional.\n" 
           + "4. Export file format for certificates has to be 'Windows format'.\n" 
           + "5. Click Export certificates in the action bar.\n" 
           + "6. When the export is finished, the dialog \"Certificates Exported\" is displayed.\n\n"
                   
           + "\"Certificates will be exported to this disk location\" " 
           + "displays the target directory where one folder for each computer is added." 
           + " Under every folder the following certificates are created:\n" 
           + "- client.pfx\n" 
           + "- root.cer\n" 
           + "- server.pfx\n\n" 
           + "If the export fails, the dialog displays " 
           + "Certificates export could not complete.");
   public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_DEFAULT = COLLECTION.new TextLiteral(
           "bp_qliksense_certificate_location_default",
           "");
   
   /**
    * Starts the triple for the certificate password; the description of the certificate parameter
    * states that a password is optional.
    */
   public static final TextLiteralCollection.TextLiteral BP_CERTIFICATE_PASSWORD_NAME = COLLECTION.new TextLiteral(
           "bp_certificate_password_name",
           "User certificate password");
   public static final TextLiteralCollection.TextLiteral BP_CERTIFICATE_PASSWORD_DESC = COLLECTION.new TextLiteral(
           "bp_certificate_password_desc",
           "The password for client certificate.");
   public static final TextLiteralCollection.TextLiteral BP_CERTIFICATE_PASSWORD_DEFAULT = COLLECTION.new TextLiteral(
           "bp_certificate_password_default",
           "");
   
   /**
    * Starts the triple for the applications to import; its companion Streams triple follows.
    */
   public static final TextLiteralCollection.TextLiteral BP_APP_NAME = COLLECTION.new TextLiteral(
           "bp_app_name",
           "Applications");
   /**
    * The description tells users that leaving the field empty imports all applications.
    */
   public static final TextLiteralCollection.TextLiteral BP_APP_DESC = COLLECTION.new TextLiteral(
           "bp_app_desc",
           "The Qlik Sense Application (QVF app) names.\n" 
           + "If left empty, all applications are imported.");
   public static final TextLiteralCollection.TextLiteral BP_APP_DEFAULT = COLLECTION.new TextLiteral(
           "bp_app_default",
           "");
   
   public static final TextLiteralCollection.TextLiteral BP_STREAMS_NAME = COLLECTION.new TextLiteral(
           "bp_streams_name",
           "Streams");
   /**
    * Like the applications description, this one says an empty field imports all streams.
    */
   public static final TextLiteralCollection.TextLiteral BP_STREAMS_DESC = COLLECTION.new TextLiteral(
           "bp_streams_desc",
           "The Qlik Sense Stream names.\n" 
           + "If left empty, all streams are imported.");
   public static final TextLiteralCollection.TextLiteral BP_STREAMS_DEFAULT = COLLECTION.new TextLiteral(
           "bp_streams_default",
           "");
  
   /**
    * Starts the triple for the server archive log folder that holds the script execution logs.
    */
   public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_LOG_LOCATION_NAME = COLLECTION.new TextLiteral(
           "bp_qliksense_log_location_name",
           "Server log folder");
   /**
    * In Java source each doubled backslash yields one backslash, so the example path reads
    * \\server\share\ArchivedLogs\computerName\Script at runtime. The text also points users to
    * -log.notavailable, which is documented under the Miscellaneous parameter below.
    */
   public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_LOG_LOCATION_DESC = COLLECTION.new TextLiteral(
           "bp_qliksense_log_location_desc",
           "The network shared location of Qlik Sense Server's archive log folder.\n"
           + "The archive log folder location is defined during the Qlik Sense Enterprise, "
           + "e.g.\n"
           + " \\\\server\\share\\ArchivedLogs\\computerName\\Script.   \n\n" 
           + "This ${BridgeLib.import_bridge_name} requires the QlikView document execution log, " 
           + "because some (or all) metadata details cannot be extracted from the source script due to their dynamic aspect "
           + "(e.g. use of loops, subroutines, variable definitions).\n" 
           + "Note that the Miscellaneous parameter offers an option -log.notavailable "
           + "(although not recommended).");
   public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_LOG_LOCATION_DEFAULT = COLLECTION.new TextLiteral(
           "bp_qliksense_log_location_default",
           "");
   
   /**
    * Starts the triple for the folder holding QVD data files, which -qvd.as.file and -file.path in
    * the Miscellaneous help also concern.
    */
   public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_QVD_LOCATION_NAME = COLLECTION.new TextLiteral(
           "bp_qliksense_qvd_location_name",
           "Server data folder");
   /**
    * The text begins with two spaces, kept exactly as written.
    */
   public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_QVD_LOCATION_DESC = COLLECTION.new TextLiteral(
           "bp_qliksense_qvd_location_desc",
           "  The network shared location of Qlik Sense Server's Qlik View Data (QVD) folder.");
   public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_QVD_LOCATION_DEFAULT = COLLECTION.new TextLiteral(
           "bp_qliksense_qvd_location_default",
           "");
   
   public static final TextLiteralCollection.TextLiteral BP_CUSTOMIZATION_NAME = COLLECTION.new TextLiteral(
           "bp_customization_name",
           "Miscellaneous");
   /**
    * Documents the options the Miscellaneous parameter accepts: -database.type in default and
    * per-connection forms, -directory, -file.path, -log.notavailable, -hostname.whitelist,
    * -qvd.as.file, -websocket.timeout and -cluster.log.folder. In source, -file.path
    * \"\\\\inaccessible=c:\\accessible\" renders as -file.path "\\inaccessible=c:\accessible". The
    * text says -file.path options apply in the order given, so a longer prefix such as \\aa must
    * come before a shorter one such as \\a that it starts with.
    */
   public static final TextLiteralCollection.TextLiteral BP_CUSTOMIZATION_DESC = COLLECTION.new TextLiteral(
           "bp_customization_desc",
           "${BridgeLib.bp_misc_common_import_options}\n\n"
           + "-database.type <connection database type>\n"
           + "If databases are accessed via generic ODBC connections, " 
           + "then it is critical to know the exact database type "
           + "in order to properly parse that database specific SQL syntax for lineage.\n" 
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
           + " VERTICA\n"
           + "\n" 
           + "Specify the default database connection without any connection name, e.g. \n"
           + "-database.type ORACLE\n\n" 
           + "If multiple database connections are used, " 
           + "then specify each database type using the associated connection name, e.g.\n"
           + "-database.type MyConnectionName=ORACLE\n\n" 
           + "It is possible to mix the default database type with multiple connection database types, e.g. \n"
           + "-database.type ORACLE -database.type MyConnectionName1=TERADATA -database.type MyConnectionName2=DB2\n\n" 
           + "QLIK OPTIONS\n"
           + "-directory <statement>\n"
           + "A Qlik document DIRECTORY statement is used to set " 
           + "the directory path for subsequent LOAD statements.\n\n" 
           + "If this directory is inaccessible, " 
           + "then use a DIRECTORY statement to redirect it to another directory. To do so, "
           + "copy the DIRECTORY statement from a Qlik document execution log, "
           + "add '=' and specify the path to another directory. In the following case, folder 'c:\\folder' "
           + "is redirected to 'd:\\folder2' folder., e.g.\n"
           + "-directory \"c:\\folder1=d:\\folder2\"\n\n" 
           + "When the path after the DIRECTORY statement is empty, " 
           + "all DIRECTORY statements are redirected to the specified directory, e.g.\n"
           + "-directory \"[]=d:\\folder2\"\n\n"
           + "-file.path < file directory>\n"
           + "A Qlik document may have statements such as Include, Store, "
           + "Load statements which operate with file path. "
           + "If the original file path is not accessible by this ${BridgeLib.import_bridge_name}, "
           + "then it logs the following errors:\n"
           + "- \"Unable to open Include file: '\\\\inaccessible\\scripts\\include.txt\"\n"
           + "- \"Could not process the dependency because the source document '\\\\inaccessible\\QVDs\\file.qvd' is not accessible\"\n"
           + "You can resolve the errors by copying inaccessible files to accessible paths.\n\n" 
           + "If the necessary files are located in \"\\\\inaccessible\\folder\", "
           + "then copy them to C:\\accessible\\folder "
           + "and instruct the ${BridgeLib.import_bridge_name} "
           + "to read them from the new location, e.g.\n"
           + "-file.path \"\\\\inaccessible=c:\\accessible\"\n\n"             
           + "The file.path option allows you to replace a portion of the original file path "
           + "with a new one by specifying multiple file.path options, e.g.\n"
           + "-file.path \"\\\\inaccessible=c:\\accessible\" -file.path \"\\\\inaccessible2=c:\\accessible2\"\n\n"
           + "The ${BridgeLib.import_bridge_name} applies multiple -file.path options in order provided.\n"
           + "-file.path \"\\\\a=c:\\a\" -file.path \"\\\\aa=c:\\aa\" - The wrong way\n"
           + "-file.path \"\\\\aa=c:\\aa\" -file.path  \"\\\\a=c:\\a\" - The right way\n\n"
           + "Make sure not to specify the file.path to be outside of the directory path "
           + "where you have the QlikSense documents you would like to import.\n\n" 
           + "-log.notavailable\n"
           + "The Qlik document execution log is required " 
           + "because some critical metadata (e.g. exact source data store tables for lineage) " 
           + "cannot be directly extracted from the Qlik scripts due to their dynamic aspect (e.g. use of loops, subroutines, variable definitions).\n" 
           + "This options allows to import even if the execution log is not available, " 
           + "in such case some critical metadata for lineage may be missing.\n" 
           + "\n-hostname.whitelist\n"
           + "If user uses IP address in Server URL and gets error \"javax.net.ssl.SSLHandshakeException: "
           + "java.security.cert.CertificateException: No subject alternative names matching IP address xx.xx.xx.xx found\".\n" 
           + "This options allows add this IP address to whitelist.\n" 
           + "\n-qvd.as.file\n"
           + "If this parameter is specified, the bridge imports QVD files from LOAD, STORE statements as regular files(like CSV or TXT).\n" 
           + "QVD files may be inaccessible, as such there is no need to override inaccessible QVD file paths using -file.path.\n" 
           + "If this parameter is not specified, the bridge imports QVD files as OLAP models.\n" 
           + "QVD files have to be accessible by this ${BridgeLib.import_bridge_name} (see -file.path for more detail)."
           + "\n\n-websocket.timeout <timeout in seconds>\n"
           + "Specify how many seconds the bridge waits for a websocket response. Default value is 30 seconds." 
           + "\n\n-cluster.log.folder\n"
           + "Specify log locations for multiple cluster configuration.\n" 
           + "-cluster.log.folder d:\\cluster1\\ -cluster.log.folder c:\\cluster2\\\n\t");
   /**
    * Closes the last parameter triple; the constants after it are runtime messages rather than
    * parameter labels.
    */
   public static final TextLiteralCollection.TextLiteral BP_CUSTOMIZATION_DEFAULT = COLLECTION.new TextLiteral(
           "bp_customization_default",
           "");
   
   /**
    * The {0} marker stands for a value supplied when the message is formatted, here the name of
    * the file being imported.
    */
   public static final TextLiteralCollection.TextLiteral IMPORTING_FILE = COLLECTION.new TextLiteral(
           "importing_file",
           "Importing file \'{0}\' ...");
   
   /**
    * The text is nothing but the placeholder, so the whole message is the first argument as given.
    */
   public static final TextLiteralCollection.TextLiteral EXCEPTION = COLLECTION.new TextLiteral(
           "exception",
           "{0}");
   
   /**
    * Same single file-name placeholder as the importing message, used to report that importing
    * that file failed.
    */
   public static final TextLiteralCollection.TextLiteral FILE_IMPORT_ERROR = COLLECTION.new TextLiteral(
           "file_import_error",
           "An error occurred while importing file \'{0}\'");
   
   /**
    * Takes two values: {0} is the dependent document and {1} the source document it depends on.
    */
   public static final TextLiteralCollection.TextLiteral PROCESSING_MODEL_SOURCE = COLLECTION.new TextLiteral(
           "processing_model_source",
           "Processing document '{0}' dependency on source document '{1}'");
   
   /**
    * First of two dependency failure messages. This one covers a source document that was not
    * imported; the one below covers a source document that cannot be accessed.
    */
   public static final TextLiteralCollection.TextLiteral MODEL_SOURCE_MISSING = COLLECTION.new TextLiteral(
           "model_source_missing",
           "Could not process the dependency because the source document '{0}' was not imported");
   
   /**
    * The {0} placeholder is the file whose last modification time could not be retrieved.
    */
   public static final TextLiteralCollection.TextLiteral MODIFICATION_TIME_MISSING = COLLECTION.new TextLiteral(
           "modification_time_missing",
           "Could not retrieve last modification time for file '{0}'");
   
   /**
    * The -file.path help text above quotes this message word for word, so a change here should be
    * made there as well to keep the two in step.
    */
   public static final TextLiteralCollection.TextLiteral MODEL_SOURCE_NOT_READABLE = COLLECTION.new TextLiteral(
           "model_source_not_readable",
           "Could not process the dependency because the source document '{0}' is not accessible");
   
   /**
    * Lookups through get must use this key exactly as spelled here, and references to the constant
    * must use its name exactly as declared.
    */
   public static final TextLiteralCollection.TextLiteral NOTHIG_TO_IMPORT = COLLECTION.new TextLiteral(
           "nothig_to_import",
           "There are no Qlik Sense files in selected Directory.");
   
   /**
    * Names, in its own words, the parameters a user should check when the engine connection fails.
    * It is plain text, so renaming a parameter above does not update it.
    */
   public static final TextLiteralCollection.TextLiteral CANNOT_CONNECT = COLLECTION.new TextLiteral(
           "cannot_connect",
           "Cannot connect to Qlik Sense Engine API. PLease check Engine API URL, certificate, certificate password, user directory and user bridge parameters.");
   
   /**
    * Contains no placeholder, so no arguments are needed when it is shown.
    */
   public static final TextLiteralCollection.TextLiteral MSG_LOADING_DRIVERS = COLLECTION.new TextLiteral(
           "msg_loading_drivers",
           "Loading drivers...");
   
	/**
	 * Looks up a literal of this collection by its key string, e.g. get("bp_user_name") for the
	 * User name label, by delegating to the shared instance. Being static, the first call
	 * initializes the class, which creates COLLECTION and every constant above before the lookup
	 * runs. What comes back for an unknown key is decided by getLiteral.
	 */
	public static final TextLiteralCollection.TextLiteral get(String key) {
		return COLLECTION.getLiteral(key);
	}
}
