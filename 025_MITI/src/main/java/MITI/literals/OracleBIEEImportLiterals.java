/*
 * Holds the user-facing text for one import: parameter labels, help texts and defaults, plus
 * status, warning, error and timing messages, each kept in a public static final TextLiteral
 * field. One private instance, COLLECTION, is built first. The static block then creates every
 * literal as an inner TextLiteral bound to that instance, pairing a lowercase key with its default
 * wording. Callers either read the fields directly or look a literal up by key through get, which
 * forwards to COLLECTION. The fields are blank finals set only in the static block, so each new
 * literal needs both a declaration and an assignment there.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends TextLiteralCollection, so the inherited member type TextLiteral can be named without
 * qualification in the field declarations and created against the single instance held in
 * COLLECTION.
 */
public class OracleBIEEImportLiterals extends TextLiteralCollection {
   /**
    * Private, so the instance built for COLLECTION is the only one that can exist. It passes the
    * collection name OracleBIEEImport to the superclass, whose use of that name is not visible
    * here.
    */
   private OracleBIEEImportLiterals() {super("OracleBIEEImport");}

   /**
    * Forwards the name unchanged to COLLECTION.getLiteral; what comes back for a key that was
    * never registered depends on that method. A call from another class first triggers class
    * initialization, so COLLECTION and every field below are already set when the lookup runs. The
    * keys created in this class are the field names in lowercase, for example bp_server_url_name
    * for BP_SERVER_URL_NAME.
    */
   public static final TextLiteral get(String name) { return COLLECTION.getLiteral(name); }

   /**
    * Every field from here to the end of the list is a blank final. The compiler requires the
    * static block to assign each one exactly once, so a declaration with no assignment there, or
    * with two assignments, fails to build.
    */
   public static final TextLiteral BRIDGE_SPEC_ORACLEBIEE_IMPORT_DESCRIPTION;
   /**
    * Parameter literals come in groups that share a stem: _NAME is the label, _DESC the help text
    * and _DEFAULT the initial value. The version parameter has _ENUM_ entries for its choices in
    * place of a default.
    */
   public static final TextLiteral BP_VERSION_NAME;
   public static final TextLiteral BP_VERSION_DESC;
   /**
    * The three _ENUM_ literals are the selectable values of the version parameter. Only their
    * labels are defined in this class; nothing here links a choice to the way the server version
    * is found.
    */
   public static final TextLiteral BP_VERSION_ENUM_AUTO_DETECT;
   public static final TextLiteral BP_VERSION_ENUM_OBIEE_11;
   public static final TextLiteral BP_VERSION_ENUM_OBIEE_10;
   /**
    * The server URL, login user, login password and repository subset parameters each have the
    * full _NAME, _DESC and _DEFAULT group.
    */
   public static final TextLiteral BP_SERVER_URL_NAME;
   public static final TextLiteral BP_SERVER_URL_DESC;
   public static final TextLiteral BP_SERVER_URL_DEFAULT;
   public static final TextLiteral BP_LOGIN_USER_NAME;
   public static final TextLiteral BP_LOGIN_USER_DESC;
   public static final TextLiteral BP_LOGIN_USER_DEFAULT;
   public static final TextLiteral BP_LOGIN_PASSWORD_NAME;
   public static final TextLiteral BP_LOGIN_PASSWORD_DESC;
   public static final TextLiteral BP_LOGIN_PASSWORD_DEFAULT;
   public static final TextLiteral BP_REPOSITORY_SUBSET_NAME;
   public static final TextLiteral BP_REPOSITORY_SUBSET_DESC;
   public static final TextLiteral BP_REPOSITORY_SUBSET_DEFAULT;
   /**
    * The ERR_, WRN_ or WARN_, STS_, INFO_, MSG_ and DBG_ prefixes group the messages by the kind
    * of output their wording describes. The prefix carries no behaviour in this class.
    */
   public static final TextLiteral ERR_GENERIC_ERROR;
   public static final TextLiteral ERR_LOGIN_FAILED;
   public static final TextLiteral STS_LOGIN_SUCCESS;
   public static final TextLiteral STS_LOGIN_IN_PROGRESS;
   /**
    * The status lines for folders and reports differ in their arguments: the folder-structure line
    * takes none, the plural line takes a count and the singular line takes one report's name.
    */
   public static final TextLiteral STS_IMPORTING_FOLDER_STRUCTURE;
   public static final TextLiteral STS_IMPORTING_REPORTS;
   public static final TextLiteral STS_IMPORTING_REPORT;
   /**
    * The retrieval and import error messages for reports, models, KPIs, prompts and Publisher
    * objects take the object as {0} and the cause as {1}, so callers must pass them in that order.
    */
   public static final TextLiteral ERR_ERROR_RETRIEVING_REPORT;
   public static final TextLiteral ERR_ERROR_IMPORTING_REPORT;
   /**
    * The summary counts use {0} for successes and {1} for failures.
    */
   public static final TextLiteral INFO_IMPORTED_REPORTS;
   public static final TextLiteral ERR_FAILED_SERVICE_INITIALIZATION;
   public static final TextLiteral STS_IMPORTING_MODEL;
   public static final TextLiteral ERR_ERROR_IMPORTING_MODEL;
   public static final TextLiteral ERR_NO_OBISERVER_IMPORTED;
   /**
    * These two warnings mirror each other. The first covers a subject area that the server offers
    * but the RPD file lacks; the second covers one that the RPD file defines but the server lacks.
    */
   public static final TextLiteral WRN_SUBJECT_AREA_NOT_FOUND_IN_RPD;
   public static final TextLiteral WRN_SUBJECT_AREA_NOT_FOUND_ON_SERVER;
   public static final TextLiteral ERR_RPD_MISMATCH;
   /**
    * Works together with DETECTED_SERVER_VERSION and SPECIFIED_SERVER_VERSION. The text says the
    * latest version is assumed, but any such fallback is made by code outside this class.
    */
   public static final TextLiteral COULD_NOT_DETECT_SERVER_VERSION;
   public static final TextLiteral DETECTED_SERVER_VERSION;
   public static final TextLiteral OBJECT_NOT_FOUND;
   public static final TextLiteral ERROR_FETCHING_FOLDER_ITEMS;
   public static final TextLiteral ERROR_FETCHING_SUBJECT_AREA;
   public static final TextLiteral ERROR_GETTING_ITEM_XML;
   public static final TextLiteral MULTIPLE_OBJECTS_RETURNED;
   /**
    * WARN_XML_RPD and WARN_NON_XML_RPD each name the release line whose RPD format they warn
    * about. Both point the user to the File parameter.
    */
   public static final TextLiteral WARN_XML_RPD;
   public static final TextLiteral WARN_NON_XML_RPD;
   public static final TextLiteral DBG_SERVER_RESPONSE;
   public static final TextLiteral ERR_GENERIC_ERROR_BAD_PAGE;
   public static final TextLiteral ERR_RETRIEVING_RPD;
   public static final TextLiteral ERR_IMPORTING_RPD;
   public static final TextLiteral MSG_USING_CACHED_RPD;
   public static final TextLiteral MSG_NON_CACHED_RPD;
   /**
    * The timing literals after this one take a duration as {0}. The three phase lines also take a
    * share of the total as {1}, which is followed by a literal percent sign.
    */
   public static final TextLiteral MSG_NUM_WORKER_THREADS;
   public static final TextLiteral MSG_IMPORT_ELAPSED_TIME;
   public static final TextLiteral MSG_BROWSE_TIME;
   public static final TextLiteral MSG_DOWNLOAD_TIME;
   public static final TextLiteral MSG_MIMB_TIME;
   /**
    * The dashboard messages take the page as {0}. Where there is a second argument, it is the
    * reference that could not be resolved or the cause of the failure.
    */
   public static final TextLiteral MSG_NO_DASHBOARD_PAGE_XML;
   public static final TextLiteral MSG_NO_DASHBOARD_PAGE_REF_CONTENT;
   public static final TextLiteral STS_DOWNLOADING_REPORTS;
   public static final TextLiteral ERROR_RETRIEVING_DASHBOARD_PAGE;
   public static final TextLiteral WARN_PARSING_DASHBOARD_PAGE;
   public static final TextLiteral STS_DOWNLOADING_DASHBOARDS;
   public static final TextLiteral STS_IMPORTING_DASHBOARD_PAGE;
   public static final TextLiteral STS_IMPORTING_DASHBOARDS;
   public static final TextLiteral INFO_IMPORTED_DASHBOARDS;
   public static final TextLiteral INFO_DASHBOARD_DEPENDENCIES;
   /**
    * Counterpart of DETECTED_SERVER_VERSION, for the case where the version comes from the
    * parameter and is not read from the server.
    */
   public static final TextLiteral SPECIFIED_SERVER_VERSION;
   public static final TextLiteral WRN_NO_SSL_STORE;
   public static final TextLiteral STS_IMPORTING_KPI;
   public static final TextLiteral STS_IMPORTING_PROMPT;
   public static final TextLiteral ERR_ERROR_IMPORTING_KPI;
   public static final TextLiteral ERR_ERROR_IMPORTING_PROMPT;
   /**
    * The Publisher literals keep the download and import counts separate from the per-object
    * status and error lines, in the same layout as the report messages above.
    */
   public static final TextLiteral STS_DOWNLOADING_PUBLISHER_DATAMODELS;
   public static final TextLiteral STS_DOWNLOADING_PUBLISHER_REPORTS;
   public static final TextLiteral STS_IMPORTING_PUBLISHER_DATAMODELS;
   public static final TextLiteral STS_IMPORTING_PUBLISHER_REPORTS;
   public static final TextLiteral STS_IMPORTING_PUBLISHER_DATAMODEL;
   public static final TextLiteral ERR_IMPORTING_PUBLISHER_DATAMODEL;
   public static final TextLiteral INFO_IMPORTED_PUBLISHER_DATAMODELS;
   public static final TextLiteral STS_IMPORTING_PUBLISHER_REPORT;
   public static final TextLiteral ERR_IMPORTING_PUBLISHER_REPORT;
   public static final TextLiteral INFO_IMPORTED_PUBLISHER_REPORTS;
   public static final TextLiteral PUBLISHER_REPORT_MISSING_DATA_MODEL;

   /**
    * Must stay above the static block. Static initializers run in textual order, and
    * COLLECTION.new TextLiteral with a null COLLECTION would throw NullPointerException during
    * class initialization, which leaves the class unusable. The field is not final, so only this
    * class's own code keeps it from being reassigned.
    */
   private static TextLiteralCollection COLLECTION = new OracleBIEEImportLiterals();
   static {
      // Each assignment creates a TextLiteral whose enclosing instance is COLLECTION, giving it a
      // lowercase key and its default text. Adjacent string literals joined by + form one
      // compile-time constant, and \n marks each line break. Tokens such as
      // ${BridgeLib.import_bridge_name} and the ${BridgeLib.bridge_spec_common_...} headers are
      // stored as written; nothing in this class replaces them.
      BRIDGE_SPEC_ORACLEBIEE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_oraclebiee_import_description", "This ${BridgeLib.import_bridge_name} imports from Oracle Business Intelligence Enterprise Edition (formerly Siebel Analytics), or from the newer Oracle Analytics Server.\n"
         + "This is a server ${BridgeLib.import_bridge_name} that calls:\n"
         + "- Oracle Business Intelligence Answers import ${BridgeLib.import_bridge_name} to import Analysis(former Requests) and KPI reports,\n"
         + "- Oracle Business Intelligence Server import ${BridgeLib.import_bridge_name} to import OBIEE repository models\n"
         + "- Oracle Business Intelligence Publisher DataModel import ${BridgeLib.import_bridge_name} to import Publisher Data Models\n"
         + "- Oracle Business Intelligence Publisher Report import ${BridgeLib.import_bridge_name} to import Publisher Reports\n"
         + "\n${BridgeLib.bridge_spec_common_requirements_header}\n"
         + "When importing OBIEE metadata from a large OBIA application, it is critical to adjust the ${BridgeLib.import_bridge_name} for memory optimization:\n"
         + "- Use a 64 bit JVM with increased memory to 4G\n"
         + "Update the file $MetaIntegration/conf/conf.properties with appropriate -Xmx parameter for a 64 bit JVM, for example:\n"
         + "M_JAVA_HOME=..\\jre\n"
         + "M_JAVA_OPTIONS=-Xmx4G\n"
         + "The ${BridgeLib.import_bridge_name} Miscellaneous parameter can also be used to specify the amount of Java memory to allocate.\n"
         + "- Set the \"Optimize for large models\" ${BridgeLib.import_bridge_name} parameter to \"True\"\n"
         + " \n"
         + "${BridgeLib.bridge_spec_common_faq_header}\n"
         + "n/a\n"
         + "\n${BridgeLib.bridge_spec_common_limitations_header}\n"
         + "\n${BridgeLib.bridge_spec_common_support_header}\n"
         + "Q: How do I provide metadata to the support team to reproduce an issue?\n"
         + "A: Provide the following files:\n"
         + "\n"
         + "There are two backup methods available, the lengthy method described is valid and may be used when specified by your support team.\n"
         + "\n"
         + "This bridge saves reports and models under the local MIMB cache, which provides sufficient amount of metadata for support purposes. Invoke -backup under the Miscellaneous parameter and provide a directory to where the bridge will save all pertinent metadata.\n"
         + " \n"
         + "- The Oracle BI Administration tool natively stores metadata in a Repository RPD file:\n"
         + "Therefore you must supply a copy of that file. By default this file is located in \\OracleBI\\server\\Repository.\n"
         + "Provide this file along with the userID and password necessary to open it.\n"
         + "Alternative method: using Oracle BI Administration tool, connect to a live online repository.\n"
         + "From the File menu, select Copy As... and specify the name of the local RPD file where the repository copy will be stored.\n"
         + "Save the RPD file to XML or UDML format.\n"
         + "\n"
         + "Please refer to parameter 'File' for details.\n"
         + "\n"
         + "- For reports (in Oracle version 10.x they are called Requests, in Oracle version 11.x they are called Analyses), the metadata is contained inside OBIEE catalog:\n"
         + "You may use OBIEE Catalog Manager tool as follows:\n"
         + "1.  Go to File -> Open Catalog (either online or offline)\n"
         + "2.  Offline mode, Oracle 10.x: point to OracleBIData/web/catalog/<MyCatalog> as the path.\n"
         + "Offline mode, Oracle 11.x: point to <instance>/bifoundation/OracleBIPresentationServicesComponent/coreapplication_obips1/catalog/<MyCatalog> as the path.\n"
         + "Check Read Only box for safety.\n"
         + "3.  For online mode: type in OBI server URL.\n"
         + "For Oracle versions 10.x, it may be http://OBIServer:9704/analytics/saw.dll\n"
         + "For Oracle versions 11.x and 12.x, it may be http://OBIServer:9704/analytics-ws/saw.dll\n"
         + "Check Read Only box for safety.\n"
         + "4.  Click OK\n"
         + "5.  Select the root '/' folder in the tree\n"
         + "6.  Go To File -> Archive to create the archive file\n"
         + "7.  Provide the resulting archive file.\n"
         + "\n"
         + "- For Publisher DataModels and Reports, please provide a copy of the 'datasources.xml' file which describes DataSources:\n"
         + "Please refer to parameter 'Data Sources file' for details.");
      // Label for the version parameter. Its help text comes next, and its choices are the three
      // _ENUM_ literals that follow.
      BP_VERSION_NAME = COLLECTION.new TextLiteral("bp_version_name", "Version");
      // Help text for the version parameter, listing the addresses that auto-detection tries for
      // each release line. These addresses are text only, and this class performs no detection.
      BP_VERSION_DESC = COLLECTION.new TextLiteral("bp_version_desc", "Select the version of OBIEE server you want to import from.\n\n"
            + "In Auto Detect mode, the ${BridgeLib.import_bridge_name} will attempt to read the version using the following URLs:\n"
            + "For Oracle version 10.x: http://hostname:port/analytics/res/version.xml or\n"
            + "http://hostname:port/analytics-ws/res/version.xml if an OBIEE server is configured and protected by OAM\n"
            + "For Oracle version 11.x and 12.x: http://hostname:port/analytics/saw.dll?aboutPage or\n"
            + "http://hostname:port/analytics-ws/saw.dll?aboutPage if an OBIEE server is configured and protected by OAM");
      // Label for the auto-detect choice. The next two literals label the 11-12 and 10 release
      // lines.
      BP_VERSION_ENUM_AUTO_DETECT = COLLECTION.new TextLiteral("bp_version_enum_auto_detect", "Auto Detect");
      BP_VERSION_ENUM_OBIEE_11 = COLLECTION.new TextLiteral("bp_version_enum_obiee_11", "OBIEE 11-12");
      BP_VERSION_ENUM_OBIEE_10 = COLLECTION.new TextLiteral("bp_version_enum_obiee_10", "OBIEE 10");
      // The help text that follows explains the default port for each deployment type, access
      // through an access manager, and the certificate steps needed before the import can trust an
      // SSL server.
      BP_SERVER_URL_NAME = COLLECTION.new TextLiteral("bp_server_url_name", "Server URL");
      BP_SERVER_URL_DESC = COLLECTION.new TextLiteral("bp_server_url_desc", "Enter the Presentation Server URL here\n\n"
            + "For OBIEE deployed on Oracle Containers for Java (OC4J), the default port is 9704. (http://host:9704/analytics/saw.dll)\n"
            + "For OBIEE deployed on Oracle WebLogic, the default port is 7001. (http://host:7001/analytics/saw.dll)\n"
            + "For OBIEE deployed on Oracle HTTP Server (OHS), the default port is 7777. (http://host:7777/analytics/saw.dll)\n"
            + "For OBIEE deployed on Microsoft's Internet Information Services (IIS), the default port is 80. (http://host:80/analytics/saw.dll)\n"
            + "\n"
            + "Accessing OBIEE via Oracle Access Manager (OAM):\n"
            + "\n"
            + "For an OBIEE server that is configured and protected by OAM, the Server URL may need to be entered as:\n"
            + "http://host:port/analytics-ws/saw.dll\n"
            + "\n"
            + "The WebService WSDL descriptor file may be accessed like so:\n"
            + "version 10g: http://host:port/analytics/saw.dll?WSDL\n"
            + "version 11g: http://host:port/analytics/saw.dll/wsdl/v6\n"
            + "version 12c: http://host:port/analytics-ws/saw.dll/wsdl/v12\n"
            + "\n"
            + "Accessing OBIEE via SSL/HTTPS:\n"
            + "\n"
            + "In order to connect to OBIEE presentation server over SSL link, the ${BridgeLib.import_bridge_name} needs to trust the server certificate.\n"
            + "The best way to achieve this is to extract the root certificate used by the Oracle Weblogic Managed Servers (that are hosting the web services) into the local keystore of the the machine that runs MIMB.\n"
            + "The procedure below outlines the necessary steps.\n"
            + "1. Confirm the location of the root certificate for OBIEE server.\n"
            + "- Open the Weblogic console in a browser. By default, the location of the Weblogic console is: http://hostname:7001/console\n"
            + "- From the Oracle WebLogic Server Administration Console, select SSL tab and go to the Identity area.\n"
            + "By default, the Certificate location is from the Demo Identity Keystore. If this is the case, navigate to the Keystores tab and review the location of the Demo Identity Keystore.\n"
            + "Note that the Demo Identity Keystore's default location is: <middleware_home>/wlserver_10.3_server/lib/DemoIdentity.jks\n"
            + "Use Oracle Java keytool utility on the server to view and export the root certificate.\n"
            + "2. On the MIMB machine, using Java keytool, create a private keystore by importing the root certificate exported above.\n"
            + "Let's say the certificate file name is CertGenCA.der, so the command would look like this:\n"
            + "keytool -importcert -file CertGenCA.der -alias obiee11_certificate -keystore \"${MODEL_BRIDGE_HOME}\\jre\\lib\\security\\obiee\" -storepass \"obieeobiee\"\n"
            + "When asked if you want to trust this certificate, confirm with 'yes'.\n"
            + "A new keystore will be created under \"${MODEL_BRIDGE_HOME}\\jre\\lib\\security\" and named obiee if it does not exist.\n"
            + "You can import multiple certificates from different OBIEE servers into the same single keystore, just give each new certificate a unique alias.\n"
            + "3. Now the ${BridgeLib.import_bridge_name} should be able to connect to OBIEE server via SSL.");
      // The default address uses the same path and the first port listed in BP_SERVER_URL_DESC.
      BP_SERVER_URL_DEFAULT = COLLECTION.new TextLiteral("bp_server_url_default", "http://localhost:9704/analytics/saw.dll");
      BP_LOGIN_USER_NAME = COLLECTION.new TextLiteral("bp_login_user_name", "Login User");
      BP_LOGIN_USER_DESC = COLLECTION.new TextLiteral("bp_login_user_desc", "Enter the username which the ${BridgeLib.import_bridge_name} will use to log in. Be sure this user name has necessary permissions to access the objects you wish to import.");
      // The user name filled in before the user edits the Login User parameter.
      BP_LOGIN_USER_DEFAULT = COLLECTION.new TextLiteral("bp_login_user_default", "Administrator");
      BP_LOGIN_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_login_password_name", "Login password");
      BP_LOGIN_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_login_password_desc", "Enter the password associated with the username which the ${BridgeLib.import_bridge_name} will use to log in.");
      BP_LOGIN_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_login_password_default", "");
      // The subset parameter's description defines its value as a semicolon separated list of
      // folder or report paths.
      BP_REPOSITORY_SUBSET_NAME = COLLECTION.new TextLiteral("bp_repository_subset_name", "Repository subset");
      BP_REPOSITORY_SUBSET_DESC = COLLECTION.new TextLiteral("bp_repository_subset_desc", "This option is used to subset the amount of reports retrieved from the OBI Presentation Server.\n"
            + "Specify here a semicolon separated list of objects path, the ${BridgeLib.import_bridge_name} will import the selected folders and reports.\n"
            + "- the root folder path is: /\n"
            + "- the shared folder path is: /shared\n"
            + "- the administrator user folder is: /users/administrator");
      // The default is the root path alone, which according to the description above is the root
      // folder.
      BP_REPOSITORY_SUBSET_DEFAULT = COLLECTION.new TextLiteral("bp_repository_subset_default", "/");
      // The whole text is the single argument, so the message shown is exactly what the caller
      // passes.
      ERR_GENERIC_ERROR = COLLECTION.new TextLiteral("err_generic_error", "{0}");
      // The login messages take the user name as {0} and the server as {1}. With user admin and
      // server S, this one reads Failed to login as 'admin' on server 'S'.
      ERR_LOGIN_FAILED = COLLECTION.new TextLiteral("err_login_failed", "Failed to login as '{0}' on server '{1}'");
      STS_LOGIN_SUCCESS = COLLECTION.new TextLiteral("sts_login_success", "Successfully logged in as '{0}' on server '{1}'");
      STS_LOGIN_IN_PROGRESS = COLLECTION.new TextLiteral("sts_login_in_progress", "Logging in as '{0}' on server '{1}'...");
      STS_IMPORTING_FOLDER_STRUCTURE = COLLECTION.new TextLiteral("sts_importing_folder_structure", "Importing Presentation Server folder structure...");
      // Takes the number of reports, unlike STS_IMPORTING_REPORT, which takes the name of a single
      // report.
      STS_IMPORTING_REPORTS = COLLECTION.new TextLiteral("sts_importing_reports", "Importing {0} reports...");
      STS_IMPORTING_REPORT = COLLECTION.new TextLiteral("sts_importing_report", "Importing report: {0}");
      ERR_ERROR_RETRIEVING_REPORT = COLLECTION.new TextLiteral("err_error_retrieving_report", "Could not retrieve report {0}. {1}");
      ERR_ERROR_IMPORTING_REPORT = COLLECTION.new TextLiteral("err_error_importing_report", "An error occurred while importing report {0}. {1}");
      // With arguments 40 and 2 in that order, this reads Imported 40 report(s) successfully.
      // Failed: 2 report(s).
      INFO_IMPORTED_REPORTS = COLLECTION.new TextLiteral("info_imported_reports", "Imported {0} report(s) successfully. Failed: {1} report(s)");
      ERR_FAILED_SERVICE_INITIALIZATION = COLLECTION.new TextLiteral("err_failed_service_initialization", "Failed to initialize service {0}");
      STS_IMPORTING_MODEL = COLLECTION.new TextLiteral("sts_importing_model", "Importing BI model {0}");
      ERR_ERROR_IMPORTING_MODEL = COLLECTION.new TextLiteral("err_error_importing_model", "An error occurred while importing model {0}. {1}");
      ERR_NO_OBISERVER_IMPORTED = COLLECTION.new TextLiteral("err_no_obiserver_imported", "No Oracle BI Server model could be imported");
      WRN_SUBJECT_AREA_NOT_FOUND_IN_RPD = COLLECTION.new TextLiteral("wrn_subject_area_not_found_in_rpd", "Subject Area '{0}' available on the Presentation Server is not defined in the RPD file");
      WRN_SUBJECT_AREA_NOT_FOUND_ON_SERVER = COLLECTION.new TextLiteral("wrn_subject_area_not_found_on_server", "Subject Area '{0}' defined in the RPD file is not available on the Presentation Server");
      // Takes no arguments, so the text cannot say which subject area or file caused the mismatch;
      // the two warnings above carry the names.
      ERR_RPD_MISMATCH = COLLECTION.new TextLiteral("err_rpd_mismatch", "The supplied RPD file does not correspond to the actual repository used by the Presentation Server");
      COULD_NOT_DETECT_SERVER_VERSION = COLLECTION.new TextLiteral("could_not_detect_server_version", "Could not detect OBI server version. Assuming the latest version...");
      DETECTED_SERVER_VERSION = COLLECTION.new TextLiteral("detected_server_version", "Detected OBI server version '{0}'");
      OBJECT_NOT_FOUND = COLLECTION.new TextLiteral("object_not_found", "Could not find object '{0}'");
      ERROR_FETCHING_FOLDER_ITEMS = COLLECTION.new TextLiteral("error_fetching_folder_items", "An error occurred while retrieving child items of folder '{0}'");
      ERROR_FETCHING_SUBJECT_AREA = COLLECTION.new TextLiteral("error_fetching_subject_area", "An error occurred while retrieving subject area metadata.");
      // Takes the item as {0} and the source it was requested from as {1}.
      // MULTIPLE_OBJECTS_RETURNED uses the same argument order for the case where more than one
      // object comes back.
      ERROR_GETTING_ITEM_XML = COLLECTION.new TextLiteral("error_getting_item_xml", "An error occurred while retrieving item '{0}' XML from '{1}'.");
      MULTIPLE_OBJECTS_RETURNED = COLLECTION.new TextLiteral("multiple_objects_returned", "Received multiple objects for item '{0}' XML from '{1}'. Expected one!");
      WARN_XML_RPD = COLLECTION.new TextLiteral("warn_xml_rpd", "XML representation of the RPD may not work correctly for Oracle BI 10.x. In this case please convert the RPD to UDML, see 'File' parameter details.");
      WARN_NON_XML_RPD = COLLECTION.new TextLiteral("warn_non_xml_rpd", "Non-XML representation of RPD is not supported for Oracle BI 11.x. See 'File' parameter for details.");
      // Takes the raw server response as {0}, quoted as it is. ERR_GENERIC_ERROR_BAD_PAGE wraps
      // its {0} in the same way, with a note on what may sit in front of the URL.
      DBG_SERVER_RESPONSE = COLLECTION.new TextLiteral("dbg_server_response", "Server returned the following response: '{0}'");
      ERR_GENERIC_ERROR_BAD_PAGE = COLLECTION.new TextLiteral("err_generic_error_bad_page", "The following error may be caused by a firewall, a single-sign-on page, or other HTML page in front of the specified URL: '{0}'");
      // ERR_RETRIEVING_RPD concerns reading the model from the cache, and ERR_IMPORTING_RPD
      // concerns importing the repository. MSG_USING_CACHED_RPD and MSG_NON_CACHED_RPD report
      // which of the two paths was taken.
      ERR_RETRIEVING_RPD = COLLECTION.new TextLiteral("err_retrieving_rpd", "Could not retrieve repository model from cache: '{0}'");
      ERR_IMPORTING_RPD = COLLECTION.new TextLiteral("err_importing_rpd", "An error occurred while importing OBIEE repository: '{0}'");
      MSG_USING_CACHED_RPD = COLLECTION.new TextLiteral("msg_using_cached_rpd", "Using cached version of the OBIEE RPD '{0}'");
      MSG_NON_CACHED_RPD = COLLECTION.new TextLiteral("msg_non_cached_rpd", "Importing non-cached OBIEE RPD: '{0}'");
      MSG_NUM_WORKER_THREADS = COLLECTION.new TextLiteral("msg_num_worker_threads", "Worker threads: {0}");
      MSG_IMPORT_ELAPSED_TIME = COLLECTION.new TextLiteral("msg_import_elapsed_time", "Total import elapsed time: {0}");
      // The phase lines share one layout: for example, with duration D and share 25, this reads
      // Repository browse time: D (25%). The three shares are passed in by the caller and are not
      // checked here.
      MSG_BROWSE_TIME = COLLECTION.new TextLiteral("msg_browse_time", "Repository browse time: {0} ({1}%)");
      MSG_DOWNLOAD_TIME = COLLECTION.new TextLiteral("msg_download_time", "Report XML download time: {0} ({1}%)");
      MSG_MIMB_TIME = COLLECTION.new TextLiteral("msg_mimb_time", "MIMB execution time: {0} ({1}%)");
      MSG_NO_DASHBOARD_PAGE_XML = COLLECTION.new TextLiteral("msg_no_dashboard_page_xml", "Dashboard page XML is not available: '{0}'");
      MSG_NO_DASHBOARD_PAGE_REF_CONTENT = COLLECTION.new TextLiteral("msg_no_dashboard_page_ref_content", "Dashboard page '{0}': referenced content cannot be located: '{1}'");
      STS_DOWNLOADING_REPORTS = COLLECTION.new TextLiteral("sts_downloading_reports", "Downloading {0} reports...");
      ERROR_RETRIEVING_DASHBOARD_PAGE = COLLECTION.new TextLiteral("error_retrieving_dashboard_page", "Could not retrieve dashboard page {0}. {1}");
      WARN_PARSING_DASHBOARD_PAGE = COLLECTION.new TextLiteral("warn_parsing_dashboard_page", "Failed to parse dashboard page '{0}'.");
      STS_DOWNLOADING_DASHBOARDS = COLLECTION.new TextLiteral("sts_downloading_dashboards", "Downloading {0} dashboard pages...");
      STS_IMPORTING_DASHBOARD_PAGE = COLLECTION.new TextLiteral("sts_importing_dashboard_page", "Importing dashboard page: '{0}'");
      STS_IMPORTING_DASHBOARDS = COLLECTION.new TextLiteral("sts_importing_dashboards", "Importing {0} dashboard page(s)...");
      // Takes three counts: successes, failures and skipped duplicate references. With 12, 1 and 3
      // in that order, the text ends Failed: 1 page(s), skipped 3 duplicate page references.
      INFO_IMPORTED_DASHBOARDS = COLLECTION.new TextLiteral("info_imported_dashboards", "Imported {0} dashboard page(s) successfully. Failed: {1} page(s), skipped {2} duplicate page references");
      INFO_DASHBOARD_DEPENDENCIES = COLLECTION.new TextLiteral("info_dashboard_dependencies", "Discovering dashboard dependencies...");
      SPECIFIED_SERVER_VERSION = COLLECTION.new TextLiteral("specified_server_version", "Using OBI server version '{0}'");
      // Takes as {0} the location where the certificate store was expected.
      WRN_NO_SSL_STORE = COLLECTION.new TextLiteral("wrn_no_ssl_store", "OBIEE SSL certificate store is not available at '{0}'");
      STS_IMPORTING_KPI = COLLECTION.new TextLiteral("sts_importing_kpi", "Importing KPI: {0}");
      STS_IMPORTING_PROMPT = COLLECTION.new TextLiteral("sts_importing_prompt", "Importing prompt: {0}");
      ERR_ERROR_IMPORTING_KPI = COLLECTION.new TextLiteral("err_error_importing_kpi", "An error occurred while importing KPI {0}. {1}");
      ERR_ERROR_IMPORTING_PROMPT = COLLECTION.new TextLiteral("err_error_importing_prompt", "An error occurred while importing prompt {0}. {1}");
      // The Downloading and Importing counts are separate literals, so a caller can report
      // different numbers for the two steps.
      STS_DOWNLOADING_PUBLISHER_DATAMODELS = COLLECTION.new TextLiteral("sts_downloading_publisher_datamodels", "Downloading {0} Publisher DataModel(s)...");
      STS_DOWNLOADING_PUBLISHER_REPORTS = COLLECTION.new TextLiteral("sts_downloading_publisher_reports", "Downloading {0} Publisher Report(s)...");
      STS_IMPORTING_PUBLISHER_DATAMODELS = COLLECTION.new TextLiteral("sts_importing_publisher_datamodels", "Importing {0} Publisher DataModel(s)...");
      STS_IMPORTING_PUBLISHER_REPORTS = COLLECTION.new TextLiteral("sts_importing_publisher_reports", "Importing {0} Publisher Report(s)...");
      STS_IMPORTING_PUBLISHER_DATAMODEL = COLLECTION.new TextLiteral("sts_importing_publisher_datamodel", "Importing Publisher DataModel: {0}");
      ERR_IMPORTING_PUBLISHER_DATAMODEL = COLLECTION.new TextLiteral("err_importing_publisher_datamodel", "An error occurred while importing Publisher DataModel {0}. {1}");
      // With 5 and 0 in that order, this reads Imported 5 Publisher DataModel(s) successfully.
      // Failed: 0 Publisher DataModel(s).
      INFO_IMPORTED_PUBLISHER_DATAMODELS = COLLECTION.new TextLiteral("info_imported_publisher_datamodels", "Imported {0} Publisher DataModel(s) successfully. Failed: {1} Publisher DataModel(s)");
      STS_IMPORTING_PUBLISHER_REPORT = COLLECTION.new TextLiteral("sts_importing_publisher_report", "Importing Publisher Report: {0}");
      ERR_IMPORTING_PUBLISHER_REPORT = COLLECTION.new TextLiteral("err_importing_publisher_report", "An error occurred while importing Publisher Report {0}. {1}");
      INFO_IMPORTED_PUBLISHER_REPORTS = COLLECTION.new TextLiteral("info_imported_publisher_reports", "Imported {0} Publisher Report(s) successfully. Failed: {1} Publisher Report(s)");
      // Takes the name of the Publisher report whose DataModel reference could not be resolved. It
      // is the last assignment, so every blank final declared above has been set when the static
      // block finishes.
      PUBLISHER_REPORT_MISSING_DATA_MODEL = COLLECTION.new TextLiteral("publisher_report_missing_data_model", "Publisher Report with unresolved DataModel: {0}");
   }
}
