/*
 * Holds the user-facing text for a report-server import bridge as keyed literals: parameter
 * labels, descriptions, defaults and choice labels, plus progress, warning and error message
 * templates. One private instance, created under the collection name "BoCrystalReportRas", owns
 * every literal. Each public constant is built through that instance's inner TextLiteral class
 * from a lower-case key and its English text. Callers either read the constants directly or look a
 * literal up by key through get, which delegates to the collection. The static block depends on
 * that instance already existing, so the instance field must stay above the block.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends TextLiteralCollection so that its member class TextLiteral can be instantiated against
 * this collection. Every public member is static and the constructor is private, so callers never
 * create instances and use the class only as a holder of constants.
 */
public class BoCrystalReportRasLiterals extends TextLiteralCollection {

    /**
     * Private, so the instance assigned to COLLECTION is the only one that exists; it hands the
     * collection name to the superclass constructor.
     */
    private BoCrystalReportRasLiterals() {
        super("BoCrystalReportRas");
    }

    /**
     * Static field initializers and static blocks run in textual order, so this instance exists
     * before the static block below runs. If this line moved below the block, COLLECTION would
     * still be null when the first COLLECTION.new TextLiteral(...) is evaluated. The qualified
     * creation would then throw a NullPointerException and class initialization would fail. The
     * field is not final, but this is its only assignment.
     */
    private static TextLiteralCollection COLLECTION = new BoCrystalReportRasLiterals();

    /**
     * TextLiteral needs no import because it is the member class inherited from
     * TextLiteralCollection. Each of these blank final fields must be assigned exactly once, and
     * the static block does that.
     */
    public static final TextLiteral BRIDGE_SPEC_BOCRYSTALREPORTRAS_IMPORT_DESCRIPTION;

    /**
     * Name, description and default form a triple for the repository login parameter. The _NAME
     * literal is the label the user sees, "System", not the repository name itself.
     */
    public static final TextLiteral BP_REPOSITORY_NAME_NAME;
    public static final TextLiteral BP_REPOSITORY_NAME_DESC;
    public static final TextLiteral BP_REPOSITORY_NAME_DEFAULT;

    /**
     * The three _ENUM_ literals give the selectable labels Enterprise, LDAP and Windows AD. The
     * description quotes the same wording, so renaming a label means editing the description text
     * as well.
     */
    public static final TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_NAME;
    public static final TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_DESC;
    public static final TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE;
    public static final TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP;
    public static final TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD;

    /**
     * Username and password each get a label, a description and a default. Both descriptions share
     * the same second sentence about logging into the management server.
     */
    public static final TextLiteral BP_REPOSITORY_USER_NAME_NAME;
    public static final TextLiteral BP_REPOSITORY_USER_NAME_DESC;
    public static final TextLiteral BP_REPOSITORY_USER_NAME_DEFAULT;
    public static final TextLiteral BP_REPOSITORY_USER_PASSWORD_NAME;
    public static final TextLiteral BP_REPOSITORY_USER_PASSWORD_DESC;
    public static final TextLiteral BP_REPOSITORY_USER_PASSWORD_DEFAULT;

    /**
     * Label, description and default for the local report file parameter.
     */
    public static final TextLiteral BP_FILE_NAME;
    public static final TextLiteral BP_FILE_DESC;
    public static final TextLiteral BP_FILE_DEFAULT;

    /**
     * Label, description and default for the directory that holds the client JAR libraries.
     */
    public static final TextLiteral BP_JAVA_API_PATH_NAME;
    public static final TextLiteral BP_JAVA_API_PATH_DESC;
    public static final TextLiteral BP_JAVA_API_PATH_DEFAULT;

    /**
     * Label, description and default for the numeric ID of the report document to fetch from the
     * repository.
     */
    public static final TextLiteral BP_CRYSTAL_REPORT_DOCUMENT_ID_NAME;
    public static final TextLiteral BP_CRYSTAL_REPORT_DOCUMENT_ID_DESC;
    public static final TextLiteral BP_CRYSTAL_REPORT_DOCUMENT_ID_DEFAULT;

    /**
     * Six selectable version labels, ordered newest first. The constant names encode the version
     * number with underscores, so 14_3_2 stands for 14.3.2 and 11_0 for 11.0.
     */
    public static final TextLiteral BP_VERSION_NAME;
    public static final TextLiteral BP_VERSION_DESC;
    public static final TextLiteral BP_VERSION_ENUM_14_3_2;
    public static final TextLiteral BP_VERSION_ENUM_14_0;
    public static final TextLiteral BP_VERSION_ENUM_12_1;
    public static final TextLiteral BP_VERSION_ENUM_12_0;
    public static final TextLiteral BP_VERSION_ENUM_11_5;
    public static final TextLiteral BP_VERSION_ENUM_11_0;

    /**
     * Unlike most parameters above, the universe directory has a label and a description but no
     * default literal.
     */
    public static final TextLiteral BP_UNIVERSE_DIRECTORY_NAME;
    public static final TextLiteral BP_UNIVERSE_DIRECTORY_DESC;

    /**
     * The CORBA port parameter likewise has only a label and a description, with no default
     * literal.
     */
    public static final TextLiteral BP_CRYSTAL_CORBA_PORT_NAME;
    public static final TextLiteral BP_CRYSTAL_CORBA_PORT_DESC;

    /**
     * From here on, most literals are message templates with positional placeholders such as {0}.
     * This one takes user, server and version in slots 0, 1 and 2, one slot more than
     * STS_LOGIN_SUCCESS.
     */
    public static final TextLiteral STS_LOGIN_SUCCESS_VERSION;

    /**
     * Login outcome templates. ERR_WRONG_AUTH_METHOD takes the method in {0}, ERR_EXPIRED_PASSWORD
     * takes no argument, and ERR_LOGIN_FAILED and STS_LOGIN_SUCCESS take user then server.
     */
    public static final TextLiteral ERR_WRONG_AUTH_METHOD;
    public static final TextLiteral ERR_EXPIRED_PASSWORD;
    public static final TextLiteral ERR_LOGIN_FAILED;
    public static final TextLiteral STS_LOGIN_SUCCESS;

    /**
     * Report engine and document templates, each with a single slot: the engine failure reason, or
     * the document name or ID.
     */
    public static final TextLiteral ERR_INIT_REPORT_ENGINE;
    public static final TextLiteral ERR_OPEN_DOCUMENT;
    public static final TextLiteral STS_OPEN_DOC_SUCCESS;
    public static final TextLiteral ERR_INVALID_DOCUMENT_ID;

    /**
     * ERR_LOGIN_ERROR is a bare "{0}" template, so whatever text the caller passes becomes the
     * whole message.
     */
    public static final TextLiteral STS_IMPORTING_UNIVERSE;
    public static final TextLiteral ERR_LOGIN_ERROR;
    public static final TextLiteral WRN_ERROR_IMPORTING_UNIVERSE;

    /**
     * Progress templates; the parsing template takes the report name in {0}, while the
     * post-processing template has no placeholder.
     */
    public static final TextLiteral RAS_I_PARSING_EXPRESSIONS;
    public static final TextLiteral RAS_I_POST_PROCESSING;

    /**
     * EXCEPTION is also a bare "{0}" template that carries the caller's text unchanged.
     */
    public static final TextLiteral EXCEPTION;
    public static final TextLiteral STS_FOUND_DOCUMENT;
    public static final TextLiteral STS_OPENING_DOCUMENT;
    /**
     * Takes two arguments: the server name in {0} and the underlying cause in {1}.
     */
    public static final TextLiteral SERVER_NOT_RUNNING;
    public static final TextLiteral STS_IMPORTING_REPORT;
    public static final TextLiteral STS_IMPORTING_SUBREPORT;
    /**
     * Takes three arguments in fixed order: universe in {0}, query in {1} and report in {2}.
     * Swapping them at the call site yields a misleading sentence, not an error.
     */
    public static final TextLiteral ERR_UNIVERSE_NOT_FOUND;
    public static final TextLiteral DBG_LOADING_CLIENT_SDK_OPTIONS;
    /**
     * The template text states that {0} is in milliseconds, so the value passed must already be in
     * that unit.
     */
    public static final TextLiteral DBG_TIMEOUT;
    public static final TextLiteral ERR_UNIVERSE_DIRECTORY_NOT_FOUND;

    public static final TextLiteral REFERENCE_NOT_FOUND;

    /**
     * Takes the connection name in {0} and the data source name in {1}.
     */
    public static final TextLiteral ODBC_CONNECTION;

    public static final TextLiteral STS_IMPORTING_TABLE;

    public static final TextLiteral DBG_CONNECTION_PROPERTIES;

    static {
        // Each literal is built with the qualified form COLLECTION.new TextLiteral(key, text),
        // which ties it to this collection's single instance. The key is the constant's name in
        // lower case, and that is the string get expects. Tokens of the form ${BridgeLib...} are
        // stored verbatim inside the text.
        BRIDGE_SPEC_BOCRYSTALREPORTRAS_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_bocrystalreportras_import_description",
"\n" +
"${BridgeLib.bridge_spec_common_requirements_header}\n" +
"This ${BridgeLib.import_bridge_name} requires SAP BusinessObjects SDKs and a specific Java JRE as explained below.\n" +
"\n" +
"JAVA REQUIREMENTS\n" +
"BusinessObjects supports Java 8 only and is not compatible with any version of OpenJDK which may be the default JRE.\n" +
"Use the Miscellaneous parameter to point to a Java Environment supported by BusinessObjects.\n" +
"\n" +
"BUSINESS OBJECTS SDK REQUIREMENTS\n" +
"The ${BridgeLib.import_bridge_name} relies on the BusinessObjects Crystal Report RAS Java API to import the Reports metadata.  Therefore, BusinessObjects Crystal Report must be properly installed on the machine executing this ${BridgeLib.import_bridge_name}.\n" +
"\n" +
"The BusinessObjects BI Platform SDK is based on CORBA technology.\n" +
"When connecting to a remote server, the CORBA networking layer performs a bi-directional resolution of the server name/address.\n" +
"Therefore, it is necessary to ensure that the specified server name/address can be resolved in the client environment.\n" +
"The name resolution is usually successful when the client and server are part of the same enterprise network.\n" +
"However when connecting from a client network to a server in a different network (for example Amazon AWS),\n" +
"it may be necessary to configure an entry in the local host file (C:\\Windows\\System32\\drivers\\etc\\hosts) like so:\n" +
"1.2.3.4   servername\n" +
"\n" +
"${BridgeLib.bridge_spec_common_faq_header}\n" +
"Q: What username and password should I supply as login?\n" +
"A: If you are importing a Crystal Reports document from the BO CMS repository, provide a valid BO username and password, the same way you would open the document in Crystal Reports.\n" +
"If you are not sure about which username and password to use, contact your BO system administrator.\n" +
"If you are importing a Crystal Reports document from a local .RPT file, no login is required.  The 'Guest' account is used internally to connect and initiate a RAS session.\n" +
"\n" +
"Q: Why does the Crystal Report Application Server (RAS) fail to start?\n" +
"A: Since version 12.0 (XI 3.0), one need to configure the RAS manually, as follows:\n" +
"- Using the CMS Administration web console, enable the Guest account.\n" +
"As of version XI 3.0, the Guest account is disabled by default.\n" +
"- Using the CMS Administration web console, configure the RAS server startup command line with a parameter -ipport to specify a port number that you know to be free.  For example, you can set the ipport switch to specify the default port 1566 with -ipport \"1566\".  For further details, see the BusinessObjects Enterprise Administrator's Guide.\n" +
"For older versions 11.x, similar recommendations still apply, the Guest account must be enabled, and the RAS server must be running and enabled.  Use the Central Configuration Manager to check the status of the Report Application Server (RAS).\n" +
"\n" +
"Q: What are the recommended firewall settings for running this ${BridgeLib.import_bridge_name}?\n" +
"A: This ${BridgeLib.import_bridge_name} relies on the BusinessObjects client components to be able to communicate reliably with the BO server.\n" +
"Crystal must be able to logon with the CMS, download and open documents.  If your firewall is not properly configured, the ${BridgeLib.import_bridge_name} may hang indefinitely, or fail with no clear explanation.  For detailed firewall settings, please ask your system administrator and refer to the BusinessObjects documentation.  Alternatively, you can disable the firewall and check the ${BridgeLib.import_bridge_name} runs correctly without it.\n" +
"\n" +
"There is a tool available from SAP BusinessObjects which can test for some of these connectivity issues.  Go to Start -> All Programs -> Business Objects XI -> Diagnostic Tool.  You must login with the same credentials as you use with the MIMB ${BridgeLib.import_bridge_name}.  Then go to the menu Tests -> Run All Tests.  You should see that all tests 'Pass'.\n" +
"\n" +
"In addition, one may customize the configuration file used to control what tests are performed.  It is located at C:\\Program Files (x86)\\Business Objects\\common\\4.0\\java\\lib\\TestClasses.XML in the default SAP BusinessObjects client installation.\n" +
"\n" +
"If any of these tests fail, please contact the local SAP BusinessObjects Administrator to resolve these issues.  Please refer to Chapter 5, 'Working with Firewalls' in the SAP BusinessObjects Administration Guide.\n" +
"\n" +
"${BridgeLib.bridge_spec_common_limitations_header}\n" +
"\n" +
"${BridgeLib.bridge_spec_common_support_header}\n" +
"\n" +
"Q: How do I provide metadata to the support team to reproduce an issue?\n" +
"A: For BusinessObjects Crystal Reports 11.x and 12.x (XI), either save the document(s) in .rpt format,  or create a Business Intelligence Archive file (*.BIAR) using the BusinessObjects Import Wizard utility (ImportWiz.exe) and include documents of interest in it.\n" +
"\n" +
"To save the report as a file in .RPT format:\n" +
"\n" +
"1. Open the Crystal Report Viewer and import the report from the enterprise repository.\n" +
"\n" +
"2. Under File -> save, save the report locally.");

        // Multi-line texts get their line breaks only from explicit "\n" escapes joined with +,
        // not from the layout of the source lines. Adding a line without "\n" runs it into the
        // previous one.
        BP_REPOSITORY_NAME_NAME = COLLECTION.new TextLiteral("bp_repository_name_name", "System");
        BP_REPOSITORY_NAME_DESC = COLLECTION.new TextLiteral("bp_repository_name_desc", "Enter the name of the BusinessObjects repository to login to.\n" +
"\n" +
"- For BusinessObjects version 11.x and 12.x (XI), this is the name of the Central Management Server.\n" +
"This server will be used to login, by default on port 6400. E.g.\n" +
"localhost");
        // Holds empty text, as do the password, file, Java API path and document ID defaults.
        BP_REPOSITORY_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_repository_name_default", "");

        BP_REPOSITORY_AUTHENTICATION_MODE_NAME = COLLECTION.new TextLiteral("bp_repository_authentication_mode_name", "Authentication mode");
        // Doubled backslashes in the Java options example become single backslashes in the stored
        // text. The percent-free, brace-free dollar token $MetaIntegration has no ${...} form, so
        // it is kept as plain text like the rest.
        BP_REPOSITORY_AUTHENTICATION_MODE_DESC = COLLECTION.new TextLiteral("bp_repository_authentication_mode_desc", "Select the login authentication mode to be performed.\n" +
"\n" +
"This parameter is applicable to version 11.0 and later versions.\n" +
"\n" +
"'Enterprise'\n" +
"BusinessObjects Enterprise login.\n" +
"\n" +
"'LDAP'\n" +
"Login using an LDAP server.\n" +
"\n" +
"'Windows AD'\n" +
"Login using a Windows Active Directory server.\n" +
"\n" +
"Note: Windows AD authentication can be configured using Kerberos configuration files.\n" +
"Update the file $MetaIntegration/conf/conf.properties to specify the Java virtual machine parameters:\n" +
"M_JAVA_OPTIONS=-Djava.security.auth.login.config=C:\\Windows\\bscLogin.conf -Djava.security.krb5.conf=C:\\Windows\\krb5.ini\n" +
"\n" +
"For details, see SAP Note 1621106:\n" +
"http://service.sap.com/sap/support/notes/1621106");
        // Choice labels for the authentication mode; their wording must match the quoted names in
        // the description above.
        BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE = COLLECTION.new TextLiteral("bp_repository_authentication_mode_enum_enterprise", "Enterprise");
        BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP = COLLECTION.new TextLiteral("bp_repository_authentication_mode_enum_ldap", "LDAP");
        BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD = COLLECTION.new TextLiteral("bp_repository_authentication_mode_enum_windows_ad", "Windows AD");

        BP_REPOSITORY_USER_NAME_NAME = COLLECTION.new TextLiteral("bp_repository_user_name_name", "Username");
        BP_REPOSITORY_USER_NAME_DESC = COLLECTION.new TextLiteral("bp_repository_user_name_desc", "Enter the username.\n" +
"BusinessObjects Crystal Reports requires the user to identify himself/herself by logging into the Central Management Server.");
        // Among all the _DEFAULT literals in this class, this is the only one with non-empty text.
        BP_REPOSITORY_USER_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_repository_user_name_default", "Administrator");
        BP_REPOSITORY_USER_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_repository_user_password_name", "Password");
        BP_REPOSITORY_USER_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_repository_user_password_desc", "Enter the user password.\n" +
"BusinessObjects Crystal Reports requires the user to identify himself/herself by logging into the Central Management Server.");
        BP_REPOSITORY_USER_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_repository_user_password_default", "");

        BP_FILE_NAME = COLLECTION.new TextLiteral("bp_file_name", "File");
        BP_FILE_DESC = COLLECTION.new TextLiteral("bp_file_desc", "Specify here the Crystal Report file (*.rpt) to import.");
        BP_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_file_default", "");

        BP_JAVA_API_PATH_NAME = COLLECTION.new TextLiteral("bp_java_api_path_name", "Java API path");
        // Lists one expected library directory per version family. The paths are written with
        // doubled backslashes, which store as single Windows separators.
        BP_JAVA_API_PATH_DESC = COLLECTION.new TextLiteral("bp_java_api_path_desc", "The ${BridgeLib.import_bridge_name} reads metadata from BusinessObjects Crystal Report using RAS remote access Java JAR libraries.\n" +
"\n" +
"Specify in this parameter the directory path where the JAR libraries are located.\n" +
"The client installation usually provides the libraries in the following directory:\n" +
"\n" +
"For BusinessObjects 14.x:\n" +
"C:\\Program Files (x86)\\SAP BusinessObjects\\SAP BusinessObjects Enterprise XI 4.0\\java\\lib\n" +
"\n" +
"For BusinessObjects 12.0 and 12.1:\n" +
"C:\\Program Files\\Business Objects\\common\\4.0\\java\\lib\n" +
"\n" +
"For BusinessObjects 11.5:\n" +
"C:\\Program Files\\Business Objects\\common\\3.5\\java\\lib\n" +
"\n" +
"For BusinessObjects 11.0:\n" +
"C:\\Program Files\\Common Files\\Business Objects\\3.0\\java\\lib");
        BP_JAVA_API_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_java_api_path_default", "");

        BP_CRYSTAL_REPORT_DOCUMENT_ID_NAME = COLLECTION.new TextLiteral("bp_crystal_report_document_id_name", "Crystal Report Document ID");
        BP_CRYSTAL_REPORT_DOCUMENT_ID_DESC = COLLECTION.new TextLiteral("bp_crystal_report_document_id_desc", "Specify here the ID number of the Crystal Report document to retrieve.");
        BP_CRYSTAL_REPORT_DOCUMENT_ID_DEFAULT = COLLECTION.new TextLiteral("bp_crystal_report_document_id_default", "");

        BP_VERSION_NAME = COLLECTION.new TextLiteral("bp_version_name", "Version");
        // Each paragraph maps a family of releases to the version label to pick; the enum literals
        // below supply those labels.
        BP_VERSION_DESC = COLLECTION.new TextLiteral("bp_version_desc", "Select here the version of Crystal Reports you want to connect to.  This software version must be installed on the computer running this ${BridgeLib.import_bridge_name}.\n" +
"\n" +
"For 14.3 (XI R4.3) SP2 and above, select 14.3.2 as version. \n" +
"\n" +
"For 14.x (XI R4.x) Service Packs, select 14.0 as version.\n" +
"\n" +
"For all 12.1 (XI R3.1) Service Packs, select 12.1 as version.\n" +
"\n" +
"For all 11.5 (XI R2) Service Packs, select 11.5 as version.\n" +
"\n" +
"For all 11.0 (XI) Service Packs, select 11.0 as version.");
        // Each label pairs the numeric version with its release name in parentheses; the
        // assignments follow the same order as the field declarations.
        BP_VERSION_ENUM_14_3_2 = COLLECTION.new TextLiteral("bp_version_enum_14_3_2", "14.3.2 (XI R4.3 SP2)");
        BP_VERSION_ENUM_14_0 = COLLECTION.new TextLiteral("bp_version_enum_14_0", "14.x (XI R4)");
        BP_VERSION_ENUM_12_1 = COLLECTION.new TextLiteral("bp_version_enum_12_1", "12.1 (XI R3.1)");
        BP_VERSION_ENUM_12_0 = COLLECTION.new TextLiteral("bp_version_enum_12_0", "12.0 (XI R3)");
        BP_VERSION_ENUM_11_5 = COLLECTION.new TextLiteral("bp_version_enum_11_5", "11.5 (XI R2)");
        BP_VERSION_ENUM_11_0 = COLLECTION.new TextLiteral("bp_version_enum_11_0", "11.0 (XI)");

        // The stored label text begins with two underscores.
        BP_UNIVERSE_DIRECTORY_NAME = COLLECTION.new TextLiteral("bp_universe_directory_name", "__Universes");
        BP_UNIVERSE_DIRECTORY_DESC = COLLECTION.new TextLiteral("bp_universe_directory_desc", "Directory of xmi files corresponding to the universes the Crystal report may depend on.");

        BP_CRYSTAL_CORBA_PORT_NAME = COLLECTION.new TextLiteral("bp_crystal_corba_port_name", "Crystal CORBA port");
        // Stored as one long line with no "\n" escapes; it includes runs of several spaces between
        // sentences, which stay part of the text.
        BP_CRYSTAL_CORBA_PORT_DESC = COLLECTION.new TextLiteral("bp_crystal_corba_port_desc", "Specifies the client port number on which the Crystal SDK will communicate with the report application server (RAS).  If no port is specified, the RAS server will randomly select a port for each execution.   If specified, the RAS server will use that port to send metadata to the local client computer.  Please make sure that the local Windows firewall is disabled, or allows receiving communication on this port.  If using an enterprise firewall, configure it to allow communication from the RAS server to the client computer on this port.  If a firewall is blocking communication, the client Crystal SDK will wait for metadata indefinitely.");

        STS_LOGIN_SUCCESS_VERSION = COLLECTION.new TextLiteral("sts_login_success_version", "Successfully logged in as {0} on server {1} (version {2})");

        // Both login failure templates begin with the same prefix, so messages for an unsupported
        // method and an expired password read alike.
        ERR_WRONG_AUTH_METHOD = COLLECTION.new TextLiteral("err_wrong_auth_method", "Login failed: the authentication method {0} is not supported");
        ERR_EXPIRED_PASSWORD = COLLECTION.new TextLiteral("err_expired_password", "Login failed: password is expired");
        ERR_LOGIN_FAILED = COLLECTION.new TextLiteral("err_login_failed", "Failed to login as {0} on server {1}");
        STS_LOGIN_SUCCESS = COLLECTION.new TextLiteral("sts_login_success", "Successfully logged in as {0} on server {1}");

        // {0} receives the engine initialization failure reason.
        ERR_INIT_REPORT_ENGINE = COLLECTION.new TextLiteral("err_init_report_engine", "Failed to initialize ReportEngine: {0}");
        ERR_OPEN_DOCUMENT = COLLECTION.new TextLiteral("err_open_document", "Failed to open document {0}");
        STS_OPEN_DOC_SUCCESS = COLLECTION.new TextLiteral("sts_open_doc_success", "Successfully opened document: {0}");
        ERR_INVALID_DOCUMENT_ID = COLLECTION.new TextLiteral("err_invalid_document_id", "Invalid document ID: {0}");

        // These templates take the universe name in {0}; the warning variant states that the
        // universe could not be retrieved.
        STS_IMPORTING_UNIVERSE = COLLECTION.new TextLiteral("sts_importing_universe", "Importing reference to universe {0}...");
        ERR_LOGIN_ERROR = COLLECTION.new TextLiteral("err_login_error", "{0}");
        WRN_ERROR_IMPORTING_UNIVERSE = COLLECTION.new TextLiteral("wrn_error_importing_universe", "Error importing reference to universe {0}. The universe could not be retrieved");

        // Takes the report name in {0}, quoted in single quotes in the output.
        RAS_I_PARSING_EXPRESSIONS = COLLECTION.new TextLiteral("ras_i_parsing_expressions", "Parsing expressions of report '{0}'...");
        RAS_I_POST_PROCESSING = COLLECTION.new TextLiteral("ras_i_post_processing", "Post-processing the imported document...");
        EXCEPTION = COLLECTION.new TextLiteral("exception", "{0}");
        STS_FOUND_DOCUMENT = COLLECTION.new TextLiteral("sts_found_document", "Successfully found document '{0}'");
        STS_OPENING_DOCUMENT = COLLECTION.new TextLiteral("sts_opening_document", "Opening document '{0}'...");
        // The server name goes in {0}, inside single quotes, and the cause in {1}.
        SERVER_NOT_RUNNING = COLLECTION.new TextLiteral("server_not_running", "The server '{0}' may not be running correctly: {1}");
        STS_IMPORTING_REPORT = COLLECTION.new TextLiteral("sts_importing_report", "Importing report '{0}'...");
        STS_IMPORTING_SUBREPORT = COLLECTION.new TextLiteral("sts_importing_subreport", "Importing subreport '{0}'...");
        // Ends with an ellipsis rather than a period, matching the progress templates.
        ERR_UNIVERSE_NOT_FOUND = COLLECTION.new TextLiteral("err_universe_not_found", "Universe '{0}' is referenced by query '{1}' in report '{2}', but it cannot be retrieved...");
        DBG_LOADING_CLIENT_SDK_OPTIONS = COLLECTION.new TextLiteral("dbg_loading_client_sdk_options", "Loading client configuration file '{0}'...");
        DBG_TIMEOUT = COLLECTION.new TextLiteral("dbg_timeout", "CORBARequestTimeout is set to '{0}' milliseconds.");

        // {0} receives the directory value that failed the check.
        ERR_UNIVERSE_DIRECTORY_NOT_FOUND = COLLECTION.new TextLiteral("err_universe_directory_not_found", "The temporary Universe directory is not set correctly: {0}");
        REFERENCE_NOT_FOUND = COLLECTION.new TextLiteral("reference_not_found", "Could not find object referenced as {0}.");

        // Names the -connection.cast option as plain text. Renaming that option elsewhere does not
        // update this message.
        ODBC_CONNECTION = COLLECTION.new TextLiteral("odbc_connection", "The connection '{0}' is based on ODBC DSN '{1}'. The database type is not specified, this may cause incomplete lineage. Please use the -connection.cast option.");

        STS_IMPORTING_TABLE = COLLECTION.new TextLiteral("sts_importing_table", "Importing table '{0}'...");

        // {0} receives the connection properties as a single preformatted argument.
        DBG_CONNECTION_PROPERTIES = COLLECTION.new TextLiteral("dbg_connection_properties", "Connection properties: {0}");
    }

    /**
     * Looks a literal up by key instead of by constant. For example, get("err_login_failed") asks
     * for the literal created with that key, which is the one held in ERR_LOGIN_FAILED. Calling
     * this static method first triggers class initialization, so every literal in the static block
     * has been constructed before getLiteral runs.
     */
    public static final TextLiteral get(String aLiteralKey) {
        return COLLECTION.getLiteral(aLiteralKey);
        }
}
