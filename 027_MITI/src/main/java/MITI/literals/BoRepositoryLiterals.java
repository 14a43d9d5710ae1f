/*
 * Defines the user-visible text of one module as a single collection. A private singleton,
 * COLLECTION, registers each public TextLiteral constant through the inner-class creation
 * COLLECTION.new TextLiteral(key, text). Callers either use a constant directly or look one up by
 * its string key through get. The literals form three groups: long help texts for the import
 * bridge; names, descriptions, defaults and choice labels of its parameters; and log messages with
 * numbered {n} slots. The help texts embed ${Collection.key} markers naming other literals,
 * including one in this same collection, so some keys here are referenced from text as well as
 * from code.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Utility class to define the module specific literals */
public class BoRepositoryLiterals extends TextLiteralCollection {

	/** Private constructor for collection enforcement */
	private BoRepositoryLiterals() {
		// The constructor is private, so the only instance is the one made by the COLLECTION
		// initializer. The name passed up here is the same "BoRepository" prefix that the long
		// help text uses in its ${BoRepository.…} marker, so renaming one without the other leaves
		// the two out of step.
		super("BoRepository");
	}
	/**
	 * Static fields are initialized in textual order, and every TextLiteral below is
	 * created as an inner instance of COLLECTION. This declaration must stay above all of them, or they would
	 * be built while COLLECTION is still null.
	 */
	private static TextLiteralCollection COLLECTION = new BoRepositoryLiterals();
	/** Retrieves a literal given its key */
	public static final TextLiteral get(String key) {
		// Delegates to the collection's getLiteral, so a lookup by key reaches the same objects
		// that the constants below hold. The keys are the field names in lower case, for example
		// get("bp_version11_name") for BP_VERSION11_NAME. Calling this static method first
		// triggers class initialization, so all literals below exist before the lookup runs. What
		// happens on an unknown or null key is left to getLiteral.
		return COLLECTION.getLiteral(key);
	}

	/** Bridge specification literals */
	public final static TextLiteral BRIDGE_SPEC_BOREPOSITORY11_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_borepository11_import_description",
		"This ${BridgeLib.import_bridge_name} extracts all files from BusinessObjects repository and imports the detailed metadata (including lineage) within each of them, including:\n"
		+ "- BusinessObjects Universe design layers known including the classic BusinessObjects Designer's universe.UNV, and the newer BusinessObjects Information Design Tool (IDT)'s universe.UNX.\n"
		+ "- BusinessObjects Reports including Crystal reports, Web Intelligence reports, Desktop Intelligence reports, and more.\n\n"
		+ "${BridgeLib.bridge_spec_common_requirements_header}\n${BoRepository.bridge_spec_borepository11_import_description_requirements} \n\n"
		+ "${BridgeLib.bridge_spec_common_faq_header}\n"
		+ "Q: What username and password should I supply as BO login?\n"
		+ "A: Please provide a valid BO username and password, the same way you would login with Designer or Desktop Intelligence.\n"
		+ "For example: Administrator\n"
		+ "If you are not sure about which username and password to use, you should contact your BO system administrator.\n"
		+ "For version 11.x and 12.x (XI), the user should be a member of BusinessObjects groups:\n"
		+ "- 'Universe Designer Users' to be able to open universes.\n"
		+ "- 'Administrators' to be able to access favorite folders.\n\n"
		+ "Q: The ${BridgeLib.import_bridge_name} fails to import a UNV universe for an unknown reasons, what can I do ?\n"
		+ "A: Please try running the BusinessObjects Designer ${BridgeLib.import_bridge_name} to import the UNV universe, and set the parameter 'Execution mode' to 'Interactive'.\n"
		+ "The application may display an error in a popup window."
		+ "\n\nQ: Why does the Crystal Report Application Server (RAS) fail to start?\n"
		+ "A: Since version 12.0 (XI 3.0), one needs to configure the RAS manually, as follows:\n"
		+ "- Using the CMS Administration web console, enable the Guest account.\nAs of version XI 3.0, the Guest account is disabled by default.\n"
		+ "- Using the CMS Administration web console, configure the RAS startup command line with a parameter -ipport to specify a port number that you know to be free.  "
		+ "For example, you can set the ipport switch to specify the default port 1566 with -ipport \"1566\".  For further details, see the BusinessObjects Enterprise Administrator's Guide.\n"
		+ "For older versions 11.x, similar recommendations still apply, the Guest account must be enabled, and the RAS server must be running and enabled.  "
		+ "Use the Central Configuration Manager to check the status of the Report Application Server (RAS)."
		+ "\n\nQ: What report file formats does this ${BridgeLib.import_bridge_name} support?\n"
		+ "A: This ${BridgeLib.import_bridge_name} can read the report formats supported by SAP BusinessObjects Desktop Intelligence:\n"
		+ "- BusinessObjects documents (*.rep)\n"
		+ "- BusinessObjects document templates (*.ret)\n"
		+ "- BusinessQuery Files (*.bqy)\n"
		+ "- WebIntelligence 2.x documents (*.wqy)\n"
		+ "- Crystal reports (*.rpt) since version 11\n\n"
		+ "Q: What report file formats are not supported?\n"
		+ "A: BusinessObjects Desktop Intelligence and this ${BridgeLib.import_bridge_name} do not support:\n"
		+ "- WebIntelligence 6.x documents (*.wid)\n"
		+ "- Crystal reports (*.rpt) prior to version 11\n"
		+ "- Crystal OLAP Analysis reports (*.car)\n\n"
		+ "Q: Can this ${BridgeLib.import_bridge_name} run from an application server as a Windows service?\n"
		+ "A: No, BO Designer is a desktop application, running the Designer COM API and this ${BridgeLib.import_bridge_name} as a service is not supported.  Please make sure that if running from a remote ${BridgeLib.import_bridge_name} server, it is configured to run as a regular desktop application, not as a service."
		+ "\n\nQ: What are the recommended firewall settings for running this ${BridgeLib.import_bridge_name}?\n"
		+ "A: This ${BridgeLib.import_bridge_name} relies on the BusinessObjects client components to be able to communicate reliably with the BO server.\n"
		+ "Designer, DesktopIntelligence, WebIntelligence and Crystal must be able to logon with the CMS, download and open universes and documents.  If your firewall is not properly configured, the ${BridgeLib.import_bridge_name} may hang indefinitely, or fail with no clear explanation.  "
		+ "For detailed firewall settings, please ask your system administrator and refer to the BusinessObjects documentation.  "
		+ "Alternatively, you can disable the firewall and check the ${BridgeLib.import_bridge_name} runs correctly without it."
		+ "\n\nQ: Why some universe dependent report documents appear missing?\n"
		+ "A: The subsetting by universe feature relies on the BO Repository metadata cache of dependency between universes and report documents,  "
		+ "and therefore works well on production environments where all reports are actively used.  However, in the context of BO Repositories in development and test environments,  "
		+ "some universes and/or report documents may have been redesigned or moved leaving inaccurate dependency information in the BO Repository cache.  "
		+ "In such case, all dependent report documents of a given universe may not be detected.  The BO repository cache can be refreshed by editing such document, refreshing the queries, and saving it back into the BO server.\n"
		+ "In order to verify that a particular document is properly linked to its universes in the BO server cache, you can:\n"
		+ "- Start the CMC administration web console (not InfoView)\n"
		+ "- Navigate through the public folders and find the document you are interested in\n"
		+ "- Display the properties of the document\n"
		+ "- The tab labeled 'Universe' (in versions 11.x) or 'Report Universes' (in versions 12.x) shows the universe dependencies"
		+ "\n\nQ: What are the BO requirements to properly use the BO bridges?\n"
		+ "A: Ensure all the following recommendations are met:\n"
		+ "1. The ${BridgeLib.import_bridge_name} should be installed on a machine with the SAP BusinessObjects client installation only.  It should not be installed on a machine which has SAP BusinessObjects server.\n"
		+ "2. The ${BridgeLib.import_bridge_name} should be run as a desktop application, not as a Windows service.\n"
		+ "3. Do not use remote access technologies such as Microsoft Netmeeting, SharedView or Office LiveMeeting,  "
		+ "as COM-based remote access technologies have been known to interfere with the SAP BusinessObjects API's and thus ${BridgeLib.import_bridge_name} function.\n"
		+ "4. Ensure that there are no firewall restrictions for access to the SAP BusinessObjects API and server.   If the ${BridgeLib.import_bridge_name} is failing to connect properly, disable the firewall temporarily to ensure that it is not the cause of the failure.\n"
		+ "5. Always use the SAP BusinessObjects user 'Administrator' when using this ${BridgeLib.import_bridge_name},  "
		+ "as many of the API calls that the ${BridgeLib.import_bridge_name} uses provide complete information only if one connects as the user 'Administrator'.\n"
		+ "6. Be sure that the latest SAP BusinessObjects service packs are installed, and that they are installed consistently on the server and client machines.\n"
		+ "7. Clean up the temporary universe download directory, as some stale or locked files can prevent importing universes."
		+ "  Delete all temporary files from this directory.  This directory path is configured in Designer: Tools menu -> Options -> Save -> Default Universe Folder.  This directory path may be saved in the registry in: HKEY_LOCAL_MACHINE\\SOFTWARE\\Business Objects\\Suite XXXX\\default\\Shared\\General\\Directories\\Universes\n"
		+ "8. If there are any 'designer.exe' processes running on the system before running the ${BridgeLib.import_bridge_name}, terminate them using the task manager, as they could interfere with proper COM apis execution."
		+ "\n\nQ: Why are some universes imported which are not in the folders specified for the import?\n"
		+ "A: The ${BridgeLib.import_bridge_name} tries to harvest a self-contained set of BO objects.  If the ${BridgeLib.import_bridge_name} parameter 'Add dependent objects = True' the ${BridgeLib.import_bridge_name} will import all reports dependent on the specified universes and in case these reports depend on any other universes the ${BridgeLib.import_bridge_name} should import them as well, in order to be sure these reports are fully defined."
		+ "\n\nQ: Is there a way to test that the WebIntelligence RESTful Web Service is working correctly?\n"
		+ "A: It is possible to test the BusinessObjects 14.x (XI R4) WebIntelligence RESTful Web Service by connecting to the following URLs:\n"
		+ "Login API: http://boserver:6405/biprws/logon/long\n"
		+ "InfoStore API: http://boserver:6405/biprws/infostore/12345\n\n"
		+ "The developer documentation is available at:\n"
		+ "http://help.sap.com/businessobject/product_guides/boexir4/en/xi4sp9_webi_restful_ws_en.pdf\n"
		+ "The Curl command line utility allows automating such API calls as command line scripts:\n"
		+ "http://curl.haxx.se/"
		+ "\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}"
		+ "\n\nQ: How do I provide metadata to the support team to reproduce an issue?\n"
		+ "A: Provide the following files:\n"
		+ "- For BusinessObjects 6.x, save the universe(s) as UNV file(s) and document(s) as REP file(s) with check the check-box 'Save for all users' enabled.\n\n"
		+ "- For BusinessObjects 11.x and 12.x (XI):\n"
		+ "It is no longer possible to exchange metadata as files between different Central Management Server repositories.\n"
		+ "To exchange universe(s) and document(s) between two CMS repositories, create a Business Intelligence Archive file (*.BIAR) "
		+ "using the BusinessObjects Import Wizard utility (ImportWiz.exe)  and include the universe(s) and document(s) of interest in it.\n\n"
		+ "- for BusinessObjects 14.x (XI R4):\n"
		+ "Using the Lifecycle Management Console, create a promotion job that has the required Infoobjects in it. Export the job as BIAR file.  "
		+ "Below is the outline (for more details please see \"Lifecycle management console for SAP BusinessObjects Business Intelligence platform 4.0 User Guide\"):\n"
		+ "1. Log into the lifecycle management console application. By default, you will be taken to the \"Promotion Jobs\" page.\n"
		+ "2. Select New Job.\n"
		+ "3. Enter the name, description, and keywords for the job in the appropriate fields.\n"
		+ "4. In the \"Save Job in\" field, browse and select the repository folder where you want to save the job.\n"
		+ "5. From the Source drop-down list, select the current system.\n"
		+ "If the name of the current system is not listed, select the Login to a new CMS option. A new window is launched. "
		+ "Enter the name of the current system along with the username and password.\n"
		+ "6. In the Destination drop-down list, select \"Output to LCMBIAR File\".\n"
		+ "7. Click Create. A new job is created and stored in the CMS repository of the current system.\n"
		+ "8. Add Infoobjects to the Job (including universes and connections of interest). You can also use the Manage Dependencies option to include the dependents of the selected Infoobjects.\n"
		+ "9. Once done adding Infoobjects to the job, click Promote. The \"Promote\" window appears.\n"
		+ "10.Click Export. You can choose to save the resulting BIAR file to a file System or an FTP location.\n"
		+ "Send the BIAR file to the support team.");
	/**
	 * Help text for the older repository family, whose parameters carry the 56 suffix below.
	 * Unlike the newer description, it writes its section headers (REQUIREMENTS, FREQUENTLY ASKED
	 * QUESTIONS, LIMITATIONS, SUPPORT) and the word "bridge" as plain text with no ${...} markers.
	 * Changes to the shared header or bridge-name literals therefore do not reach this text. Its
	 * FAQ lists report formats as unsupported that the newer text lists as supported from a later
	 * version, so the two texts are maintained separately rather than shared.
	 */
	public final static TextLiteral BRIDGE_SPEC_BOREPOSITORY5TO6_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_borepository5to6_import_description",
		"This SAP BusinessObjects Repository imports all BusinessObjects files and extract detailed metadata including lineage within each of them, including:\n"
		+ "- BusinessObjects Universe design layers known as Universe from both the older Business\n"
		+ "- BusinessObjects Reports including Crystal reports, Web Intelligence reports, Desktop Intelligence reports, and more.\n"
		+ "\nREQUIREMENTS"
		+ "\nWARNING: This bridge uses the COM API of a Windows based tool client and/or SDK which must be (a) properly installed, (b) licensed on behalf of a Windows user capable of running this tool, and (c) capable of accessing the tool server content. In addition:\n"
		+ "(1) As recommended by the tool vendor, the tool server must NOT be installed/coexist on the same machine where the tool client (and the bridge) is installed/running because of potential conflicts of resources, including with respect to COM API.\n"
		+ "(2) Windows COM API based tools are notoriously unstable after repeated failures or lack of system resources, which requires a Windows reboot to make that tool COM API work properly again.\n"
		+ "(3) If this bridge is running as an application, then it must be logged with the same above Windows user.\n"
		+ "If the bridge is running as a Windows service, then go to the services manager of Windows, right-click on the MIMB Application Server service, and go to the \"Log On\" tab to define an account by name under which the service will run.\n\n"
		+ "This bridge requires SAP BusinessObjects SDKs and a specific Java JRE as explained below:"
		+ "\nJava Requirements:\nBusinessObjects supports Java 8 only and is not compatible with any version of OpenJDK which may be the default JRE.\n"
		+ "Use the Miscellaneous parameter to point to a Java Environment supported by BusinessObjects."
		+ "\n\nBusinessObjects SDK Requirements:"
		+ "\nThe bridge relies on the BusinessObjects Designer OLE/COM API to import the Universe metadata.  Therefore, SAP BusinessObjects Designer must be properly installed on the machine executing this bridge."
		+ "\n\nThe bridge relies on the SAP BusinessObjects Desktop Intelligence COM/OLE API to import the Report metadata.  Therefore, SAP BusinessObjects Desktop Intelligence must be properly installed on the machine executing this bridge."
		+ "\n\nFREQUENTLY ASKED QUESTIONS"
		+ "\nQ: What username and password should I supply as BO login?\n"
		+ "A: Please provide a valid BO username and password, the same way you would login with Designer or Desktop Intelligence.\n"
		+ "For example: supervisor (version 6.x)\n"
		+ "If you are not sure about which username and password to use, you should contact your BO system administrator."
		+ "\n\nQ: The bridge fails to import some universes or reports for an unknown reasons, what can I do ?\n"
		+ "A: Please try to run the bridge again with parameter 'Execution mode' set to 'Interactive'.\n"
		+ "The application may display an error in a popup window."
		+ "\n\nQ: What report file formats does this bridge support?\n"
		+ "A: This bridge can read the report formats supported by BusinessObjects Desktop Intelligence:\n"
		+ "- BusinessObjects documents (*.rep)\n"
		+ "- BusinessObjects document templates (*.ret)\n"
		+ "- BusinessQuery Files (*.bqy)\n"
		+ "- WebIntelligence 2.x documents (*.wqy)"
		+ "\n\nQ: What report file formats are not supported?\n"
		+ "A: BusinessObjects Desktop Intelligence and this bridge do not support:\n"
		+ "- WebIntelligence 6.x documents (*.wid)\n"
		+ "- Crystal reports (*.rpt)\n"
		+ "- Crystal OLAP Analysis reports (*.car)"
		+ "\n\nQ: Can this bridge run from an application server as a Windows service?\n"
		+ "A: No, BO Designer is a desktop application, running the Designer COM API and this bridge as a service is not supported.  Please make sure that if running from a remote bridge server, it is configured to run as a regular desktop application, not as a service."
		+ "\n\nLIMITATIONS"
		+ "\nn/a"
		+ "\n\nSUPPORT"
		+ "\nQ: How do I provide metadata to the support team to reproduce an issue?"
		+ "\nA: For BusinessObjects 6.x, save the universe(s) as UNV file(s) and document(s) as REP file(s) with check the check-box 'Save for all users' enabled.");

	/**
	 * Requirements section that the newer description pulls in through its
	 * ${BoRepository.bridge_spec_borepository11_import_description_requirements} marker. This key
	 * must stay equal to the text after the dot in that marker, or the embedding no longer names
	 * this literal. The text uses "\\" in Java source for each single backslash in the Windows
	 * paths it shows, and its version-by-version SDK notes follow the same split points as the
	 * version choice labels further down.
	 */
	public final static TextLiteral BRIDGE_SPEC_BOREPOSITORY11_IMPORT_DESCRIPTION_REQUIREMENTS = COLLECTION.new TextLiteral("bridge_spec_borepository11_import_description_requirements",
		"This ${BridgeLib.import_bridge_name} requires SAP BusinessObjects SDKs and a specific Java JRE as explained below:\n\n"
		+ "WARNING: This bridge uses the COM API of a Windows based tool client and/or SDK which must be (a) properly installed, (b) licensed on behalf of a Windows user capable of running this tool, and (c) capable of accessing the tool server content. In addition:\n"
		+ "(1) As recommended by the tool vendor, the tool server must NOT be installed/coexist on the same machine where the tool client (and the bridge) is installed/running because of potential conflicts of resources, including with respect to COM API.\n"
		+ "(2) Windows COM API based tools are notoriously unstable after repeated failures or lack of system resources, which requires a Windows reboot to make that tool COM API work properly again.\n"
		+ "(3) If this bridge is running as an application, then it must be logged with the same above Windows user.\n"
		+ "If the bridge is running as a Windows service, then go to the services manager of Windows, right-click on the MIMB Application Server service, and go to the \"Log On\" tab to define an account by name under which the service will run.\n\n"
		+ "Java Requirements:\nBusinessObjects supports Java 8 only and is not compatible with any version of OpenJDK which may be the default JRE.\n"
		+ "The ${BridgeLib.import_bridge_name} will try to reuse the JRE bundled with the BusinessObjects Client software.\nYou may also use the Miscellaneous parameter to point to a Java environment supported by BusinessObjects.\n"
		+ "UNX Universes based on JDBC connections are supported with a 64 bit JVM.\n"
		+ "For XI versions 4.2 and older, UNX Universes based on other types of connections (odbc, oledb, ...) are only supported if using a 32bit JVM.\n"
		+ "You may specify the path to a 32 bit JVM in this option, in order to support UNX universes based on an odbc connection."
		+ "\n\nBusinessObjects SDK Requirements:"
		+ "\nThe ${BridgeLib.import_bridge_name} relies on the SAP BusinessObjects Universe Designer OLE/COM API to import the Universe metadata.  Therefore, SAP BusinessObjects Universe Designer must be properly installed on the machine executing this ${BridgeLib.import_bridge_name}."
		+ "\n\nThe ${BridgeLib.import_bridge_name} relies on the SAP BusinessObjects Desktop Intelligence COM/OLE API to import the Report metadata.  Therefore, SAP BusinessObjects Desktop Intelligence must be properly installed on the machine executing this ${BridgeLib.import_bridge_name}."
		+ "\n\nThe ${BridgeLib.import_bridge_name} relies on the SAP BusinessObjects Web Intelligence SDK to import Report metadata."
		+ "\nFor XI versions 4.0 SP6 and newer, the WebIntelligence import ${BridgeLib.import_bridge_name} uses the WebIntelligence RESTful Web Service SDK."
		+ "\nFor XI versions 4.0 up to SP5, the WebIntelligence import ${BridgeLib.import_bridge_name} uses the deprecated WebIntelligence Report Engine (Rebean) SDK, which provides limited metadata."
		+ "\nFor XI versions up to 3.x, the WebIntelligence import ${BridgeLib.import_bridge_name} uses the WebIntelligence Report Engine (Rebean) SDK."
		+ "\n\nThe ${BridgeLib.import_bridge_name} relies on the Semantic Layer Java SDK to import Information Design Tool (IDT) universe metadata."
		+ "\nFor XI versions 4.1 and newer, the Semantic Layer Java SDK is supported."
		+ "\nFor XI versions 4.0 and older, the Semantic Layer Java SDK is not supported."
		+ "\n\nIf unsure whether the Semantic Layer Java SDK is installed properly, be sure to check the following:"
		+ "\n- BusinessObjects Information Design Tool can be started on the machine which the ${BridgeLib.import_bridge_name} runs on.  It generally is installed as part of the BusinessObjects client tools."
		+ "\n- In Windows Control Panel > Programs > Programs and Features, you see 'SAP BusinessObjects BI platform 4.1 Client Tools'."
		+ "\n- In the BusinessObjects client tools installation directory, you see a folder 'SL SDK'. For example: C:\\Program Files (x86)\\SAP BusinessObjects\\SAP BusinessObjects Enterprise XI 4.0\\SL SDK"
		+ "\n\nThe required SL SDK is not installed by default. You need to install the SL SDK as an additional component to the Client Tools."
		+ "\nIf the 'SL SDK' folder is not present in the client installation directory:"
		+ "\n- click the button 'Uninstall/Change' on the 'SAP BusinessObjects BI platform 4.1 Client Tools' to run the installation wizard again,"
		+ "\n- Select the Modify option and click Next twice."
		+ "\n- In the 'Select Features' screen, scroll down to Developer Components and check 'SAP BusinessObjects Semantic Layer Java SDK',"
		+ "\n- Follow the remaining steps to install the Semantic Layer SDK resources on your machine. The 'SL SDK' folder should now be available."
		+ "\n\nThere is a tool available from SAP BusinessObjects which can test for some connectivity issues.   Go to Start -> All Programs -> Business Objects XI -> Diagnostic Tool.   You must login with the same credentials as you use with the ${BridgeLib.import_bridge_name}.   Then go to the menu Tests -> Run All Tests.  You should see that all tests 'Pass'."
		+ "\n\nIn addition, one may customize the configuration file used to control what tests are performed.   It is located at C:\\Program Files (x86)\\Business Objects\\common\\4.0\\java\\lib\\TestClasses.xml in the default SAP BusinessObjects client installation."
		+ "\n\nIf any of these tests fail, please contact the local SAP BusinessObjects Administrator to resolve these issues.   Please refer to Chapter 5, 'Working with Firewalls' in the SAP BusinessObjects Administration Guide."
		+ "\n\nAt runtime, the ${BridgeLib.import_bridge_name} requires the following SAP BusinessObjects 'servers' to be started and enabled on the SAP BusinessObjects environment:"
		+ "\n- for WebIntelligence Report Engine (Rebean) SDK: WebIntelligenceProcessingServer"
		+ "\n- for WebIntelligence RESTful Web Service SDK: WebApplicationContainerServer (applicable for version XI R4.x)"
		+ "\n\nUse the Central Management Console web application to check:"
		+ "\n- Under the 'Servers' menu: the above servers are available and running correctly"
		+ "\n- Under the 'Applications' menu: the 'RESTful Web Service' is available, it may not be installed by default."
		+ "\n\nThe BusinessObjects BI Platform SDK is based on CORBA technology."
		+ "\nWhen connecting to a remote server, the CORBA networking layer performs a bi-directional resolution of the server name/address."
		+ "\nTherefore, it is necessary to ensure that the specified server name/address can be resolved in the client environment."
		+ "\nThe name resolution is usually successful when the client and server are part of the same enterprise network."
		+ "\nHowever when connecting from a client network to a server in a different network (for example Amazon AWS),"
		+ "\nit may be necessary to configure an entry in the local host file (C:\\Windows\\System32\\drivers\\etc\\hosts) like so:"
		+ "\n1.2.3.4   servername");

	/** Options literals */
	public final static TextLiteral BP_VERSION56_NAME = COLLECTION.new TextLiteral("bp_version56_name",
		"Version");
	/**
	 * Description shown for BP_VERSION56_NAME, the version parameter of the older family. Its
	 * choices are the five 6.x labels that follow.
	 */
	public final static TextLiteral BP_VERSION56_DESC = COLLECTION.new TextLiteral("bp_version56_desc",
		"The BusinessObjects software version.\nThis software version must be installed on the computer that runs this bridge.");
	/**
	 * The older-family version choices are plain version strings with no release alias in
	 * parentheses, unlike the newer family's labels.
	 */
	public final static TextLiteral BP_VERSION_ENUM_6_5_1 = COLLECTION.new TextLiteral("bp_version_enum_6_5_1",
		"6.5.1");
	/**
	 * Choice label for the 6.1.3 release of the older family.
	 */
	public final static TextLiteral BP_VERSION_ENUM_6_1_3 = COLLECTION.new TextLiteral("bp_version_enum_6_1_3",
		"6.1.3");
	/**
	 * The key ends in a lower-case "b" because keys are the lower-cased field name, so this choice
	 * is looked up as "bp_version_enum_6_1b".
	 */
	public final static TextLiteral BP_VERSION_ENUM_6_1B = COLLECTION.new TextLiteral("bp_version_enum_6_1b",
		"6.1b");
	/**
	 * Choice label for the 6.1 release of the older family.
	 */
	public final static TextLiteral BP_VERSION_ENUM_6_1 = COLLECTION.new TextLiteral("bp_version_enum_6_1",
		"6.1");
	/**
	 * Oldest choice offered for the older family.
	 */
	public final static TextLiteral BP_VERSION_ENUM_6_0 = COLLECTION.new TextLiteral("bp_version_enum_6_0",
		"6.0");
	/**
	 * Shows the same "Version" text as BP_VERSION56_NAME but under its own key, so the two
	 * families' labels are separate entries that get resolves independently.
	 */
	public final static TextLiteral BP_VERSION11_NAME = COLLECTION.new TextLiteral("bp_version11_name",
		"Version");
	/**
	 * The quoted 'Auto detect' in this text matches the label of BP_VERSION_ENUM_AUTO_DETECT word
	 * for word. If either string is changed, the help text no longer names a choice the user can
	 * see.
	 */
	public final static TextLiteral BP_VERSION11_DESC = COLLECTION.new TextLiteral("bp_version11_desc",
		"The BusinessObjects software version.\nThis software version must be installed on the computer that runs this bridge.\nNote that applying different SAP BusinessObjects Service Packs may or may not change the version number.\nUse 'Auto detect' for the bridge to try to detect the version of the BusinessObjects client software installed locally.");
	/**
	 * Choice that the version description tells users to pick for local client detection. The
	 * CLIENT_VERSION_CONFLICT, DETECTED_BO_VERSION and COULD_NOT_DETECT_BO_VERSION log messages
	 * below report outcomes of such detection.
	 */
	public final static TextLiteral BP_VERSION_ENUM_AUTO_DETECT = COLLECTION.new TextLiteral("bp_version_enum_auto_detect",
		"Auto detect");
	/**
	 * Newest newer-family choice. "and above" in its label marks it as the catch-all for later
	 * service packs of that release.
	 */
	public final static TextLiteral BP_VERSION_ENUM_14_3_2 = COLLECTION.new TextLiteral("bp_version_enum_14_3_2",
		"14.3.2 (XI R4.3 SP2 and above)");
	/**
	 * Choice label pairing version 14.3 with its release alias.
	 */
	public final static TextLiteral BP_VERSION_ENUM_14_3 = COLLECTION.new TextLiteral("bp_version_enum_14_3",
		"14.3 (XI R4.3)");
	/**
	 * Choice label pairing version 14.2 with its release alias.
	 */
	public final static TextLiteral BP_VERSION_ENUM_14_2 = COLLECTION.new TextLiteral("bp_version_enum_14_2",
		"14.2 (XI R4.2)");
	/**
	 * Choice label for 14.1. The requirements text names this release as the first one where the
	 * semantic-layer SDK is supported.
	 */
	public final static TextLiteral BP_VERSION_ENUM_14_1 = COLLECTION.new TextLiteral("bp_version_enum_14_1",
		"14.1 (XI R4.1)");
	/**
	 * Together with the next literal, this splits one release at a service pack. The requirements
	 * text gives this same boundary as the point where the web report import moves from the older
	 * SDK to the RESTful web service SDK.
	 */
	public final static TextLiteral BP_VERSION_ENUM_14_0_6 = COLLECTION.new TextLiteral("bp_version_enum_14_0_6",
		"14.0.6 (XI R4.0 SP6 and above)");
	/**
	 * Lower half of the split described above; its label says "up to SP5" so the two choices do
	 * not overlap.
	 */
	public final static TextLiteral BP_VERSION_ENUM_14_0 = COLLECTION.new TextLiteral("bp_version_enum_14_0",
		"14.0 (XI R4.0 up to SP5)");
	/**
	 * Choice label pairing version 12.1 with its release alias.
	 */
	public final static TextLiteral BP_VERSION_ENUM_12_1 = COLLECTION.new TextLiteral("bp_version_enum_12_1",
		"12.1 (XI R3.1)");
	/**
	 * Choice label pairing version 12.0 with its release alias.
	 */
	public final static TextLiteral BP_VERSION_ENUM_12_0 = COLLECTION.new TextLiteral("bp_version_enum_12_0",
		"12.0 (XI R3)");
	/**
	 * Choice label pairing version 11.5 with its release alias.
	 */
	public final static TextLiteral BP_VERSION_ENUM_11_5 = COLLECTION.new TextLiteral("bp_version_enum_11_5",
		"11.5 (XI R2)");
	/**
	 * Oldest choice of the newer family. The 11 suffix used on the newer-family parameter literals
	 * comes from this starting version.
	 */
	public final static TextLiteral BP_VERSION_ENUM_11_0 = COLLECTION.new TextLiteral("bp_version_enum_11_0",
		"11.0 (XI)");
	/**
	 * Display name of a boolean parameter. The FAQ in the newer description quotes it as 'Add
	 * dependent objects = True', so the label and that FAQ text should stay in step.
	 */
	public final static TextLiteral BP_ADD_DEPENDENT_OBJECTS_NAME = COLLECTION.new TextLiteral("bp_add_dependent_objects_name",
		"Add dependent objects");
	/**
	 * The two values, 'True' and 'False', are quoted inside this text rather than defined as
	 * separate choice literals. The closing warning repeats the repository-cache caveat from the
	 * FAQ almost word for word, so an edit to one usually belongs in the other.
	 */
	public final static TextLiteral BP_ADD_DEPENDENT_OBJECTS_DESC = COLLECTION.new TextLiteral("bp_add_dependent_objects_desc",
		"Add documents dependent on selected universes:"
		+ "\n\n'True'"
		+ "\nThe documents dependent on selected universes are imported."
		+ "\n\n'False'"
		+ "\nThe documents dependent on selected universes are not imported."
		+ "\n\nWARNING: This feature relies on the BO Repository metadata cache of dependency between universes and report documents,  "
		+ "and therefore works well on production environments where all reports are actively used.  However, in the context of BO Repositories in development and test environments,  "
		+ "some universes and/or report documents may have been redesigned or moved leaving inaccurate dependency information in the BO Repository cache.  "
		+ "In such case, all dependent report documents of a given universe may not be detected.  The BO repository cache can be refreshed by loading such modified or moved report documents and refreshing the queries.");
	/**
	 * Display name of the parameter whose choices are BP_ADD_SPECIFIC_OBJECTS_ENUM_NONE and
	 * BP_ADD_SPECIFIC_OBJECTS_ENUM_UNIVERSE_INDEPENDENT_DOCUMENTS.
	 */
	public final static TextLiteral BP_ADD_SPECIFIC_OBJECTS_NAME = COLLECTION.new TextLiteral("bp_add_specific_objects_name",
		"Add specific objects");
	/**
	 * Each quoted option name is followed by a line explaining it; the text ends on the quoted
	 * 'None'.
	 */
	public final static TextLiteral BP_ADD_SPECIFIC_OBJECTS_DESC = COLLECTION.new TextLiteral("bp_add_specific_objects_desc",
		"Add documents that do not depend on any universe:"
		+ "\n\n'Universe independent documents'"
		+ "\nThe documents that do not depend on any universe are imported."
		+ "\n\n'None'");
	/**
	 * Choice label "None"; the description quotes it as 'None'.
	 */
	public final static TextLiteral BP_ADD_SPECIFIC_OBJECTS_ENUM_NONE = COLLECTION.new TextLiteral("bp_add_specific_objects_enum_none",
		"None");
	/**
	 * Choice label for importing documents that depend on no universe.
	 */
	public final static TextLiteral BP_ADD_SPECIFIC_OBJECTS_ENUM_UNIVERSE_INDEPENDENT_DOCUMENTS = COLLECTION.new TextLiteral("bp_add_specific_objects_enum_universe_independent_documents",
		"Universe independent Documents");
	/**
	 * Display name of the server-name parameter for the older family. The newer family's
	 * equivalent is BP_REPOSITORY11_NAME_NAME, labelled "System".
	 */
	public final static TextLiteral BP_REPOSITORY56_NAME_NAME = COLLECTION.new TextLiteral("bp_repository56_name_name",
		"Repository name");
	/**
	 * The example value given at the end of this text is the same string used as the default in
	 * BP_REPOSITORY56_NAME_DEFAULT.
	 */
	public final static TextLiteral BP_REPOSITORY56_NAME_DESC = COLLECTION.new TextLiteral("bp_repository56_name_desc",
		"The BusinessObjects Repository server name used to connect.\n\nFor BusinessObjects version 6.x it is the name of the repository defined by the Supervisor application.  For example: bomain");
	/**
	 * Default server name for the older family. It matches the example quoted in its description.
	 */
	public final static TextLiteral BP_REPOSITORY56_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_repository56_name_default",
		"bomain");
	/**
	 * The newer family labels the server parameter "System" rather than "Repository name",
	 * although both descriptions start with the same sentence.
	 */
	public final static TextLiteral BP_REPOSITORY11_NAME_NAME = COLLECTION.new TextLiteral("bp_repository11_name_name",
		"System");
	/**
	 * Describes two input forms: a plain server name, or the cluster form cms:port@cluster. For
	 * example, a server, port 6400 and a cluster name joined as server:6400@CLUSTER. The port
	 * mentioned as the default login port is the same 6400 used in that example.
	 */
	public final static TextLiteral BP_REPOSITORY11_NAME_DESC = COLLECTION.new TextLiteral("bp_repository11_name_desc",
		"The BusinessObjects Repository server name used to connect.\n\nFor BusinessObjects version 11.x and 12.x (XI), it is the name of the Central Management Server.  This server will be used to login, by default on port 6400. For example: localhost  If the CMS server is configured in a Cluster environment, the cluster name can be specified with the following syntax: cms:port@cluster.  For example: localhost:6400@MYCLUSTER");
	/**
	 * Default server value for the newer family, which differs from the older family's default.
	 */
	public final static TextLiteral BP_REPOSITORY11_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_repository11_name_default",
		"localhost");
	/**
	 * Display name of the login user parameter for the older family.
	 */
	public final static TextLiteral BP_REPOSITORY56_USER_NAME_NAME = COLLECTION.new TextLiteral("bp_repository56_user_name_name",
		"Repository user name");
	/**
	 * Older-family user description. It gives supervisor as the example account, matching
	 * BP_REPOSITORY56_USER_NAME_DEFAULT, and advises a first run as the administrator account.
	 */
	public final static TextLiteral BP_REPOSITORY56_USER_NAME_DESC = COLLECTION.new TextLiteral("bp_repository56_user_name_desc",
		"The BusinessObjects user name used to connect.\n\n"
		+ "A repository installation of BusinessObjects (BO) requires the user to identify himself/herself using a login.\n"
		+ "For example: supervisor (version 6.x)\n"
		+ "If you are not sure about which username and password to use, you should contact your BO system administrator.\n\n"
		+ "This import bridge is warrantied to be read only and will never affect the Repository contents. It is therefore safe to attempt the initial metadata harvesting "
		+ " as 'Administrator' in order to ensure that the entire Repository content is extracted without any access permission issue. Eventually, the administrator can set up a 'read only' user.\n\n"
		+ "Refer to the tool documentation on permissions and security for more details.");
	/**
	 * Default login account for the older family. It is the same name the description uses as its
	 * example.
	 */
	public final static TextLiteral BP_REPOSITORY56_USER_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_repository56_user_name_default",
		"supervisor");
	/**
	 * Newer-family user label, shorter than the older family's "Repository user name".
	 */
	public final static TextLiteral BP_REPOSITORY11_USER_NAME_NAME = COLLECTION.new TextLiteral("bp_repository11_user_name_name",
		"User name");
	/**
	 * Besides the example account, this text lists the two group memberships the newer family
	 * expects. The same two lines also appear in the newer description's FAQ.
	 */
	public final static TextLiteral BP_REPOSITORY11_USER_NAME_DESC = COLLECTION.new TextLiteral("bp_repository11_user_name_desc",
		"The BusinessObjects user name used to connect.\n \n"
		+ "A repository installation of BusinessObjects (BO) requires the user to identify himself/herself using a login.\n"
		+ "For example: Administrator (versions 11.x and 12.x)\n"
		+ "If you are not sure about which username and password to use, you should contact your company BO system administrator (supervisor).\n"
		+ "For version 11.x and 12.x (XI), the user should be a member of BusinessObjects groups:\n"
		+ "- 'Universe Designer Users' to be able to open universes.\n"
		+ "- 'Administrators' to be able to access favorite folders.");
	/**
	 * Default login account for the newer family. It matches the example in
	 * BP_REPOSITORY11_USER_NAME_DESC and the account the FAQ's requirements list recommends.
	 */
	public final static TextLiteral BP_REPOSITORY11_USER_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_repository11_user_name_default",
		"Administrator");
	/**
	 * Display name of the password parameter for the older family.
	 */
	public final static TextLiteral BP_REPOSITORY56_USER_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_repository56_user_password_name",
		"Repository user password");
	/**
	 * Same text as BP_REPOSITORY11_USER_PASSWORD_DESC, but kept under a separate key.
	 */
	public final static TextLiteral BP_REPOSITORY56_USER_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_repository56_user_password_desc",
		"The BusinessObjects user password used to connect.");
	/**
	 * Has no 56 or 11 suffix because both password parameters use this one default. Changing it
	 * changes the default for both families at once.
	 */
	public final static TextLiteral BP_REPOSITORY_USER_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_repository_user_password_default",
		"");
	/**
	 * Newer-family password label, shorter than the older family's "Repository user password".
	 */
	public final static TextLiteral BP_REPOSITORY11_USER_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_repository11_user_password_name",
		"Password");
	/**
	 * Description for the newer-family password parameter.
	 */
	public final static TextLiteral BP_REPOSITORY11_USER_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_repository11_user_password_desc",
		"The BusinessObjects user password used to connect.");
	/**
	 * Display name of the ODBC data source parameter. The three ODBC parameters carry no family
	 * suffix and have a name, description and default each.
	 */
	public final static TextLiteral BP_REPOSITORY_ODBC_DSN_NAME = COLLECTION.new TextLiteral("bp_repository_odbc_dsn_name",
		"Repository ODBC DSN");
	/**
	 * States the purpose of the data source connection: listing domains, categories and documents.
	 * The two ODBC descriptions that follow repeat this purpose.
	 */
	public final static TextLiteral BP_REPOSITORY_ODBC_DSN_DESC = COLLECTION.new TextLiteral("bp_repository_odbc_dsn_desc",
		"The BusinessObjects Repository server ODBC Data Source Name (DSN) name used to connect (in order to list domains, categories and documents).\n"
		+ "Use the ODBC Administrator to configure the DSN for the repository database.");
	/**
	 * Default for the data source name parameter.
	 */
	public final static TextLiteral BP_REPOSITORY_ODBC_DSN_DEFAULT = COLLECTION.new TextLiteral("bp_repository_odbc_dsn_default",
		"");
	/**
	 * Display name of the database user for the ODBC connection. It is separate from the
	 * repository login user above.
	 */
	public final static TextLiteral BP_REPOSITORY_ODBC_USER_NAME_NAME = COLLECTION.new TextLiteral("bp_repository_odbc_user_name_name",
		"Repository ODBC user name");
	/**
	 * Differs from the data source description only in the words "user name".
	 */
	public final static TextLiteral BP_REPOSITORY_ODBC_USER_NAME_DESC = COLLECTION.new TextLiteral("bp_repository_odbc_user_name_desc",
		"The BusinessObjects Repository server ODBC Data Source Name (DSN) user name used to connect (in order to list domains, categories and documents).\n"
		+ "Use the ODBC Administrator to configure the DSN for the repository database.");
	/**
	 * Default for the ODBC user name parameter.
	 */
	public final static TextLiteral BP_REPOSITORY_ODBC_USER_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_repository_odbc_user_name_default",
		"");
	/**
	 * Display name of the database password for the ODBC connection.
	 */
	public final static TextLiteral BP_REPOSITORY_ODBC_USER_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_repository_odbc_user_password_name",
		"Repository ODBC user password");
	/**
	 * Differs from the data source description only in the words "user password".
	 */
	public final static TextLiteral BP_REPOSITORY_ODBC_USER_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_repository_odbc_user_password_desc",
		"The BusinessObjects Repository server ODBC Data Source Name (DSN) user password used to connect (in order to list domains, categories and documents).\n"
		+ "Use the ODBC Administrator to configure the DSN for the repository database.");
	/**
	 * Default for the ODBC password parameter.
	 */
	public final static TextLiteral BP_REPOSITORY_ODBC_USER_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_repository_odbc_user_password_default",
		"");
	/**
	 * Display name of the subset parameter for the newer family. It carries the same "Repository
	 * subset" text as the older family's label.
	 */
	public final static TextLiteral BP_REPOSITORY_SUBSET11_NAME = COLLECTION.new TextLiteral("bp_repository_subset11_name",
		"Repository subset");
	/**
	 * Defines the value format as IDs joined by semicolons. BOREPO_I_NO_UNIVERSE and NO_UNIVERSE
	 * echo this parameter's value back when nothing is found.
	 */
	public final static TextLiteral BP_REPOSITORY_SUBSET11_DESC = COLLECTION.new TextLiteral("bp_repository_subset11_desc",
		"The subset of the BusinessObjects repository to import defined as a semicolon (;) separated list of IDs of universes, reports and/or folders.");
	/**
	 * Shared by both subset parameters, like the shared password default. Changing it affects both
	 * families.
	 */
	public final static TextLiteral BP_REPOSITORY_SUBSET_DEFAULT = COLLECTION.new TextLiteral("bp_repository_subset_default",
		"");
	/**
	 * Older-family subset label, identical in text to the newer family's but under its own key.
	 */
	public final static TextLiteral BP_REPOSITORY_SUBSET56_NAME = COLLECTION.new TextLiteral("bp_repository_subset56_name",
		"Repository subset");
	/**
	 * Starts with the same sentence as the newer-family description, then adds the older family's
	 * Domain/Name path form. Its example lists two universe paths separated by "; ".
	 */
	public final static TextLiteral BP_REPOSITORY_SUBSET56_DESC = COLLECTION.new TextLiteral("bp_repository_subset56_desc",
		"The subset of the BusinessObjects repository to import defined as a semicolon (;) separated list of IDs of universes, reports and/or folders.\n\n"
		+ "For BusinessObjects version 6.x, the format of universes path is: UniverseDomain/UniverseName. Example: Universe/beach; Universe/efashion");
	/**
	 * Display name of the browsing-mode parameter. Its three choices follow its description.
	 */
	public final static TextLiteral BP_REPOSITORY_BROWSING_MODE_NAME = COLLECTION.new TextLiteral("bp_repository_browsing_mode_name",
		"Repository browsing mode");
	/**
	 * Each quoted option name in this text matches a choice label below word for word. The text
	 * names 'All' as the default, so keeping that claim true depends on whatever default the
	 * parameter definition sets.
	 */
	public final static TextLiteral BP_REPOSITORY_BROWSING_MODE_DESC = COLLECTION.new TextLiteral("bp_repository_browsing_mode_desc",
		"The mode of browsing for available objects in the BusinessObjects repository:\n\n"
		+ "'Universes only'\nThe tree of Universes and Folders is retrieved. No documents are retrieved.\n\n"
		+ "'Connections only'\nThe list of Connections is retrieved.\n\n"
		+ "'All'\nThe tree of Universes, Folders and Documents is retrieved. This mode requires more time to complete on large repositories. This is the default.");
	/**
	 * Choice label quoted as 'Universes only' in the browsing description.
	 */
	public final static TextLiteral BP_REPOSITORY_BROWSING_MODE_ENUM_UNIVERSES = COLLECTION.new TextLiteral("bp_repository_browsing_mode_enum_universes",
		"Universes only");
	/**
	 * Choice label quoted as 'Connections only' in the browsing description.
	 */
	public final static TextLiteral BP_REPOSITORY_BROWSING_MODE_ENUM_CONNECTIONS = COLLECTION.new TextLiteral("bp_repository_browsing_mode_enum_connections",
		"Connections only");
	/**
	 * Choice label quoted as 'All' in the browsing description, where it is called the default.
	 */
	public final static TextLiteral BP_REPOSITORY_BROWSING_MODE_ENUM_ALL = COLLECTION.new TextLiteral("bp_repository_browsing_mode_enum_all",
		"All");
	/**
	 * Display name of the login-method parameter. Its three choices follow its description, and
	 * ERR_WRONG_AUTH_METHOD reports a method outside the supported ones.
	 */
	public final static TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_NAME = COLLECTION.new TextLiteral("bp_repository_authentication_mode_name",
		"Authentication mode");
	/**
	 * Each quoted option name matches a choice label below. The sample JVM options line shows one
	 * backslash per "\\" in the Java source, because Java string escapes turn "\\" into a single
	 * backslash.
	 */
	public final static TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_DESC = COLLECTION.new TextLiteral("bp_repository_authentication_mode_desc",
		"The BusinessObjects Repository server authentication mode used to connect:\n\n"
		+ "'Enterprise'\nBusinessObjects Enterprise login.\n\n"
		+ "'LDAP'\nLogin using an LDAP server.\n\n"
		+ "'Windows AD'\nLogin using a Windows Active Directory server.\n"
		+ "Note: Windows AD authentication can be configured using Kerberos configuration files.\n"
		+ "Update the file $MetaIntegration/conf/conf.properties to specify the Java virtual machine parameters:\n"
		+ "M_JAVA_OPTIONS=-Djava.security.auth.login.config=C:\\Windows\\bscLogin.conf -Djava.security.krb5.conf=C:\\Windows\\krb5.ini\n"
		+ "For details, see SAP Note 1621106:\n"
		+ "http://service.sap.com/sap/support/notes/1621106");
	/**
	 * Choice label quoted as 'Enterprise' in the authentication description.
	 */
	public final static TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE = COLLECTION.new TextLiteral("bp_repository_authentication_mode_enum_enterprise",
		"Enterprise");
	/**
	 * Choice label quoted as 'LDAP' in the authentication description.
	 */
	public final static TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP = COLLECTION.new TextLiteral("bp_repository_authentication_mode_enum_ldap",
		"LDAP");
	/**
	 * Choice label quoted as 'Windows AD' in the authentication description.
	 */
	public final static TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD = COLLECTION.new TextLiteral("bp_repository_authentication_mode_enum_windows_ad",
		"Windows AD");
	/**
	 * Display name of the library directory parameter.
	 */
	public final static TextLiteral BP_JAVA_API_PATH_NAME = COLLECTION.new TextLiteral("bp_java_api_path_name",
		"Java API path");
	/**
	 * Tells users that an empty value makes the ${BridgeLib.import_bridge_name} look for the
	 * libraries itself. The per-version directories it lists use "\\" in source for each backslash
	 * in the path shown.
	 */
	public final static TextLiteral BP_JAVA_API_PATH_DESC = COLLECTION.new TextLiteral("bp_java_api_path_desc",
		"The BusinessObjects Enterprise Server Java API patch directory used to connect via BusinessObjects remote access Java JAR libraries.\n"
		+ "If the value is left empty (by default), the ${BridgeLib.import_bridge_name} will try to autodetect the location of the BusinessObjects JAR libraries.\n"
		+ "The client installation usually provides the libraries in the following directory:\n\n"
		+ "'BusinessObjects 14.x'\nC:\\Program Files (x86)\\SAP BusinessObjects\\SAP BusinessObjects Enterprise XI 4.0\\java\\lib\n\n"
		+ "'BusinessObjects 12.0 and 12.1'\nC:\\Program Files\\Business Objects\\common\\4.0\\java\\lib\n\n"
		+ "'BusinessObjects 11.5'\nC:\\Program Files\\Business Objects\\common\\3.5\\java\\lib\n\n"
		+ "'BusinessObjects 11.0'\nC:\\Program Files\\Common Files\\Business Objects\\3.0\\java\\lib");
	/**
	 * Default for the library directory parameter. Its description gives an empty value as the
	 * default.
	 */
	public final static TextLiteral BP_JAVA_API_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_java_api_path_default",
		"");

	/** Log literals */
	public final static TextLiteral OBJECT_NOT_FOUND = COLLECTION.new TextLiteral("object_not_found",
		"Could not find object '{0}'");
	/**
	 * Slot {0} holds the detected client version and {1} the user's choice. "Trying anyway" marks
	 * this as a warning after which the run continues, unlike BO_VERSION_NOT_SUPPORTED, which asks
	 * for an explicit version.
	 */
	public final static TextLiteral CLIENT_VERSION_CONFLICT = COLLECTION.new TextLiteral("client_version_conflict",
		"The detected BusinessObjects client version '{0}' does not match with the specified version '{1}'. Trying anyway.");
	/**
	 * Only the name is a slot. The "2 or more" count is fixed text, so callers pass one argument
	 * whatever the actual number of matches.
	 */
	public final static TextLiteral MANY_UNIVERSES_WITH_NAME = COLLECTION.new TextLiteral("many_universes_with_name",
		"Detected ambiguity, there are 2 or more universes with name '{0}'");
	/**
	 * Slot {0} is the directory found, as a counterpart to the empty-default behaviour described
	 * for the 'Java API path' parameter.
	 */
	public final static TextLiteral DETECTED_BO_JAVA_SDK = COLLECTION.new TextLiteral("detected_bo_java_sdk",
		"Detected BusinessObjects Java API path: {0}");
	/**
	 * Names the 'Java API path' parameter by its display text, so it must stay equal to
	 * BP_JAVA_API_PATH_NAME.
	 */
	public final static TextLiteral COULD_NOT_DETECT_BO_JAVA_SDK = COLLECTION.new TextLiteral("could_not_detect_bo_java_sdk",
		"Could not detect BusinessObjects installation. Please specify a value for the 'Java API path' parameter.");
	/**
	 * Same opening as COULD_NOT_DETECT_BO_JAVA_SDK, but it points to the client installation
	 * instead of a parameter and has no slots.
	 */
	public final static TextLiteral COULD_NOT_DETECT_BO_INSTALLATION = COLLECTION.new TextLiteral("could_not_detect_bo_installation",
		"Could not detect BusinessObjects installation. Please verify the BusinessObjects client software is correctly installed.");
	/**
	 * Progress message with no slots.
	 */
	public final static TextLiteral BOREPO_I_POST_PROCESSING = COLLECTION.new TextLiteral("borepo_i_post_processing",
		"Post-processing the imported metadata...");
	/**
	 * No slots. Paired with DETECTED_BO_VERSION for the success case.
	 */
	public final static TextLiteral COULD_NOT_DETECT_BO_VERSION = COLLECTION.new TextLiteral("could_not_detect_bo_version",
		"Could not detect BusinessObjects client version.");
	/**
	 * Slot {0} is the detected client version.
	 */
	public final static TextLiteral DETECTED_BO_VERSION = COLLECTION.new TextLiteral("detected_bo_version",
		"Detected BusinessObjects client version '{0}'");
	/**
	 * Slot {0} is the version string that was not recognized. The text directs the user to pick
	 * one of the explicit version choices rather than 'Auto detect'.
	 */
	public final static TextLiteral BO_VERSION_NOT_SUPPORTED = COLLECTION.new TextLiteral("bo_version_not_supported",
		"BusinessObjects version '{0}' is not recognized by this bridge. Please specify the version explicitly.");
	/**
	 * Slot {0} is the server version found and {1} the expected one, the same order as
	 * CLIENT_VERSION_CONFLICT.
	 */
	public final static TextLiteral SERVER_VERSION_CONFLICT = COLLECTION.new TextLiteral("server_version_conflict",
		"The detected BusinessObjects server version '{0}' does not match with the expected version '{1}'");
	/**
	 * The import progress and error messages from here down share one pattern: {0} is the object's
	 * name and {1} a second identifier shown in parentheses. Callers should pass both in that
	 * order for each pair.
	 */
	public final static TextLiteral BOREPO_I_DESIGNER_IMPORT = COLLECTION.new TextLiteral("borepo_i_designer_import",
		"Importing universe: '{0}' ({1})...");
	/**
	 * Error half of the universe pair. It takes the same two slots as BOREPO_I_DESIGNER_IMPORT.
	 */
	public final static TextLiteral BOREPO_I_DESIGNER_IMPORT_ERROR = COLLECTION.new TextLiteral("borepo_i_designer_import_error",
		"An error occurred while importing universe '{0}' ({1})");
	/**
	 * Progress message for desktop documents, with name and identifier slots.
	 */
	public final static TextLiteral BOREPO_I_REPORTER_IMPORT = COLLECTION.new TextLiteral("borepo_i_reporter_import",
		"Importing Desktop Intelligence document: '{0}' ({1})...");
	/**
	 * Error half of the desktop-document pair. It takes the same two slots as
	 * BOREPO_I_REPORTER_IMPORT.
	 */
	public final static TextLiteral BOREPO_I_REPORTER_IMPORT_ERROR = COLLECTION.new TextLiteral("borepo_i_reporter_import_error",
		"An error occurred while importing Desktop Intelligence document '{0}' ({1})");
	/**
	 * Progress message for web documents, with the same slot layout as the other import messages.
	 */
	public final static TextLiteral BOREPO_I_WEBI_IMPORT = COLLECTION.new TextLiteral("borepo_i_webi_import",
		"Importing Web Intelligence document: '{0}' ({1})...");
	/**
	 * Error half of the web-document pair.
	 */
	public final static TextLiteral BOREPO_I_WEBI_IMPORT_ERROR = COLLECTION.new TextLiteral("borepo_i_webi_import_error",
		"An error occurred while importing Web Intelligence document '{0}' ({1})");
	/**
	 * Progress message for Crystal-format documents, with the same slot layout.
	 */
	public final static TextLiteral BOREPO_I_CRYSTAL_IMPORT = COLLECTION.new TextLiteral("borepo_i_crystal_import",
		"Importing Crystal Reports document: '{0}' ({1})...");
	/**
	 * Error half of the Crystal-format pair.
	 */
	public final static TextLiteral BOREPO_I_CRYSTAL_IMPORT_ERROR = COLLECTION.new TextLiteral("borepo_i_crystal_import_error",
		"An error occurred while importing Crystal Reports document '{0}' ({1})");
	/**
	 * Fixed text with no slots, for a failure before any import starts.
	 */
	public final static TextLiteral BOREPO_I_FAILED_INITIALIZATION = COLLECTION.new TextLiteral("borepo_i_failed_initialization",
		"Failed during bridge initialization");
	/**
	 * The entire message is slot {0}, so the caller's text is shown as is.
	 */
	public final static TextLiteral BOREPO_I_DB_CONNECTION_FAILED = COLLECTION.new TextLiteral("borepo_i_db_connection_failed",
		"{0}");
	/**
	 * Slot {0} is the data source name, the value given through the BP_REPOSITORY_ODBC_DSN
	 * parameter.
	 */
	public final static TextLiteral BOREPO_I_DB_CONNECTION_SUCCESS = COLLECTION.new TextLiteral("borepo_i_db_connection_success",
		"Successfully connected to the database via DSN '{0}'");
	/**
	 * Fixed text with no slots.
	 */
	public final static TextLiteral BOREPO_I_DB_TRANSACTION_FAILED = COLLECTION.new TextLiteral("borepo_i_db_transaction_failed",
		"Could not create a transaction");
	/**
	 * Slot {0} identifies the statement and {1} holds the failure detail.
	 */
	public final static TextLiteral BOREPO_I_DB_STATEMENT_FAILED = COLLECTION.new TextLiteral("borepo_i_db_statement_failed",
		"Failed to execute statement {0}: {1}");
	/**
	 * Three slots: {0} table and {1} column are joined by a literal dot, and {2} holds the detail.
	 * For example, table T, column C and detail D give "'T.C': D".
	 */
	public final static TextLiteral BOREPO_I_DB_BIND_FAILED = COLLECTION.new TextLiteral("borepo_i_db_bind_failed",
		"Failed to retrieve column value '{0}.{1}': {2}");
	/**
	 * Slot {0} is the table and {1} the detail. This is the whole-row counterpart of
	 * BOREPO_I_DB_BIND_FAILED.
	 */
	public final static TextLiteral BOREPO_I_DB_FETCH_FAILED = COLLECTION.new TextLiteral("borepo_i_db_fetch_failed",
		"Failed to retrieve column values of table '{0}': {1}");
	/**
	 * Fixed text with no slots, for a repository database holding no universe domain.
	 */
	public final static TextLiteral BOREPO_I_DB_UNIVERSE_DOMAIN_NOT_FOUND = COLLECTION.new TextLiteral("borepo_i_db_universe_domain_not_found",
		"The repository does not contain any universe domain");
	/**
	 * Document counterpart of BOREPO_I_DB_UNIVERSE_DOMAIN_NOT_FOUND, also without slots.
	 */
	public final static TextLiteral BOREPO_I_DB_DOCUMENT_DOMAIN_NOT_FOUND = COLLECTION.new TextLiteral("borepo_i_db_document_domain_not_found",
		"The repository does not contain any document domain");
	/**
	 * Slot {0} is the universe that could not be retrieved.
	 */
	public final static TextLiteral BOREPO_I_UNIVERSE_NOT_FOUND = COLLECTION.new TextLiteral("borepo_i_universe_not_found",
		"Could not retrieve universe '{0}'");
	/**
	 * Slots {0} and {1} name the document and its identifier, as in the import messages, and {2}
	 * is the universe it could not be linked to.
	 */
	public final static TextLiteral BOREPO_I_STITCHING_FAILED = COLLECTION.new TextLiteral("borepo_i_stitching_failed",
		"Could not connect document '{0}' ({1}) with universe '{2}'");
	/**
	 * Slot {0} echoes the 'Repository subset' value, so an empty or mistyped subset is visible in
	 * the log. The quoted parameter name must match the subset labels above.
	 */
	public final static TextLiteral BOREPO_I_NO_UNIVERSE = COLLECTION.new TextLiteral("borepo_i_no_universe",
		"No universes could be retrieved. Check parameter 'Repository subset'='{0}'");
	/**
	 * Slot {0} is the server being connected to.
	 */
	public final static TextLiteral BOREPO_I_INITIALIZATION = COLLECTION.new TextLiteral("borepo_i_initialization",
		"Connecting to '{0}'");
	/**
	 * Progress message with no slots.
	 */
	public final static TextLiteral BOREPO_I_BROWSING = COLLECTION.new TextLiteral("borepo_i_browsing",
		"Importing folder structure");
	/**
	 * Slot {0} is the count. For example, 12 gives "Importing 12 universes"; the noun stays plural
	 * whatever the number.
	 */
	public final static TextLiteral BOREPO_I_IMPORTING_UNIVERSES = COLLECTION.new TextLiteral("borepo_i_importing_universes",
		"Importing {0} universes");
	/**
	 * Document counterpart of BOREPO_I_IMPORTING_UNIVERSES, with the count in {0}.
	 */
	public final static TextLiteral BOREPO_I_IMPORTING_DOCUMENTS = COLLECTION.new TextLiteral("borepo_i_importing_documents",
		"Importing {0} documents");
	/**
	 * Progress message for the step that links documents to universes. BOREPO_I_STITCHING_FAILED
	 * reports a failed link in that step.
	 */
	public final static TextLiteral BOREPO_I_STITCHING = COLLECTION.new TextLiteral("borepo_i_stitching",
		"Connecting documents to universes");
	/**
	 * Slot {0} is the login method that was rejected. The supported ones are the three
	 * authentication-mode choices above.
	 */
	public final static TextLiteral ERR_WRONG_AUTH_METHOD = COLLECTION.new TextLiteral("err_wrong_auth_method",
		"Login failed: the authentication method {0} is not supported");
	/**
	 * Like BOREPO_I_DB_CONNECTION_FAILED, the whole message is the caller's text in {0}.
	 */
	public final static TextLiteral ERR_LOGIN_ERROR = COLLECTION.new TextLiteral("err_login_error",
		"{0}");
	/**
	 * Fixed text with no slots, for one specific login failure.
	 */
	public final static TextLiteral ERR_EXPIRED_PASSWORD = COLLECTION.new TextLiteral("err_expired_password",
		"Login failed: password is expired");
	/**
	 * Slot {0} is the user and {1} the server. STS_LOGIN_SUCCESS keeps that order and adds a third
	 * slot.
	 */
	public final static TextLiteral ERR_LOGIN_FAILED = COLLECTION.new TextLiteral("err_login_failed",
		"Failed to login as {0} on server {1}");
	/**
	 * Slot {2} is the server version, after the same user and server slots used by
	 * ERR_LOGIN_FAILED.
	 */
	public final static TextLiteral STS_LOGIN_SUCCESS = COLLECTION.new TextLiteral("sts_login_success",
		"Successfully logged in as {0} on server {1} (version {2})");
	/**
	 * The whole message is slot {0}, a general-purpose way to log an arbitrary text through this
	 * collection.
	 */
	public final static TextLiteral EXCEPTION = COLLECTION.new TextLiteral("exception",
		"{0}");
	/**
	 * Slot {0} is the document that was left out. The reason is fixed text, so no other detail is
	 * passed.
	 */
	public final static TextLiteral SKIPPING_DESKI_DOCUMENT = COLLECTION.new TextLiteral("skipping_deski_document",
		"Skipping Desktop Intelligence document '{0}'. Its folder path has special characters.");
	/**
	 * The four root-folder messages, for the enterprise, favorite, universe and connection roots,
	 * have no slots and differ only in the folder kind.
	 */
	public final static TextLiteral COULD_NOT_RETRIEVE_ROOT_ENTERPRISE_FOLDER = COLLECTION.new TextLiteral("could_not_retrieve_root_enterprise_folder",
		"Could not retrieve the root enterprise folder.");
	/**
	 * Favorite-folder variant of the root-folder messages. The user description notes that
	 * favorite folders need administrator group membership.
	 */
	public final static TextLiteral COULD_NOT_RETRIEVE_ROOT_FAVORITE_FOLDER = COLLECTION.new TextLiteral("could_not_retrieve_root_favorite_folder",
		"Could not retrieve the root favorite folder.");
	/**
	 * Universe-folder variant of the root-folder messages.
	 */
	public final static TextLiteral COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER = COLLECTION.new TextLiteral("could_not_retrieve_root_universe_folder",
		"Could not retrieve the root universe folder.");
	/**
	 * The slots appear in the text in the order {0}, {2}, {1}, so arguments are matched by index
	 * rather than by where they sit. For example, arguments 12, 3 and a kind label K give
	 * "Imported 12 K documents successfully, 3 failed."
	 */
	public final static TextLiteral DOCUMENT_STATISTICS = COLLECTION.new TextLiteral("document_statistics",
		"Imported {0} {2} documents successfully, {1} failed.");
	/**
	 * Universe counterpart of DOCUMENT_STATISTICS, with the same index order: {0} succeeded, {1}
	 * failed, {2} kind.
	 */
	public final static TextLiteral UNIVERSE_STATISTICS = COLLECTION.new TextLiteral("universe_statistics",
		"Imported {0} {2} universes successfully, {1} failed.");
	/**
	 * Slot {0} is the whole run's duration, already formatted by the caller.
	 */
	public final static TextLiteral TOTAL_EXECUTION_TIME = COLLECTION.new TextLiteral("total_execution_time",
		"Total execution time: {0}");
	/**
	 * Slot {0} is the time spent in queries and {1} its share of the total without the percent
	 * sign, which is fixed text. For example, 30 s out of 120 s is passed as 25 and shows "(25%)".
	 */
	public final static TextLiteral QUERY_EXECUTION_TIME = COLLECTION.new TextLiteral("query_execution_time",
		"Queries execution time: {0} ({1}%)");
	/**
	 * Same two-slot layout as QUERY_EXECUTION_TIME: {0} is a duration and {1} a percentage number.
	 */
	public final static TextLiteral MIMB_EXECUTION_TIME = COLLECTION.new TextLiteral("mimb_execution_time",
		"MIMB execution time: {0} ({1}%)");
	/**
	 * Slot {0} is the derived universe and {1} the core one. {1} appears before {0}, and {0} is
	 * used twice, so the caller passes each name once and the index decides where it lands.
	 */
	public final static TextLiteral DERIVED_UNIVERSE_OLDER_THAN_CORE_UNIVERSE = COLLECTION.new TextLiteral("derived_universe_older_than_core_universe",
		"The core universe '{1}' has been updated more recently than the derived universe '{0}'. It is recommended that the derived universe '{0}' be updated to avoid inconsistencies.");
	/**
	 * Slot {0} is the document and {1} the detail. Download failures take two slots, while the
	 * import-error messages above take name and identifier.
	 */
	public final static TextLiteral BOREPO_I_REPORTER_DOWNLOAD_ERROR = COLLECTION.new TextLiteral("borepo_i_reporter_download_error",
		"An error occurred while downloading Desktop Intelligence document '{0}': {1}");
	/**
	 * Same layout as BOREPO_I_NO_UNIVERSE, with {0} echoing the subset value, but the text speaks
	 * of models rather than universes.
	 */
	public final static TextLiteral NO_UNIVERSE = COLLECTION.new TextLiteral("no_universe",
		"No model(s) could be retrieved. Check parameter 'Repository subset'='{0}'");
	/**
	 * Slot {0} is the object that is not handled.
	 */
	public final static TextLiteral OBJECT_NOT_SUPPORTED = COLLECTION.new TextLiteral("object_not_supported",
		"Object '{0}' is not supported");
	/**
	 * Download-error message for analytic documents, with the same two slots as
	 * BOREPO_I_REPORTER_DOWNLOAD_ERROR.
	 */
	public final static TextLiteral BOREPO_I_ANALYTIC_DOWNLOAD_ERROR = COLLECTION.new TextLiteral("borepo_i_analytic_download_error",
		"An error occurred while downloading Analytic document '{0}': {1}");
	/**
	 * Progress message for analytic documents, following the name-and-identifier pattern of the
	 * other import messages.
	 */
	public final static TextLiteral BOREPO_I_ANALYTIC_IMPORT = COLLECTION.new TextLiteral("borepo_i_analytic_import",
		"Importing Analytic document: '{0}' ({1})...");
	/**
	 * Error half of the analytic-document pair.
	 */
	public final static TextLiteral BOREPO_I_ANALYTIC_IMPORT_ERROR = COLLECTION.new TextLiteral("borepo_i_analytic_import_error",
		"An error occurred while importing Analytic document '{0}' ({1})");
	/**
	 * Slot {0} is the rejected port text, shown in quotes so that empty or blank input is still
	 * visible.
	 */
	public final static TextLiteral INVALID_PORT_NUMBER = COLLECTION.new TextLiteral("invalid_port_number",
		"The specified port number '{0}' is not valid.");
	/**
	 * Progress message with no slots.
	 */
	public final static TextLiteral RETRIEVING_FILES = COLLECTION.new TextLiteral("retrieving_files",
		"Retrieving files...");
	/**
	 * Progress message for design-tool universes, with name and identifier slots like the other
	 * import messages.
	 */
	public final static TextLiteral UNIVERSE_IDT_IMPORT = COLLECTION.new TextLiteral("universe_idt_import",
		"Importing information design tool universe: '{0}' ({1})...");
	/**
	 * Error half of the design-tool universe pair.
	 */
	public final static TextLiteral UNIVERSE_IDT_IMPORT_ERROR = COLLECTION.new TextLiteral("universe_idt_import_error",
		"An error occurred while importing information design tool universe '{0}' ({1})");
	/**
	 * Connection-folder variant of the root-folder messages, with no slots.
	 */
	public final static TextLiteral COULD_NOT_RETRIEVE_ROOT_CONNECTION_FOLDER = COLLECTION.new TextLiteral("could_not_retrieve_root_connection_folder",
		"Could not retrieve the root connection folder.");
	/**
	 * Slot {0} is the connection type that was not recognized. The prefix marks this as a warning
	 * rather than an error.
	 */
	public final static TextLiteral WRN_CONNECTION_TYPE_UNKNOWN = COLLECTION.new TextLiteral("wrn_connection_type_unknown",
		"Unknown connection type '{0}'");

}
