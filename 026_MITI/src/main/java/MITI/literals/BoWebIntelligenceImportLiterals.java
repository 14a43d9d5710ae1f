/*
 * Builds one named collection of user-visible text for the report-document import: parameter
 * labels, help texts, choice labels, default values, progress lines and error messages. The
 * private constructor gives the collection its name, and the static COLLECTION instance is created
 * first. Every public constant is then created as an inner TextLiteral of that one instance, with
 * a lower-case key and English text. Callers either use a constant directly or look one up by key
 * through get, which hands the lookup to the collection. Static fields initialize in textual
 * order, so COLLECTION must stay declared above all literals.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends TextLiteralCollection to reach the inherited TextLiteral inner class and the getLiteral
 * lookup; the subclass adds only its constants and the static get helper.
 */
public class BoWebIntelligenceImportLiterals extends TextLiteralCollection
{
  /**
   * Private, so no code outside this class can build a second collection; the only instance is the
   * one assigned to COLLECTION while the class initializes.
   */
  private BoWebIntelligenceImportLiterals()
  {
    // The string passed up is the collection name the superclass keeps for this whole set of
    // literals. Renaming it changes the identity of the set, not of single entries, whose keys
    // stay the same.
    super( "BoWebIntelligenceImport" );
  }


  /**
   * Must stay above every TextLiteral field. Static initializers run top to bottom, and a
   * qualified creation such as COLLECTION.new TextLiteral(...) throws NullPointerException while
   * COLLECTION is still null, so class loading would fail with ExceptionInInitializerError. Every
   * literal below is bound to this single outer instance.
   */
  private static TextLiteralCollection COLLECTION = new BoWebIntelligenceImportLiterals();


  // below are literals for bridge spec descriptions of parameters and other bridge spec sections
  public static final TextLiteral BRIDGE_SPEC_BOWEBINTELLIGENCE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral( "bridge_spec_bowebintelligence_import_description", 
    "This ${BridgeLib.import_bridge_name} requires SAP BusinessObjects SDKs and a specific Java JRE as explained below.\n\n" +
    "${BridgeLib.bridge_spec_common_requirements_header}\n" + 
    "JAVA REQUIREMENTS\n" + 
    "BusinessObjects supports Java 8 only and is not compatible with any version of OpenJDK which may be the default JRE.\n" + 
    "Use the Miscellaneous parameter to point to a Java Environment supported by BusinessObjects.\n" + 
    "\n" + 
    "BUSINESS OBJECTS SDK REQUIREMENTS\n" + 
    "The ${BridgeLib.import_bridge_name} relies on the SAP BusinessObjects WebIntelligence Java API to import reporting metadata.  " + 
    "Therefore, the SAP BusinessObjects WebIntelligence API must be available on the machine executing this ${BridgeLib.import_bridge_name}.\n" + 
    "\n" + 
    "For XI versions 4.0 SP6 and newer, this bridges uses the WebIntelligence RESTful Web Service SDK.\n" + 
    "For XI versions 4.0 up to SP5, this ${BridgeLib.import_bridge_name} uses the deprecated WebIntelligence Report Engine (Rebean) SDK, which provides limited metadata.\n" + 
    "For XI versions up to 3.x, this ${BridgeLib.import_bridge_name} uses the WebIntelligence Report Engine (Rebean) SDK.\n" + 
    "\n" + 
    "To ensure the API is correctly installed and working, there must be a BusinessObjects client installation on this machine that is able to connect to the server.\n" + 
    "\n" + 
    "There is a tool available from SAP BusinessObjects which can test for some connectivity issues.  Go to Start -> All Programs -> Business Objects XI -> Diagnostic Tool.  " + 
    "You must login with the same credentials as you use with the MIMB ${BridgeLib.import_bridge_name}.  Then go to the menu Tests -> Run All Tests.  " + 
    "You should see that all tests 'Pass'.\n" + 
    "\n" + 
    "In addition, one may customize the configuration file used to control what tests are performed.  " + 
    "It is located at C:\\Program Files (x86)\\Business Objects\\common\\4.0\\java\\lib\\TestClasses.xml in the default SAP BusinessObjects client installation.\n" + 
    "\n" + 
    "If any of these tests fail, please contact the local SAP BusinessObjects Administrator to resolve these issues.  Please refer to Chapter 5, 'Working with Firewalls' in the SAP BusinessObjects Administration Guide.\n" + 
    "\n" +
    "At runtime, the ${BridgeLib.import_bridge_name} requires the following SAP BusinessObjects 'servers' to be started and enabled on the SAP BusinessObjects environment:\n" + 
    "- for WebIntelligence Report Engine (Rebean) SDK: WebIntelligenceProcessingServer\n" + 
    "- for WebIntelligence RESTful Web Service SDK: WebApplicationContainerServer (applicable for version XI R4.x)\n" +
    "\n" +
    "Use the Central Management Console web application to check:\n" +
    "- Under the 'Servers' menu: the above servers are available and running correctly\n" +
    "- Under the 'Applications' menu: the 'RESTful Web Service' is available, it may not be installed by default.\n" +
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
    "n/a\n" + 
    "\n" + 
    "${BridgeLib.bridge_spec_common_limitations_header}\n" + 
    "\n" + 
    "${BridgeLib.bridge_spec_common_support_header}\n" + 
    "Q: How do I provide information to help the support team reproduce an issue?\n" + 
    "A:  - For BusinessObjects 11.x and 12.x (XI), create a Business Intelligence Archive file (*.BIAR) using the BusinessObjects Import Wizard utility (ImportWiz.exe) and include the document in it.\n" + 
    "- for BusinessObjects 14.x (XI R4): using the Lifecycle Management Console, create a promotion job that has the required Infoobjects in it. Export the job as BIAR file.  Below is the outline (for more details please see \"Lifecycle management console for SAP BusinessObjects Business Intelligence platform 4.0 User Guide\"):\n" + 
    "1. Log into the lifecycle management console application. By default, you will be taken to the \"Promotion Jobs\" page.\n" + 
    "2. Select New Job.\n" + 
    "3. Enter the name, description, and keywords for the job in the appropriate fields.\n" + 
    "4. In the \"Save Job in\" field, browse and select the repository folder where you want to save the job.\n" + 
    "5. From the Source drop-down list, select the current system.\n" + 
    "If the name of the current system is not listed, select the Login to a new CMS option. A new window is launched. Enter the name of the current system along with the username and password.\n" + 
    "6. In the Destination drop-down list, select \"Output to LCMBIAR File\".\n" + 
    "7. Click Create. A new job is created and stored in the CMS repository of the current system.\n" + 
    "8. Add Infoobjects to the Job (including universes and connections of interest). You can also use the Manage Dependencies option to include the dependents of the selected Infoobjects.\n" + 
    "9. Once done adding Infoobjects to the job, click Promote. The \"Promote\" window appears.\n" + 
    "10.Click Export. You can choose to save the resulting BIAR file to a File System or an FTP location.\n" + 
    "Send the BIAR file to the support team.\n" + 
    "\n" +
    "Q: Is there a way to test that the WebIntelligence RESTful Web Service is working correctly?\n" +
    "A: It is possible to test the BusinessObjects 14.x (XI R4) WebIntelligence RESTful Web Service by connecting to the following URLs:\n" +
    "Login API: http://boserver:6405/biprws/logon/long\n" +
    "InfoStore API: http://boserver:6405/biprws/infostore/12345\n" +
    "About API: http://boserver:6405/biprws/raylight/v1/about\n" +
    "\n" +
    "The developer documentation is available at:\n" +
    "http://help.sap.com/businessobject/product_guides/boexir4/en/xi4sp9_webi_restful_ws_en.pdf\n" +
    "The Curl command line utility allows automating such API calls as command line scripts:\n" +
    "http://curl.haxx.se/"
  );

  /**
   * Each parameter has a group of literals that share a prefix, here BP_VERSION. The suffix _NAME
   * is the label, _DESC the help text, _ENUM_* a choice and _DEFAULT the initial value. Every key
   * here equals its field name in lower case, so get("bp_version_name") finds this constant; keep
   * that pattern when adding a literal.
   */
  public static final TextLiteral BP_VERSION_NAME = COLLECTION.new TextLiteral( "bp_version_name", "Version" );
  /**
   * Help text is plain text with \n line breaks, and a blank line (\n\n) separates each version
   * rule. The ${...} tokens are kept verbatim in the string, so any edit must keep their exact
   * spelling and braces.
   */
  public static final TextLiteral BP_VERSION_DESC = COLLECTION.new TextLiteral( "bp_version_desc", 
    "Select the version of BusinessObjects you want to connect to. This software version must be installed on the computer running this ${BridgeLib.import_bridge_name}.\n\n" + 
    "For 14.3 (XI R4.3) SP2 and above, select 14.3.2 as version.\n\n" + 
    "For 14.3 (XI R4.3) up to SP1, select 14.3 as version.\n\n" + 
    "For all 14.2 (XI R4.2) Service Packs, select 14.2 as version.\n\n" + 
    "For all 14.1 (XI R4.1) Service Packs, select 14.1 as version.\n\n" + 
    "For 14.0 (XI R4.0) Service Pack 6 and above, select 14.0.6 as version.\n\n" + 
    "For 14.0 (XI R4.0) up to Service Pack 5, select 14.0 as version.\n\n" + 
    "For all 14.0 (XI R4) Service Packs, select 14.0 as version.\n\n" + 
    "For all 12.1 (XI R3.1) Service Packs, select 12.1 as version.\n\n" + 
    "For all 11.5 (XI R2) Service Packs, select 11.5 as version.\n\n" + 
    "For all 11.0 (XI) Service Packs, select 11.0 as version."
  );

  /**
   * Each choice label starts with the numeric version that BP_VERSION_DESC tells the user to
   * select, followed by the release name in parentheses. When adding or editing a choice, keep
   * that number in step with the matching rule in the description. The constants run from newest
   * to oldest.
   */
  public static final TextLiteral BP_VERSION_ENUM_14_3_2 = COLLECTION.new TextLiteral( "bp_version_enum_14_3_2", "14.3.2 (XI R4.3 SP2)" );
  public static final TextLiteral BP_VERSION_ENUM_14_3 = COLLECTION.new TextLiteral( "bp_version_enum_14_3", "14.3 (XI R4.3)" );
  public static final TextLiteral BP_VERSION_ENUM_14_2 = COLLECTION.new TextLiteral( "bp_version_enum_14_2", "14.2 (XI R4.2)" );
  public static final TextLiteral BP_VERSION_ENUM_14_1 = COLLECTION.new TextLiteral( "bp_version_enum_14_1", "14.1 (XI R4.1)" );
  /**
   * The 14.0 release is split at service pack 6 into two choices, and each label states its side
   * of the split. For example, a server on SP5 falls under the 14.0 label below, and one on SP6
   * falls under this 14.0.6 label.
   */
  public static final TextLiteral BP_VERSION_ENUM_14_0_6 = COLLECTION.new TextLiteral( "bp_version_enum_14_0_6", "14.0.6 (XI R4.0 SP6 and above)" );
  public static final TextLiteral BP_VERSION_ENUM_14_0 = COLLECTION.new TextLiteral( "bp_version_enum_14_0", "14.0 (XI R4.0 up to SP5)" );
  public static final TextLiteral BP_VERSION_ENUM_12_1 = COLLECTION.new TextLiteral( "bp_version_enum_12_1", "12.1 (XI R3.1)" );
  public static final TextLiteral BP_VERSION_ENUM_12_0 = COLLECTION.new TextLiteral( "bp_version_enum_12_0", "12.0 (XI R3)" );
  public static final TextLiteral BP_VERSION_ENUM_11_5 = COLLECTION.new TextLiteral( "bp_version_enum_11_5", "11.5 (XI R2)" );
  public static final TextLiteral BP_VERSION_ENUM_11_0 = COLLECTION.new TextLiteral( "bp_version_enum_11_0", "11.0 (XI)" );


  /**
   * Java API path parameter; its description lists a usual library directory for each major
   * version, from 14.x down to 11.0.
   */
  public static final TextLiteral BP_JAVA_API_PATH_NAME = COLLECTION.new TextLiteral( "bp_java_api_path_name", "Java API path" );
  /**
   * Backslashes in the Windows paths are doubled because this is a Java string literal.
   * "C:\\Program Files" reaches the user as C:\Program Files with one backslash, so a single
   * backslash typed here would start an escape sequence instead.
   */
  public static final TextLiteral BP_JAVA_API_PATH_DESC = COLLECTION.new TextLiteral( "bp_java_api_path_desc", 
    "The ${BridgeLib.import_bridge_name} reads metadata from the BusinessObjects Enterprise Server using BusinessObjects remote access Java JAR libraries.\n\n" + 
    "Specify in this parameter the directory path where the JAR libraries are located.\n" + 
    "The client installation usually provides the libraries in the following directory:\n" + 
    "\n" + 
    "For BusinessObjects 14.x:\n" +
    "C:\\Program Files\\SAP BusinessObjects\\SAP BusinessObjects Enterprise XI 4.0\\java\\lib\n" + 
    "\n" + 
    "For BusinessObjects 12.0 and 12.1:\n" + 
    "C:\\Program Files\\Business Objects\\common\\4.0\\java\\lib\n" + 
    "\n" + 
    "For BusinessObjects 11.5:\n" + 
    "C:\\Program Files\\Business Objects\\common\\3.5\\java\\lib\n" + 
    "\n" + 
    "For BusinessObjects 11.0:\n" + 
    "C:\\Program Files\\Common Files\\Business Objects\\3.0\\java\\lib"
  );
  public static final TextLiteral BP_JAVA_API_PATH_DEFAULT = COLLECTION.new TextLiteral( "bp_java_api_path_default", "" );


  /**
   * The label shown for this parameter is "System" while key and field speak of a repository name.
   * Only the key matters to get, so the label can change without breaking lookups.
   */
  public static final TextLiteral BP_REPOSITORY_NAME_NAME = COLLECTION.new TextLiteral( "bp_repository_name_name", "System" );
  /**
   * The description ends with a bare host name on a line of its own as the example value, after
   * the note about the default login port.
   */
  public static final TextLiteral BP_REPOSITORY_NAME_DESC = COLLECTION.new TextLiteral( "bp_repository_name_desc", 
    "Enter the name of the BusinessObjects repository to login to.\n\n" + 
    "For BusinessObjects version 11.x and 12.x (XI), it is the name of the Central Management Server. " +
    "This server will be used to login, by default on port 6400. E.g.\n" +
    "localhost"
  );
  public static final TextLiteral BP_REPOSITORY_NAME_DEFAULT = COLLECTION.new TextLiteral( "bp_repository_name_default", "" );


  /**
   * Authentication mode parameter: one label, one description and three choice literals, with no
   * _DEFAULT entry in this group.
   */
  public static final TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_NAME = COLLECTION.new TextLiteral( "bp_repository_authentication_mode_name", "Authentication mode" );
  /**
   * The help text embeds a sample M_JAVA_OPTIONS line with two -D Java system properties, one
   * naming a login configuration file and one naming a Kerberos configuration file. Backslashes in
   * those paths are doubled for the Java string, as in the other Windows paths.
   */
  public static final TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_DESC = COLLECTION.new TextLiteral( "bp_repository_authentication_mode_desc", 
    "The login authentication mode to be performed.\n\n" + 
    "'Enterprise'\n" + 
    "BusinessObjects Enterprise login.\n\n" + 
    "'LDAP'\n" + 
    "Login using an LDAP server.\n\n" + 
    "'Windows AD'\n" + 
    "Login using a Windows Active Directory server.\n\n" + 
    "Note: Windows AD authentication can be configured using Kerberos configuration files.\n" + 
    "Update the file $MetaIntegration/conf/conf.properties to specify the Java virtual machine parameters:\n" + 
    "M_JAVA_OPTIONS=-Djava.security.auth.login.config=C:\\Windows\\bscLogin.conf -Djava.security.krb5.conf=C:\\Windows\\krb5.ini\n\n" + 
    "For details, see SAP Note 1621106:\n" + 
    "http://service.sap.com/sap/support/notes/1621106"
  );
  /**
   * Each choice label matches, word for word, a quoted heading in
   * BP_REPOSITORY_AUTHENTICATION_MODE_DESC ('Enterprise', 'LDAP', 'Windows AD'), so changing one
   * text means changing the other to keep the help readable.
   */
  public static final TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE = COLLECTION.new TextLiteral( "bp_repository_authentication_mode_enum_enterprise", "Enterprise" );
  public static final TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP = COLLECTION.new TextLiteral( "bp_repository_authentication_mode_enum_ldap", "LDAP" );
  public static final TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD = COLLECTION.new TextLiteral( "bp_repository_authentication_mode_enum_windows_ad", "Windows AD" );


  public static final TextLiteral BP_REPOSITORY_USER_NAME_NAME = COLLECTION.new TextLiteral( "bp_repository_user_name_name", "User name" );
  public static final TextLiteral BP_REPOSITORY_USER_NAME_DESC = COLLECTION.new TextLiteral( "bp_repository_user_name_desc", 
    "Enter the user name.\n" +
    "BusinessObjects Web Intelligence requires the user to identify himself/herself by logging into the Central Management Server."
  );
  /**
   * The user name parameter starts out with the value Administrator, which the user replaces with
   * their own login.
   */
  public static final TextLiteral BP_REPOSITORY_USER_NAME_DEFAULT = COLLECTION.new TextLiteral( "bp_repository_user_name_default", "Administrator" );


  public static final TextLiteral BP_REPOSITORY_USER_PASSWORD_NAME = COLLECTION.new TextLiteral( "bp_repository_user_password_name", "Password" );
  /**
   * Its second sentence is the same as in the user-name description, but the two are separate
   * literals. An edit to one does not carry over to the other.
   */
  public static final TextLiteral BP_REPOSITORY_USER_PASSWORD_DESC = COLLECTION.new TextLiteral( "bp_repository_user_password_desc", 
    "Enter the user password.\n" +
    "BusinessObjects Web Intelligence requires the user to identify himself/herself by logging into the Central Management Server."
  );
  public static final TextLiteral BP_REPOSITORY_USER_PASSWORD_DEFAULT = COLLECTION.new TextLiteral( "bp_repository_user_password_default", "" );


  /**
   * Document ID parameter. The description asks for the numeric ID of the one document the import
   * retrieves.
   */
  public static final TextLiteral BP_WEBINTELLIGENCE_DOCUMENT_ID_NAME = COLLECTION.new TextLiteral( "bp_webintelligence_document_id_name", "WebIntelligence Document ID" );
  public static final TextLiteral BP_WEBINTELLIGENCE_DOCUMENT_ID_DESC = COLLECTION.new TextLiteral( "bp_webintelligence_document_id_desc", 
    "Specify here the ID number of the Web Intelligence document to retrieve."
  );
  public static final TextLiteral BP_WEBINTELLIGENCE_DOCUMENT_ID_DEFAULT = COLLECTION.new TextLiteral( "bp_webintelligence_document_id_default", "" );


  /**
   * Locale parameter. The description gives two locale codes as examples of languages the same
   * document may be imported in.
   */
  public static final TextLiteral BP_WEBINTELLIGENCE_LOCALE_NAME = COLLECTION.new TextLiteral( "bp_webintelligence_locale_name", "WebIntelligence locale" );
  public static final TextLiteral BP_WEBINTELLIGENCE_LOCALE_DESC = COLLECTION.new TextLiteral( "bp_webintelligence_locale_desc", 
    "BusinessObjects Web Intelligence can display metadata object names in different languages, based on a locale.\n" +
    "You can control which language to use to import the document by typing the desired locale in this parameter.\n" +
    "For example, if the universe the document depends on was originally designed in German (de_AT),  " +
    "and later translated with the Translation Manager tool into English (en_US),  you can specify either of these locales to import the document in the preferred language."
  );
  public static final TextLiteral BP_WEBINTELLIGENCE_LOCALE_DEFAULT = COLLECTION.new TextLiteral( "bp_webintelligence_locale_default", "" );


  /**
   * From here on the literals are runtime messages. Numbered placeholders mark where values go:
   * {0} is the first value and {1} the second, so this message expects two, the query and then the
   * failure detail. Keep the numbers when rewording, because callers supply values by position.
   */
  public static final TextLiteral ERR_QUERY_FAILED = COLLECTION.new TextLiteral( "err_query_failed", "The query execution failed {0}: {1}" );
  /**
   * Progress lines with no placeholders; they are shown as written.
   */
  public static final TextLiteral WI_I_POST_PROCESSING = COLLECTION.new TextLiteral( "wi_i_post_processing", "Post-processing the imported document..." );
  public static final TextLiteral WI_I_PARSING_EXPRESSIONS = COLLECTION.new TextLiteral( "wi_i_parsing_expressions", "Parsing expressions..." );

  /**
   * Takes one value, the library directory that was found.
   */
  public static final TextLiteral DETECTED_BO_JAVA_SDK = COLLECTION.new TextLiteral( "detected_bo_java_sdk", "Detected BusinessObjects Java API path: {0}" );

  /**
   * No placeholder; it tells the user to check the client installation and carries no detail of
   * what was searched.
   */
  public static final TextLiteral COULD_NOT_DETECT_BO_INSTALLATION = COLLECTION.new TextLiteral( "could_not_detect_bo_installation", "Could not detect BusinessObjects installation. Please verify the BusinessObjects client software is correctly installed." );

  /**
   * Takes the rejected authentication method as its only value.
   */
  public static final TextLiteral ERR_WRONG_AUTH_METHOD = COLLECTION.new TextLiteral( "err_wrong_auth_method", "Login failed: the authentication method {0} is not supported" );
  public static final TextLiteral ERR_EXPIRED_PASSWORD = COLLECTION.new TextLiteral( "err_expired_password", "Login failed: password is expired" );
  /**
   * Order is user name {0}, then server {1}; the success message below keeps that order and adds a
   * version as {2}.
   */
  public static final TextLiteral ERR_LOGIN_FAILED = COLLECTION.new TextLiteral( "err_login_failed", "Failed to login as {0} on server {1}" );
  /**
   * With the values admin, srv1 and 14.2 this reads "Successfully logged in as admin on server
   * srv1  (version 14.2)", with the two spaces before the parenthesis kept as written.
   */
  public static final TextLiteral STS_LOGIN_SUCCESS = COLLECTION.new TextLiteral( "sts_login_success", "Successfully logged in as {0} on server {1}  (version {2})" );

  /**
   * One value, the detail of why the report engine could not start.
   */
  public static final TextLiteral ERR_INIT_REPORT_ENGINE = COLLECTION.new TextLiteral( "err_init_report_engine", "Failed to initialize ReportEngine: {0}" );

  /**
   * One value, the document name, shown inside single quotes.
   */
  public static final TextLiteral STS_OPEN_DOC_SUCCESS = COLLECTION.new TextLiteral( "sts_open_doc_success", "Successfully openned document: '{0}'" );

  /**
   * Progress lines for each universe and data provider; each takes only the name being imported.
   */
  public static final TextLiteral STS_IMPORTING_UNIVERSE = COLLECTION.new TextLiteral( "sts_importing_universe", "Importing reference to universe '{0}'..." );
  public static final TextLiteral STS_IMPORTING_DATAPROVIDER = COLLECTION.new TextLiteral( "sts_importing_dataprovider", "Importing data provider '{0}'..." );

  /**
   * ERR_LOGIN_ERROR, like EXCEPTION below, consists only of {0}, so the whole message is the
   * single value supplied, such as an error text passed through unchanged.
   */
  public static final TextLiteral ERR_LOGIN_ERROR = COLLECTION.new TextLiteral( "err_login_error", "{0}" );
  /**
   * Three values: the universe name, the data provider name, then a trailing detail added after
   * the full stop.
   */
  public static final TextLiteral ERR_ERROR_IMPORTING_UNIVERSE = COLLECTION.new TextLiteral( "err_error_importing_universe", "Could not import reference to universe '{0}' for Data Provider '{1}'. {2}" );
  /**
   * Document name first, then the failure detail.
   */
  public static final TextLiteral ERR_OPEN_DOCUMENT = COLLECTION.new TextLiteral( "err_open_document", "Failed to open document '{0}': {1}" );
  /**
   * One value, the document ID as given, so the user sees the input that was rejected.
   */
  public static final TextLiteral ERR_INVALID_DOCUMENT_ID = COLLECTION.new TextLiteral( "err_invalid_document_id", "Invalid document ID: {0}" );
  public static final TextLiteral EXCEPTION = COLLECTION.new TextLiteral( "exception", "{0}" );
  /**
   * Server name first, then the observed failure.
   */
  public static final TextLiteral SERVER_NOT_RUNNING = COLLECTION.new TextLiteral( "server_not_running", "The server '{0}' may not be running correctly: {1}" );
  /**
   * Data source name first, then the data provider it belongs to.
   */
  public static final TextLiteral NO_DATASOURCE_DETAILS = COLLECTION.new TextLiteral( "no_datasource_details", "Unable to retrieve details about data source '{0}' of Data Provider '{1}'" );
  /**
   * One value, the server type searched for, shown in quotes.
   */
  public static final TextLiteral NO_SERVER_FOUND = COLLECTION.new TextLiteral( "no_server_found", "Could not find any servers of type '{0}'" );
  /**
   * Data provider first, document second.
   */
  public static final TextLiteral DATAPROVIDER_PARSE_FAILED = COLLECTION.new TextLiteral( "dataprovider_parse_failed", "Failed to parse data provider '{0}' for document '{1}'" );
  /**
   * Column, data provider and query, in that order; the next literal is the same message without
   * the query value.
   */
  public static final TextLiteral DATA_PROVIDER_COLUMN_NOT_FOUND_FOR_QUERY = COLLECTION.new TextLiteral( "data_provider_column_not_found_for_query", "Unable to retrieve Column '{0}' of DataProvider '{1}' for query '{2}'" );
  public static final TextLiteral DATA_PROVIDER_COLUMN_NOT_FOUND = COLLECTION.new TextLiteral( "data_provider_column_not_found", "Unable to retrieve Column '{0}' of DataProvider '{1}'" );
  /**
   * The square brackets are plain message text around the second value. For example, a data
   * provider Sales with the value 2 reads "Sales[2]".
   */
  public static final TextLiteral DATA_PROVIDER_COLUMN_WRONG_ORDER = COLLECTION.new TextLiteral( "data_provider_column_wrong_order", "Data source objects order for data provider '{0}[{1}]' does not match any query. The lineage may be incorrect." );

  /**
   * One value, the report name, shown in quotes.
   */
  public static final TextLiteral CANNOT_RETRIEVE_REPORT_LAYOUT_SPECIFICATION = COLLECTION.new TextLiteral( "cannot_retrieve_report_layout_specification", "Could not retrieve report '{0}' layout specification." );
  /**
   * Progress line for each report, taking its name.
   */
  public static final TextLiteral STS_IMPORTING_REPORT = COLLECTION.new TextLiteral( "sts_importing_report", "Importing report '{0}'..." );
  /**
   * Both take the document as {0}; only the parse message adds a detail as {1}.
   */
  public static final TextLiteral CANNOT_RETRIEVE_DATA_PROVIDERS = COLLECTION.new TextLiteral( "cannot_retrieve_data_providers", "Unable to retrieve data providers for document {0}" );
  public static final TextLiteral CANNOT_PARSE_DATA_PROVIDERS = COLLECTION.new TextLiteral( "cannot_parse_data_providers", "Unable to parse data providers for document {0}: {1}" );

  /**
   * One value, the version number reported by the server.
   */
  public static final TextLiteral DETECTED_SERVER_VERSION = COLLECTION.new TextLiteral( "detected_server_version", "Detected server version {0}" );

  /**
   * Four values in pairs: the data provider name and its detail in parentheses, then the source it
   * depends on and that source's detail.
   */
  public static final TextLiteral DATAPROVIDER_DATASOURCE = COLLECTION.new TextLiteral( "dataprovider_datasource", "Data provider '{0}' ({1}) depends on '{2}' ({3})" );

  /**
   * Property name, raw XML content, then the parse error, each given its own quotes or colon in
   * the text.
   */
  public static final TextLiteral ERR_PARSING_PROPERTY_XML = COLLECTION.new TextLiteral( "err_parsing_property_xml", "Error parsing property '{0}' xml content '{1}': {2}" );


  /**
   * Looks up a literal by key rather than through a constant, so code can choose a message from a
   * string built at run time. Calling this static method also initializes the class, so COLLECTION
   * and every constant exist before the lookup runs.
   */
  public static final TextLiteral get( String key )
  {
    // Hands the lookup entirely to the inherited getLiteral of the single instance. For a key that
    // no constant above uses, the result is whatever getLiteral gives for a miss.
    return COLLECTION.getLiteral( key );
  }
}
