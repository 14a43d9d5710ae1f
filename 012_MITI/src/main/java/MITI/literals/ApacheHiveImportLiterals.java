/*
 * Holds the user-facing text of the Hive JDBC import bridge: the long per-distribution
 * descriptions, the name, description and default strings of each bridge parameter, and the
 * progress, warning and error messages used during import. A single private instance, built under
 * the collection name "ApacheHiveImport", owns every literal, because each field is created as an
 * inner TextLiteral of COLLECTION through COLLECTION.new. Callers either read a public static
 * field directly or ask for a literal by its string key through get. Each key is the field name in
 * lower case, so BP_HIVE_URL_NAME carries the key "bp_hive_url_name".
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Apache Hive import bridge specific literals
 */
public class ApacheHiveImportLiterals extends TextLiteralCollection {
	/**
	 * Private so that no other code can build a second collection; the only instance is the one
	 * stored in COLLECTION below.
	 */
	private ApacheHiveImportLiterals() {
		// The name handed to the base class labels this whole set of literals as one collection,
		// separate from other collections such as the BridgeLib one whose keys the texts below
		// reference.
		super("ApacheHiveImport");
	}

	/**
	 * Must stay declared above every literal field: Java runs static initializers in textual
	 * order, so if this line moved below them, COLLECTION would still be null when the first
	 * COLLECTION.new TextLiteral runs, and class initialization would fail with a
	 * NullPointerException.
	 */
	private static TextLiteralCollection COLLECTION = new ApacheHiveImportLiterals();

	/**
	 * Generic Hive description, stored verbatim with its ${BridgeLib.…} section-header tokens and
	 * the ${MODEL_BRIDGE_HOME} token left unexpanded here; \n breaks split it into paragraphs. It
	 * explains the two connection paths (direct Hive JDBC and the optional metastore JDBC), one
	 * model per schema, and incremental harvesting of changed schemas. Its FAQ covers testing
	 * secured connections with the hive_test batch script, the driver download command, and a
	 * metastore permission error.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHEHIVE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_apachehive_import_description", "This bridge establishes a JDBC connection to the Hive server in order to extract the physical metadata.\nIn case of a very large Hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n\nThis bridge imports the database server metadata as multi models with one model per schema.\nFurther imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\nNote that schema change detection is only optimized (and therefore faster) when using the Hive Metastore JDBC connection (instead of direct Hive JDBC connection).\n\n${BridgeLib.bridge_spec_common_requirements_header}\nIf you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so its picked up automatically.   \n\nSee the driver Location parameter for any JDBC driver requirements.\nSee the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n\n${BridgeLib.bridge_spec_common_authentication_methods_header}\nn/a\n\n${BridgeLib.bridge_spec_common_permissions_header}\n${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n\n${BridgeLib.bridge_spec_common_permissions_database_disclaimer}\n\nIn case of the Apache Hive Database:\nn/a\n\n${BridgeLib.bridge_spec_common_faq_header}\nQ:  How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\nA:  In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tool tips.\nIn order to test/debug the connectivity to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages, which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n\nQ: How do I download the necessary drivers via Maven just for my specific bridge?\nA: You must navigate to the \\bin directory of your installation and run the following command.\n  \"MIMB.bat -d -i ApacheHive\"\nNote that .bat is for Windows based environments and .sh is for Linux environments. \n\nQ: Why do I receive the error, \"Metadata Table \"ABC\" is not accessible, please verify the 'SELECT' permissions.\" even though the 'User' specified has the necessary permissions granted? \nA: The bridge checks permissions by executing a query similar to this 'SELECT 1 FROM \"ABC\"', but the selected 'User' schema does not contain the \"ABC\" table. Please set the parameter 'Metastore user' to \"HIVE\" and grant permissions for the user HIVE. This user has a \"default schema\" HIVE, so the bridge will load the metadata from this schema.\n \n${BridgeLib.bridge_spec_common_limitations_header}\nIf Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n\nPlease note that when Kerberos is enabled in Mapr via Mapr Ticket, the ticket should be placed in /tmp and MAPR_HOME should be set to mapr drivers path and the user ID (along with the group ID) of the user who is running the bridge should match with the user ID (along with the group ID) of the user for which ticket is generated in the Mapr Cluster\n\n${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * Distribution variant that opens with an uppercase heading line. It adds a sample hive2 URL
	 * on port 10000 and driver advice, and has no permissions section.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHEHIVECLOUDERAENTERPRISE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_apachehiveclouderaenterprise_import_description", "IMPORTING FROM CLOUDERA HIVE USING JDBC.\n\nThis bridge establishes a JDBC connection to the Hive server in order to extract the physical metadata.\nIn case of a very large Hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n\nThis bridge imports the database server metadata as multi models with one model per schema.\nFurther imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\nNote that schema change detection is only optimized (and therefore faster) when using the Hive Metastore JDBC connection (instead of direct Hive JDBC connection).\n\n${BridgeLib.bridge_spec_common_requirements_header}\nIf you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so its picked up automatically.\n\nAlso, note that Cloudera enables the Hive2 server by default, so your URL\nshould look something like: jdbc:hive2://COMPUTER_NAME_OR_IP:10000\n\nPlease be sure to specify a JBDC driver and its dependent jar files.\nFor version 5.1.x  and later, we recommend to download Hive JDBC Connector from Cloudera site\n \n${BridgeLib.bridge_spec_common_faq_header}\nQ:  How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\nA:  In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tool tips.\nIn order to test/debug the connectivity  to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n\n${BridgeLib.bridge_spec_common_limitations_header}\nIf Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n\n${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * Variant with the longest requirements section: per release line it lists the driver jar
	 * files, with the letter X in each jar name as written, and the directories they usually live
	 * under. Later release lines point to a single standalone jar or to a vendor-downloaded set
	 * instead of a long list.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHEHIVECLOUDERAIMPALA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_apachehiveclouderaimpala_import_description", "IMPORTING FROM CLOUDERA IMPALA USING JDBC.\n\nThis bridge establishes a JDBC connection to the Hive server in order to extract the physical metadata.\nIn case of a very large Hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n\nThis bridge imports the database server metadata as multi models with one model per schema.\nFurther imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\nNote that schema change detection is only optimized (and therefore faster) when using the Hive Metastore JDBC connection (instead of direct Hive JDBC connection).\n\n${BridgeLib.bridge_spec_common_requirements_header}\nIf you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so its picked up automatically.\n \nPlease be sure to specify a JBDC driver and its dependent jar files.\n\nFor version 4.x, these jar files are as follows and are typically available under /usr/lib/hive/lib:\n- antlr-runtime-X.X.jar\n- commons-logging-api-X.X.X.jar\n- derby-XX.X.X.X.jar\n- hive-exec-X.XX.X-cdh4.X.X.jar\n- hive-jdbc-X.XX.X-cdh4.X.X.jar\n- hive-metastore-X.XX.X-cdh4.X.X.jar\n- hive-service-X.XX.X-cdh4.X.X.jar\n- jdo2-api-X.X-ec.jar\n- libfb303-X.X.X.jar\n- log4j-X.X.XX.jar\n- slf4j-api-X.X.X.jar\n\nUnder /usr/lib/hadoop:\n- hadoop-common-X.X.X-cdh4.X.X.jar\n\nUnder /usr/lib/impala/lib:\n- slf4j-logXjXX-X.X.X.jar\n\nFor version 5.1, the required jar files are as follows and typically are available under /usr/lib/hive/lib:\n- antlr-runtime-X.X.jar\n- commons-logging-X.X.X.jar\n- derby-XX.X.X.X.jar\n- hive-common-X.XX.X-cdh5.X.X.jar\n- hive-exec-X.XX.X-cdh5.X.X.jar\n- hive-jdbc-X.XX.X-cdh5.X.X.jar\n- hive-metastore-X.XX.X-cdh5.X.X.jar\n- hive-service-X.XX.X-cdh5.X.X.jar\n- httpclient-X.X.X.jar\n- httpcore-X.X.X.jar\n- libfb303-X.X.X.jar\n- libthrift-X.X.X.jar\n- log4j-X.X.XX.jar\nslf4j-api-X.X.X.jar\n\nUnder /usr/lib/hadoop:\n- hadoop-common-X.X.X-cdh5.X.X.jar\n\nUnder /usr/lib/impala/lib:\n- slf4j-logXjXX-X.X.X.jar\n \nFor version 5.3.x, according to Cloudera docs, add /usr/lib/hive/lib/*.jar and /usr/lib/hadoop/*.jar to your classpath. http://www.cloudera.com/content/cloudera/en/documentation/core/latest/topics/cdh_ig_hive_jdbc_install.html\n\nFor version 5.4.x, the required jar files are as follows and typically are available under /usr/lib/hadoop:\n- hadoop-common-X.X.X-cdh5.X.X.jar\n\nunder /usr/lib/hive/lib:\n- hive-jdbc-standalone.jar\n- log4j-X.X.XX.jar\n- slf4j-api-X.X.X.jar\n\nFor version 5.5.x, the required Impala jar files may be downloaded from Cloudera site:\n- hive_metastore.jar\n- hive_service.jar\n- ImpalaJDBC4.jar\n- libfb303-0.9.0.jar\n- libthrift-0.9.0.jar\n- log4j-1.2.14.jar\n- ql.jar\n- slf4j-api-1.5.11.jar\n- slf4j-log4j12-1.5.11.jar\n- TCLIServiceClient.jar\n- zookeeper-3.4.6.jar  \n \n${BridgeLib.bridge_spec_common_faq_header}\nQ:  How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\nA:  In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tool tips.\nIn order to test/debug the connectivity  to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n\n${BridgeLib.bridge_spec_common_limitations_header}\nIf Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n\n${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * Variant whose requirements list the driver jars plus the extra jars needed when Kerberos is
	 * on, and a sample hive2 URL for the default sandbox.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHEHIVEHORTONWORKS_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_apachehivehortonworks_import_description", "IMPORTING FROM HORTONWORKS HIVE USING JDBC.\n\nThis bridge establishes a JDBC connection to the HortonWorks's Hive server in order to extract the physical metadata. In case of a very large Hive database, this bridge can also establish a JDBC connection to the Hive metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nIf you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so its picked up automatically.\n \nAlso, note that the default sandbox of Hortonworks enables the Hive2 server, e.g.\njdbc:hive2://COMPUTER_NAME_OR_IP:10000\n\nPlease be sure to specify a JDBC driver and its dependent jar files.\n\nFor version 1.x, these jar files are as follows and are typically available under /usr/lib/hive/lib: antlr-runtime-X.X.jar\ncommons-logging-api-X.X.X.jar\nderby-XX.X.X.X.jar\nhive-exec-X.XX.X.X.X.X.X-XXX.jar\nhive-jdbc-X.XX.X.X.X.X.X-XXX.jar\nhive-metastore-X.XX.X.X.X.X.X-XXX.jar\nhive-service-X.XX.X.X.X.X.X-XXX.jar\nhive-shims-X.XX.X.X.X.X.X-XXX.jar\njdo2-api-X.X-ec.jar\nlibfb303-X.X.X.jar\nlog4j-X.X.XX.jar\nslf4j-api-X.X.X.jar\nslf4j-logXjXX-X.X.X.jar\n\nWhen Kerberos is enabled, it requires extra jar files as follows:\n- guava-X.X.X.jar\n- commons-collections-X.X.X.jar\n- commons-lang-X.X.jar\n- commons-configuration-X.X.jar\n \nFor version 2.2.x and later:\nGet the latest Hortonworks JDBC Driver for Apache Hive from the Hortonworks Download page at:\nhttps://hortonworks.com/downloads/\n\n${BridgeLib.bridge_spec_common_faq_header}\nQ:  How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\nA:  In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tool tips.\nIn order to test/debug the connectivity  to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n \n${BridgeLib.bridge_spec_common_limitations_header}\nIf the Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n\n${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * The shortest variant. It carries only the requirements, FAQ and limitations sections around
	 * the shared SerDe and secured-connection text.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHEHIVEMAPR_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_apachehivemapr_import_description", "IMPORTING FROM MAPR HIVE USING JDBC.\n\nThis bridge establishes a JDBC connection to the Mapr's Hive server in order to extract the physical metadata.   In case of a very large hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n \n${BridgeLib.bridge_spec_common_requirements_header}\nIf you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so its picked up automatically.  \n \n${BridgeLib.bridge_spec_common_faq_header}\nQ:  How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\nA:  In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, User proxy, and Miscellaneous). Follow the instructions within each of these parameter's tool tips.\nIn order to test/debug the connectivity  to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n\n${BridgeLib.bridge_spec_common_limitations_header}\nIf the Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n\n${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * Cloud-service variant whose permissions section describes three ways to authenticate: URL
	 * syntax with host and HTTP path, a personal access token given as the Password with
	 * AuthMech=3 in the URL, and directory-token login with AuthMech=11. It says an automatic
	 * token reaches the bridge through the hidden parameter whose literals follow, and it adds a
	 * SELECT grant for an external metastore database.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHEHIVEDATABRICKSENTERPRISE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_apachehivedatabricksenterprise_import_description", "IMPORTING FROM MAPR HIVE USING JDBC.\nThis bridge establishes a JDBC connection to the Databricks Hive server in order to extract the physical metadata.   In case of a very large hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nIf you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so its picked up automatically.\n\nIn order to successfully import the Databricks Metastore, the bridge requires a proper driver to connect with the Metastore database, please employ the SQL Server JDBC driver.\n\n${BridgeLib.bridge_spec_common_permissions_header}\n- Databricks Cloud Authentication:\nTo connect to Databricks on Azure, Amazon Web Services or Google Cloud Platform, get the Server Hostname and HTTP Path cluster connection details and specify them in the URL parameter by following the syntax below:\njdbc:databricks://<Server Hostname>:443;HttpPath=<Http Path>[;property=value[;property=value]]\n\nHow to retrieve the connection details in order to connect with Azure Databricks: https://learn.microsoft.com/en-us/azure/databricks/integrations/jdbc-odbc-bi#--retrieve-the-connection-details\n\n- Personal Access Token (PAT) Authentication:\nTo connect with Databricks on any cloud specify a Databricks PAT (Personal Access Token) in the Password parameter and “AuthMech=3;UID=token” connection details in the URL parameter. E.g.\nURL=jdbc:databricks://<Server Hostname>:443;HttpPath=<Http Path>;AuthMech=3;UID=token\nPassword=<Databricks Personal Access Token>\n\nHow to retrieve the connection details in order to connect with Azure Databricks personal access token(s) manually: https://learn.microsoft.com/en-us/azure/databricks/dev-tools/auth#--azure-databricks-personal-access-tokens\n\n- Azure Active Directory Token Authentication:\nTo instruct the bridge to authenticate with Databricks using Azure Active Directory automatically and manually:\nYou must specify “AuthMech=11” in the URL parameter and use JDBC drivers 2.6.15 and above. E.g.\nURL=jdbc:databricks://<Server Hostname>:443;HttpPath=<Http Path>;AuthMech=11\n\nAutomatic Method\nThe automatic method is available when you run the bridge from a Data Catalog instance and use it to specify the Azure Cloud Identity for authentication. The identity must have the appropriate permissions to connect and read metadata from Azure Databricks. See https://learn.microsoft.com/en-us/azure/databricks/integrations/jdbc-odbc-bi#requirements\nData Catalog uses the Azure Cloud Identity to generate a temporary access token that passes to the bridge using __$Secret_Azure_AccessToken_Databricks hidden bridge parameter.\nTo use the automatic method, leave the Password parameter empty. E.g.\nPassword=\n\nManual Method\nTo authenticate with Azure Databricks using Azure Active Directory by specifying an Azure Active Directory Token in the Password parameter. E.g.\nPassword=<Azure Active Directory Token>\n\nThe manual method requires generating an Azure Active Directory access token. How to: https://learn.microsoft.com/en-us/azure/databricks/dev-tools/api/latest/aad/app-aad-token#get-token.\nThe Azure Active Directory access token has a default lifetime of 1 hour. See the JDBC driver installation guide for instructions about how to refresh the token https://learn.microsoft.com/en-us/azure/databricks/integrations/jdbc-odbc-bi#jdbc-driver-guide (See section Configuring Authentication > Using OAuth 2.0).\n\nIn case of the MariaDB database as an external metastore:\nThe user should have SELECT permission granted for metastore database that this bridge queries metadata from:\ngrant select on <database_name>.* to <user_name>;\nflush privileges;\n\n${BridgeLib.bridge_spec_common_faq_header}\nQ:  How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\nA:  In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tool tips.\nIn order to test/debug the connectivity  to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n\n${BridgeLib.bridge_spec_common_limitations_header}\nIf the Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n\n${BridgeLib.bridge_spec_common_support_header}\n");

	/**
	 * Display name of the hidden secret-token parameter named in the cloud-service description
	 * above; unlike the other BP_ triples, its description and default texts that follow carry no
	 * words.
	 */
	public static final TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS = COLLECTION.new TextLiteral("bp_secret_azure_access_token_databricks", "Secret_Azure_AccessToken_Databricks");

	public static final TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DESC = COLLECTION.new TextLiteral("bp_secret_azure_access_token_databricks_desc", "");

	public static final TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DEFAULT = COLLECTION.new TextLiteral("bp_secret_azure_access_token_databricks_default", "");

	/**
	 * Visible label "URL" for the Hive JDBC URL parameter; the Impala literals further down reuse
	 * the same label.
	 */
	public static final TextLiteral BP_HIVE_URL_NAME = COLLECTION.new TextLiteral("bp_hive_url_name", "URL");

	/**
	 * Shows both the jdbc:hive and jdbc:hive2 URL forms on port 10000, so users see that either
	 * driver protocol is accepted as input text.
	 */
	public static final TextLiteral BP_HIVE_URL_DESC = COLLECTION.new TextLiteral("bp_hive_url_desc", "Enter the JDBC URL where hive server is running, e.g.\n\njdbc:hive://COMPUTER_NAME_OR_IP:10000\nOR \njdbc:hive2://COMPUTER_NAME_OR_IP:10000");

	/**
	 * Template default with the words hostname and portNumber meant to be replaced by the user,
	 * ending with a slash after the port.
	 */
	public static final TextLiteral BP_HIVE_URL_DEFAULT = COLLECTION.new TextLiteral("bp_hive_url_default", "jdbc:hive2://hostname:portNumber/");

	/**
	 * Separate name, description and default set for the Impala URL parameter, so a bridge variant
	 * can show Impala-specific help while keeping the same "URL" label.
	 */
	public static final TextLiteral BP_CLOUDERA_IMPALA_URL_NAME = COLLECTION.new TextLiteral("bp_cloudera_impala_url_name", "URL");

	public static final TextLiteral BP_CLOUDERA_IMPALA_URL_DESC = COLLECTION.new TextLiteral("bp_cloudera_impala_url_desc", "Enter the JBDC URL where Impala server is running, e.g.\n\njdbc:impala://COMPUTER_NAME_OR_IP:21050/");

	/**
	 * Default URL text for the Impala parameter, written in the hive2 form with
	 * COMPUTER_NAME_OR_IP as the host word.
	 */
	public static final TextLiteral BP_CLOUDERA_IMPALA_URL_DEFAULT = COLLECTION.new TextLiteral("bp_cloudera_impala_url_default", "jdbc:hive2://COMPUTER_NAME_OR_IP:10000/");

	/**
	 * Label of the Hive login user parameter; it has no DEFAULT literal.
	 */
	public static final TextLiteral BP_HIVE_USER_NAME = COLLECTION.new TextLiteral("bp_hive_user_name", "User");

	/**
	 * Points the user to the permissions section through
	 * ${BridgeLib.bridge_spec_common_permissions_header} and names the bridge through
	 * ${BridgeLib.import_bridge_name}, both left as tokens here.
	 */
	public static final TextLiteral BP_HIVE_USER_DESC = COLLECTION.new TextLiteral("bp_hive_user_desc", "The Hive username on whose behalf the connection is being made.\n\nRefer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.");

	/**
	 * Hive login password label and help; like the user parameter it has no DEFAULT literal.
	 */
	public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", "Password");

	public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc", "The Hive user's password on whose behalf the connection is being made.");

	/**
	 * Keytab file parameter, used only when Kerberos secures the Hive connection.
	 */
	public static final TextLiteral BP_KERBEROS_KEYTAB_FILE_NAME = COLLECTION.new TextLiteral("bp_kerberos_keytab_file_name", "Keytab file");

	/**
	 * The help gives a fully qualified keytab path as its example, since the parameter expects a
	 * full path name rather than a relative one.
	 */
	public static final TextLiteral BP_KERBEROS_KEYTAB_FILE_DESC = COLLECTION.new TextLiteral("bp_kerberos_keytab_file_desc", "In the case where Kerberos is used for Hive authentication, this option may be used to specify the fully qualified path name to the Kerberos keytab file. E.g.\n/etc/security/keytabs/hive.service.keytab");

	public static final TextLiteral BP_KERBEROS_KEYTAB_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_kerberos_keytab_file_default", "");

	/**
	 * Kerberos proxy parameter, taking a proxy user or group name; it has no DEFAULT literal.
	 */
	public static final TextLiteral BP_KERBEROS_USER_PROXY_NAME = COLLECTION.new TextLiteral("bp_kerberos_user_proxy_name", "User proxy");

	public static final TextLiteral BP_KERBEROS_USER_PROXY_DESC = COLLECTION.new TextLiteral("bp_kerberos_user_proxy_desc", "In the case where Kerberos is used for Hive authentication, this option may be used to specify a proxy user or group name.");

	/**
	 * Schema filter parameter; the same filter grammar is described for tables below.
	 */
	public static final TextLiteral BP_HIVE_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_hive_schema_name", "Schema");

	/**
	 * Explains the filter grammar: semicolon-separated entries, % as wildcard, and NOT to exclude.
	 * Worked case: "A%; NOT %def" keeps "Abc", drops "Adef" because it ends with def, and drops
	 * "Bxy" because it starts with neither. It also lets the whole list come from a .txt file
	 * under the MIMB parameters directory, given as the parameter's only value.
	 */
	public static final TextLiteral BP_HIVE_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_hive_schema_desc", "Specify a list of Hive schemas to import.\nWhen the list is empty, all available schemas are imported.\nThe list can have one or more schema names separated by semicolons (e.g. schema1; schema2).\n\nYou can specify schema name patterns using '%' wilcard symbol or 'NOT' keyword.\n\nPatterns support inclusions and exclusions.\nHere is an example of inclusion syntax, \"A%; %B; %C%; D\" that tries to get schema names that:\n- start with A or\n- end with B or\n- contain C or\n- equal D\n\nTo exclude a pattern, prefix it with 'NOT'. Here is an example of exclusion syntax, \"A%; NOT %def\"\nthat imports schemas with name started with 'A' and not ended with 'def'\n\nAs the list of schema can become a long string, it is possible to load it from a file which must be located in ${MODEL_BRIDGE_HOME}\\data\\MIMB\\parameters and have the extension .txt. In such case, all schemas must be defined within that file as the only value of this parameter, e.g.\nHIVE/ListOfSchema.txt");

	public static final TextLiteral BP_HIVE_TABLE_NAME = COLLECTION.new TextLiteral("bp_hive_table_name", "Table");

	/**
	 * Same include and exclude grammar as the schema filter, for example "sample_07; sample_08"
	 * for two exact names, but without the option to load the list from a file.
	 */
	public static final TextLiteral BP_HIVE_TABLE_DESC = COLLECTION.new TextLiteral("bp_hive_table_desc", "Specify a list of Hive tables to import.\nWhen the list is empty, all available tables are imported.\nThe list can have one or more table names separated by semicolons (e.g. sample_07; sample_08).\n\nYou can specify table name patterns using '%' wilcard symbol or 'NOT' keyword.\n\nPatterns support inclusions and exclusions.\nHere is an example of inclusion syntax, \"A%; %B; %C%; D\" that tries to get table names that:\n- start with A or\n- end with B or\n- contain C or\n- equal D\n\nTo exclude a pattern, prefix it with 'NOT'. Here is an example of exclusion syntax, \"A%; NOT %def\"\nthat imports tables with name started with 'A' and not ended with 'def'");

	/**
	 * SerDe jars parameter: a semicolon-separated list of full paths to custom serializer jars run
	 * on the Hive system, which ties in with the limitation that tables with a missing SerDe are
	 * skipped.
	 */
	public static final TextLiteral BP_HIVE_SERDE_JARS_NAME = COLLECTION.new TextLiteral("bp_hive_serde_jars_name", "SerDe jars list");

	public static final TextLiteral BP_HIVE_SERDE_JARS_DESC = COLLECTION.new TextLiteral("bp_hive_serde_jars_desc", "This option may be used to specify a semicolon separated list of fully qualified path names to the SerDe jars the bridge will use to execute remotely on the Hive system.");

	/**
	 * Label of the client-side jar directory parameter for HiveServer2 access.
	 */
	public static final TextLiteral BP_JAVA_DRIVER_DIR_NAME = COLLECTION.new TextLiteral("bp_java_driver_dir_name", "Java library directory");

	/**
	 * Lists what belongs in the directory: distribution-specific JDBC driver jars, Hadoop client
	 * jars for Kerberos, Java Cryptography Extension jars for strong encryption, and a bin folder
	 * with winutils.exe for Windows runs.
	 */
	public static final TextLiteral BP_JAVA_DRIVER_DIR_DESC = COLLECTION.new TextLiteral("bp_java_driver_dir_desc", "Directory containing JAR files necessary to access HiveServer2:\n- JDBC driver JAR files specific for the Hadoop distribution\n- Hadoop client JAR files (when using Kerberos secure mode. Usually available at /usr/lib/hadoop/client)\n- Java Cryptography Extension JAR files (when using high strength encryption. Usually available at Oracle Java website)\n- 'bin' directory with winutils.exe to avoid non-critical exceptions when running on Windows without Hadoop installed\n\nGeneric Apache Hive documentation for HiveServer2 JDBC Clients connectivity: https://cwiki.apache.org/confluence/display/Hive/HiveServer2+Clients#HiveServer2Clients-RunningtheJDBCSampleCode");

	public static final TextLiteral BP_JAVA_DRIVER_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_java_driver_dir_default", "");

	/**
	 * Kerberos configuration file parameter; its help says it overrides the client-side Kerberos
	 * setup and gives a krb5.conf path as example.
	 */
	public static final TextLiteral BP_KERBEROS_CONFIG_FILE_NAME = COLLECTION.new TextLiteral("bp_kerberos_config_file_name", "Kerberos configuration file");

	public static final TextLiteral BP_KERBEROS_CONFIG_FILE_DESC = COLLECTION.new TextLiteral("bp_kerberos_config_file_desc", "To overwrite Kerberos configuration at the client side. E.g.\n/etc/krb5/krb5.conf");

	public static final TextLiteral BP_KERBEROS_CONFIG_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_kerberos_config_file_default", "");

	/**
	 * Metastore JDBC driver folder; the help says every jar in that folder goes onto the
	 * CLASSPATH, not only the driver jar.
	 */
	public static final TextLiteral BP_JDBC_DRIVER_DIR_NAME = COLLECTION.new TextLiteral("bp_jdbc_driver_dir_name", "Metastore JDBC driver location");

	public static final TextLiteral BP_JDBC_DRIVER_DIR_DESC = COLLECTION.new TextLiteral("bp_jdbc_driver_dir_desc", "Specify valid JARs folder location. All JARs will be added to the CLASSPATH from this folder.");

	public static final TextLiteral BP_JDBC_DRIVER_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_jdbc_driver_dir_default", "");

	/**
	 * The trailing * in this label and in the metastore URL label below marks the two metastore
	 * connection fields shown to users with an asterisk.
	 */
	public static final TextLiteral BP_DRIVER_CLASS_NAME = COLLECTION.new TextLiteral("bp_driver_class_name", "Metastore JDBC driver class*");

	/**
	 * Tells the user to copy javax.jdo.option.ConnectionDriverName from hive-site.xml, with
	 * com.mysql.jdbc.Driver as the sample class.
	 */
	public static final TextLiteral BP_DRIVER_CLASS_DESC = COLLECTION.new TextLiteral("bp_driver_class_desc", "Please copy/paste here 'javax.jdo.option.ConnectionDriverName' value from your hive-site.xml\nUsually, this file is located in '/etc/alternatives/hive-conf'\nor in an another place depends on you Hadoop/Hive configuration, e.g.\ncom.mysql.jdbc.Driver");

	public static final TextLiteral BP_DRIVER_CLASS_DEFAULT = COLLECTION.new TextLiteral("bp_driver_class_default", "");

	/**
	 * Label of the metastore database URL parameter, paired with the driver class above.
	 */
	public static final TextLiteral BP_JDBC_URL_NAME = COLLECTION.new TextLiteral("bp_jdbc_url_name", "Metastore JDBC URL*");

	/**
	 * Points to javax.jdo.option.ConnectionURL in hive-site.xml, gives a jdbc:mysql sample, and
	 * recommends putting the database name in the URL.
	 */
	public static final TextLiteral BP_JDBC_URL_DESC = COLLECTION.new TextLiteral("bp_jdbc_url_desc", "Please find 'javax.jdo.option.ConnectionURL' value from your hive-site.xml\nand define connection to DB server (mySQL, PostgreSQL,.. etc.) URL\n\n(Example:jdbc:mysql://127.0.0.1)\n\nUsually, this file is located in '/etc/alternatives/hive-conf'\nor in an another place depends on you Hadoop/Hive configuration\n\nIt is recommended to specify the database name in the URL.");

	public static final TextLiteral BP_JDBC_URL_DEFAULT = COLLECTION.new TextLiteral("bp_jdbc_url_default", "");

	/**
	 * Separate metastore database name parameter.
	 */
	public static final TextLiteral BP_METASTORE_DBNAME_NAME = COLLECTION.new TextLiteral("bp_metastore_dbname_name", "Metastore database name");

	/**
	 * The help steers users away from this field and toward putting the database name in the
	 * metastore URL instead.
	 */
	public static final TextLiteral BP_METASTORE_DBNAME_DESC = COLLECTION.new TextLiteral("bp_metastore_dbname_desc", "This option is used for backwards compatibility only. \nPlease provide the Hive Metastore database name in 'Metastore JDBC URL*'");

	public static final TextLiteral BP_METASTORE_DBNAME_DEFAULT = COLLECTION.new TextLiteral("bp_metastore_dbname_default", "");

	/**
	 * Metastore database login user, distinct from the Hive user above.
	 */
	public static final TextLiteral BP_HIVE_USER_META_NAME = COLLECTION.new TextLiteral("bp_hive_user_meta_name", "Metastore user");

	/**
	 * States that read-only access to the metastore database is enough and gives a MySQL GRANT
	 * SELECT statement as the example.
	 */
	public static final TextLiteral BP_HIVE_USER_META_DESC = COLLECTION.new TextLiteral("bp_hive_user_meta_desc", "The Hive Metastore database username on whose behalf the connection is being made.\n\nUSER PERMISSIONS\nThis bridge needs a user with (read only) access to 'metastore' database.\n\nHere is the MySQL example:\nGRANT SELECT ON metastore.* TO 'user'@'%';");

	/**
	 * Metastore password label and help, paired with the metastore user.
	 */
	public static final TextLiteral BP_PASSWORD_META_NAME = COLLECTION.new TextLiteral("bp_password_meta_name", "Metastore password");

	public static final TextLiteral BP_PASSWORD_META_DESC = COLLECTION.new TextLiteral("bp_password_meta_desc", "The Hive Metastore database user's password on whose behalf the connection is being made.");

	/**
	 * Label of the free-form options parameter; the Kerberos FAQ text in each description sends
	 * users here along with the keytab and proxy fields.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");

	/**
	 * Begins with the shared ${BridgeLib.bp_misc_common_import_options} block, then the Hive
	 * options. -i imports indexes. -d sets sun.security.krb5.debug to true. -location.skip drops
	 * external file links. -location.pattern takes partition paths separated by , or ;.
	 * -partition.import and -partition.allsamples handle partition locations and samples.
	 * -tblproperties.skip omits volatile table properties so that incremental harvesting flags
	 * fewer changes.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}\n\nHIVE OPTIONS\n-i\nImport Indexes.\n\n-d\nEnables the Kerberos Debugging mode that allows you to follow the bridge execution of the Kerberos V5 protocol.\nThe bridge sets the system property sun.security.krb5.debug to \"true\".\nWhen you have a Kerberos configuration issue please enable the -d option and send the execution log to support.\n\n-location.skip\nDisables tables connections to external files\n\n-location.pattern <Hive location-based partition directories paths>\nThe bridge tries to detect partitions automatically for standard partitions locations\nwhen the location contains the Hive table name and partitions names.\nYou can extends the detection process for some or all partitions by specifying them in this parameter.\nSpecify the Hive partition locations pattern.\nSeparate multiple paths with the , (or ;) character.\nThe following example will create an employee dataset even if the employee has any others folders\n-location.pattern hdfs://localhost:9000/user/hive/warehouse/employee\n\n-partition.import\nImports all table partitions locations into a table merged location.\n\n-partition.allsamples\nImports all table partitions locations samples into [PartitionLocationsWithSamples] property\n\n-tblproperties.skip\nDo not import (skip) table properties (like CreationTime, SerDe Library, or numRows that change when data changes) that are independent of the structural metadata of the table. \nSkipping such volatile table properties (like operational metadata) will prevent over-detection of changes and provide more efficient incremental harvesting.");

	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    /**
     * {0} receives the query text and {1} the error; for example ("SHOW TABLES", "timeout") gives
     * "Failed executing query: SHOW TABLES; Error: timeout".
     */
    public static final TextLiteral ERR_EXECUTING_QUERY_FAILED = COLLECTION.new TextLiteral("err_executing_query_failed", "Failed executing query: {0}; Error: {1}");

    /**
     * {0} is the command that needed a jar the remote system lacks.
     */
    public static final TextLiteral ERR_REMOTE_JAR_NOT_FOUND = COLLECTION.new TextLiteral("err_remote_jar_not_found", "Command: {0} - the JAR file does not exists on the remote system.");

    /**
     * Takes four arguments in order: driver name, version string, major and minor number. For
     * example ("D", "2.1", 2, 1) gives "Loaded JDBC driver 'D'. Version: '2.1' (major:2 minor:1)".
     */
    public static final TextLiteral MSG_DRIVER_INFO = COLLECTION.new TextLiteral("msg_driver_info", "Loaded JDBC driver '{0}'. Version: '{1}' (major:{2} minor:{3})");

    /**
     * {0} is the URL tried and {1} the failure reason.
     */
    public static final TextLiteral MSG_CONNECTION_FAILED = COLLECTION.new TextLiteral("msg_connection_failed", "Connection to the Hive (with URL {0}) failed: {1}");

    /**
     * Fixed text with no placeholders, reported once the Hive connection is up.
     */
    public static final TextLiteral DBG_CONNECTED = COLLECTION.new TextLiteral("dbg_connected", "Connected to the Hive.");

    /**
     * Fixed progress texts for the schema and classifier loading phases.
     */
    public static final TextLiteral MSG_LOADING_SCHEMAS = COLLECTION.new TextLiteral("msg_loading_schemas", "Loading schemas");

    public static final TextLiteral MSG_LOADING_CLASSIFIERS = COLLECTION.new TextLiteral("msg_loading_classifiers", "Loading classifiers");

    /**
     * {0} names the source the metadata is read from.
     */
    public static final TextLiteral MSG_LOADING_METADATA_FROM_DBMS = COLLECTION.new TextLiteral("msg_loading_metadata_from_dbms", "Loading metadata from '{0}'.");

    /**
     * Placeholders appear out of order in the text: {0} parent kind, {1} parent name, {2} child
     * kind, {3} child name. For example ("schema", "sales", "table", "orders") gives "There
     * already exists a table with the name 'orders' in the parent schema 'sales'".
     */
    public static final TextLiteral ERR_NAME_COLLISION = COLLECTION.new TextLiteral("err_name_collision", "There already exists a {2} with the name '{3}' in the parent {0} '{1}'");

	/**
	 * Fixed progress texts for the model-building steps that follow loading.
	 */
	public static final TextLiteral MSG_SET_MODELPROP = COLLECTION.new TextLiteral("msg_set_modelprop", "Setting model properties");

    public static final TextLiteral MSG_CREATING_METAORIGIN = COLLECTION.new TextLiteral("msg_creating_metaorigin", "Creating meta origin");

    /**
     * {0} is the count of items being created; 12 gives "Creating classifiers (12 items)". The
     * features and view-statement messages below use {0} the same way.
     */
    public static final TextLiteral MSG_CREATING_CLASSFIERS = COLLECTION.new TextLiteral("msg_creating_classfiers", "Creating classifiers ({0} items)");

    public static final TextLiteral MSG_CREATING_FEATURES = COLLECTION.new TextLiteral("msg_creating_features", "Creating features ({0} items)");

    /**
     * Here {0} counts index members rather than indexes, so one index on three columns would be
     * reported as 3.
     */
    public static final TextLiteral MSG_CREATING_INDEXES = COLLECTION.new TextLiteral("msg_creating_indexes", "Creating indexes ({0} index members)");

    public static final TextLiteral MSG_CREATING_STATEMENT = COLLECTION.new TextLiteral("msg_creating_statement", "Init views statement ({0} items)");

    /**
     * {0} is the name of a schema that holds nothing and is therefore left out.
     */
    public static final TextLiteral WRN_EMPTY_DATASCHEMA = COLLECTION.new TextLiteral("wrn_empty_dataschema", "The empty database schema '{0}' is ignored.");

	/**
	 * Fixed texts for driver-loading, schema-access and schema-list failures; none of them takes
	 * an argument.
	 */
	public static final TextLiteral MSG_LOAD_DRIVER_FAILED = COLLECTION.new TextLiteral("msg_load_driver_failed", "The JDBC driver could not be loaded. Please see the bridge information.");

	public static final TextLiteral WRN_NO_AVAILABLE_SCHEMES = COLLECTION.new TextLiteral("wrn_no_available_schemes", "Cannot access any schema in the database. Please change the user access rights and try again.");

	public static final TextLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = COLLECTION.new TextLiteral("msg_schemas_list_load_failed", "Could not load schema list.");

	/**
	 * Fixed texts for the connection test and its failure.
	 */
	public static final TextLiteral MSG_TEST_EXECUTED = COLLECTION.new TextLiteral("msg_test_executed", "Testing the database connection");

	public static final TextLiteral MSG_CONNECTION_TEST_FAILED = COLLECTION.new TextLiteral("msg_connection_test_failed", "Could not open the database driver connection.");

	public static final TextLiteral MSG_LOADING_INDEXES = COLLECTION.new TextLiteral("msg_loading_indexes", "Loading indexes");

	/**
	 * {0} carries the exception message; the text ends with a period after it.
	 */
	public static final TextLiteral SQL_EXCEPTION = COLLECTION.new TextLiteral("sql_exception", "SqlException was thrown: {0}.");

	/**
	 * Three arguments: how many objects, what kind in plural, and how many tasks; (12, "tables",
	 * 4) gives "Start to load 12 hive tables in 4 parallel tasks".
	 */
	public static final TextLiteral MSG_START_PARALLEL_TASK = COLLECTION.new TextLiteral("msg_start_parallel_task", "Start to load {0} hive {1} in {2} parallel tasks");

	/**
	 * {0} is the export directory whose existing contents cause the zip option to be ignored.
	 */
	public static final TextLiteral WRN_NON_EMPTY_EXPORT_DIRECTORY = COLLECTION.new TextLiteral("wrn_non_empty_export_directory", "The Directory '{0}' is not empty - option 'zip' will be ignored");

	/**
	 * {0} is the external connection file and {1} the table whose location clashed.
	 */
	public static final TextLiteral ERR_LOCATION_COLLISION = COLLECTION.new TextLiteral("err_location_collision", "External connection file '{0}' for table '{1}' could not be created due to location conflicts.");

	/**
	 * {0} is the number of databases in scope and {1} the number re-imported; (10, 3) gives "The
	 * import scope includes 10 databases. 3 of them are re-imported."
	 */
	public static final TextLiteral MSG_SCHEMAS_ARE_CHANGED = COLLECTION.new TextLiteral("msg_schemas_are_changed", "The import scope includes {0} databases. {1} of them are re-imported.");

	/**
	 * {0} names the model that failed and {1} gives the error text.
	 */
	public static final TextLiteral ERR_FAILED_IMPORT_MODEL = COLLECTION.new TextLiteral("err_failed_import_model", "The model '{0}' import failed. Error: {1}");

	/**
	 * Looks a literal up by its string key instead of through a field, passing the key unchanged
	 * to COLLECTION.getLiteral; since keys are lower-case field names, get("msg_loading_indexes")
	 * asks for the same key that MSG_LOADING_INDEXES was created with.
	 */
	public static final TextLiteral get(String pKey) {
		return COLLECTION.getLiteral(pKey);
	}

}
