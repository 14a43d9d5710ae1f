/*
 * Defines the shared English texts that bridges use: specification sections, parameter names and
 * help, enumeration labels, and log and status messages. Each text is a keyed literal in one
 * collection named BridgeLib. Class initialisation first builds the single private collection
 * instance, then creates every public constant as a TextLiteral bound to that instance with a
 * lookup key and a default text. The texts can be reached through the constants or, by key string,
 * through get. Many texts point to other keys here in the form ${BridgeLib.key}, and many messages
 * carry numbered placeholders such as {0}.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends TextLiteralCollection so that its inner TextLiteral type can be created against an
 * instance of this class. Beyond that, the class adds only the private constructor, the constant
 * fields and the static lookup by key.
 */
public class BridgeLibLiterals extends TextLiteralCollection {

	/**
	 * Private, so no outside code can create a second collection. The only instance is the one
	 * stored in COLLECTION during static initialisation, and every literal below is attached to
	 * it.
	 */
	private BridgeLibLiterals() {
		// The collection name passed up is the same word used as the prefix in the
		// ${BridgeLib.key} references inside the texts below. Keep the two in step if either one
		// changes.
		super("BridgeLib");
	}
	
	/**
	 * Must stay declared above every literal. Static field initialisers run in textual order, and
	 * a qualified inner-class creation such as COLLECTION.new TextLiteral(...) throws
	 * NullPointerException while its qualifying reference is still null. If this field sat below
	 * the first literal, class initialisation would fail and the class could not be used at all.
	 */
	private static TextLiteralCollection COLLECTION = new BridgeLibLiterals();

	/**
	 * Each constant passes a lowercase key first and the default English text second. The key is
	 * the string that references in other texts use: ${BridgeLib.import_bridge_name} in the
	 * disclaimers and descriptions below names this entry.
	 */
	public final static TextLiteral IMPORT_BRIDGE_NAME = COLLECTION.new TextLiteral("import_bridge_name", "bridge");
	/**
	 * Same default text as the import name but under its own key, so the two wordings can be
	 * changed separately. None of the texts in this class refers to export_bridge_name; the
	 * references all use the import name.
	 */
	public final static TextLiteral EXPORT_BRIDGE_NAME = COLLECTION.new TextLiteral("export_bridge_name", "bridge");
	/**
	 * Nine numbered placeholders, {0} through {8}, are spread over five lines separated by \n
	 * escapes. Code that formats this text has to supply nine values in exactly that positional
	 * order.
	 */
	public final static TextLiteral BRIDGE_SPEC_COMMON_SPECIFICATIONS = COLLECTION.new TextLiteral("bridge_spec_common_specifications", "SPECIFICATIONS\nTool: {0} / {1} version {2} via {3}\nSee {4}\nMetadata: [{5}] {6}\nComponent: {7} version {8}");
	/**
	 * Refers to the bridge four times through the import_bridge_name key rather than a fixed word,
	 * so editing that one entry changes the wording here too. The pieces joined with + are all
	 * string literals, so the compiler folds them into one constant. The only line breaks in the
	 * text are the \n escapes at the ends of the pieces.
	 */
	public final static TextLiteral BRIDGE_SPEC_COMMON_DISCLAIMER = COLLECTION.new TextLiteral("bridge_spec_common_disclaimer", "DISCLAIMER\nThis ${BridgeLib.import_bridge_name} requires internet access to download third-party libraries:\n"
			+ "- such as https://repo.maven.apache.org/maven2/ to download open source third-party libraries,\n"
			+ "- and more sites for other third-party software such as database specific jdbc drivers.\n\n"
			+ "The downloaded third-party libraries are stored into $HOME/data/download/MIMB/\n"
			+ "- If https fails, the ${BridgeLib.import_bridge_name} then tries with http.\n"
			+ "- If a proxy is used to access internet, you must configure that proxy in the JRE (see the -j option in the Miscellaneous parameter).\n"
			+ "- If the ${BridgeLib.import_bridge_name} does not have full access to internet, that $HOME/data/download/MIMB/ directory can be copied from another server with internet access "
			+ "where the command $HOME/bin/MIMB.sh (or .bat) -d can be used to download all third-party libraries used by all bridges at once.\n\n"
			+ "By running this ${BridgeLib.import_bridge_name}, you hereby acknowledge responsibility for the license terms and any potential security vulnerabilities from these downloaded third-party software libraries.");
	/**
	 * The overview, requirements, authentication, permissions and FAQ headers are single uppercase
	 * words or phrases kept as separate keys, so each section title can be changed on its own.
	 */
	public final static TextLiteral BRIDGE_SPEC_COMMON_OVERVIEW_HEADER = COLLECTION.new TextLiteral("bridge_spec_common_overview_header", "OVERVIEW");
	public final static TextLiteral BRIDGE_SPEC_COMMON_REQUIREMENTS_HEADER = COLLECTION.new TextLiteral("bridge_spec_common_requirements_header", "REQUIREMENTS");
	public final static TextLiteral BRIDGE_SPEC_COMMON_AUTHENTICATION_METHODS_HEADER = COLLECTION.new TextLiteral("bridge_spec_common_authentication_methods_header", "AUTHENTICATION");
	public final static TextLiteral BRIDGE_SPEC_COMMON_PERMISSIONS_HEADER = COLLECTION.new TextLiteral("bridge_spec_common_permissions_header", "PERMISSIONS");
	/**
	 * Read-only disclaimer that uses the import name twice. It pairs with the database disclaimer
	 * that follows, which opens with "However" and so reads as a continuation of this text.
	 */
	public final static TextLiteral BRIDGE_SPEC_COMMON_PERMISSIONS_READ_ONLY_DISCLAIMER = COLLECTION.new TextLiteral("bridge_spec_common_permissions_read_only_disclaimer", "Any ${BridgeLib.import_bridge_name} is warranted to be read only and only extracts metadata. Therefore the user of this ${BridgeLib.import_bridge_name} requires much less permissions than classic users needing to read/write data.");
	/**
	 * Uses the import name three times. The blank line between its two paragraphs comes from the
	 * \n\n escape pair inside the single literal.
	 */
	public final static TextLiteral BRIDGE_SPEC_COMMON_PERMISSIONS_DATABASE_DISCLAIMER = COLLECTION.new TextLiteral("bridge_spec_common_permissions_database_disclaimer", "However, this ${BridgeLib.import_bridge_name} needs a user with (read only) access to system tables in order to access advanced metadata such as the SQL of views or stored procedures which are not implemented in the metadata portion of the JDBC driver, therefore the Database Administrator (DBA) needs to be involved in order get the proper user with enough permissions.\n\nNote that there are no specific instructions as to what are the minimal set of permissions required as it varies from different database types and versions. In order to ensure that this ${BridgeLib.import_bridge_name} is working properly, one must first import using this ${BridgeLib.import_bridge_name} with a FULL Sys Admin type username (all permissions), i.e., the same type of username that is used to create and maintain the DB. Once this ${BridgeLib.import_bridge_name} is working properly against a given DB, then the DBA may create a user with lesser privileges that still produce a successful result.");
	public final static TextLiteral BRIDGE_SPEC_COMMON_FAQ_HEADER = COLLECTION.new TextLiteral("bridge_spec_common_faq_header", "FREQUENTLY ASKED QUESTIONS");
	/**
	 * Unlike the plain headers above, this header and the support header carry body text after
	 * their first \n. Only the first line is the heading itself.
	 */
	public final static TextLiteral BRIDGE_SPEC_COMMON_LIMITATIONS_HEADER = COLLECTION.new TextLiteral("bridge_spec_common_limitations_header", "LIMITATIONS\nRefer to the current general known limitations at http://docs.example/Products/MIMB/MIMBKnownLimitations.html or bundled in Documentation/ReadMe/MIMBKnownLimitations.html");
	/**
	 * The debug log level and the -backup option named here are described again in the model
	 * import options text. Keep the two descriptions consistent when either one changes.
	 */
	public final static TextLiteral BRIDGE_SPEC_COMMON_SUPPORT_HEADER = COLLECTION.new TextLiteral("bridge_spec_common_support_header", "SUPPORT\nProvide a trouble shooting package with:\n- the debug log (can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6)\n- the metadata backup if available (can be set in the Miscellaneous parameter with -backup option, although this common option is not implemented on all bridges for technical reasons).");
	/**
	 * The double underscore at the start of the display name sets this parameter apart from the
	 * user-facing names that follow. Its description calls the value internal and semicolon
	 * delimited.
	 */
	public final static TextLiteral BP_CONNECTIONS_LIST_NAME = COLLECTION.new TextLiteral("bp_connections_list_name", "__Connection list");
	public final static TextLiteral BP_CONNECTIONS_LIST_DESC = COLLECTION.new TextLiteral("bp_connections_list_desc", "Internal semicolon delimited list of connection names and their data types.");
	/**
	 * Parameter entries come in name, description and sometimes default triples, with keys that
	 * share a prefix and end in _name, _desc or _default.
	 */
	public final static TextLiteral BP_INCREMENTAL_IMPORT_NAME = COLLECTION.new TextLiteral("bp_incremental_import_name", "Incremental import");
	/**
	 * The 'True' and 'False' headings inside the description match the labels of the boolean
	 * enumeration entries further down. The text points to the -cache.clear option, which the
	 * model import options text documents in full.
	 */
	public final static TextLiteral BP_INCREMENTAL_IMPORT_DESC = COLLECTION.new TextLiteral("bp_incremental_import_desc", "Incremental import only extracts what has changed since the last import. The initial full metadata harvesting (model import) of a very large source system can take a long time. However the extracted metadata are organized as a multi-model, where each model is a unit of change (e.g. Schema of a RDBMS server, or report of BI server). Subsequent model imports are dramatically faster than the initial import as this ${BridgeLib.import_bridge_name} will automatically try to detect changes in the source system, in order to only process the modified, added or deleted models and reuse all unchanged metadata from the model cache. Note however that the detection of change is more or less efficient depending on the sources system: e.g. BI servers can quickly provide the list of new, modified or deleted reports, but not all data stores offer a schema level change detection.\n\n'True'\nImport only the changes made since the last import\n\n'False'\nimport all metadata. This option is required after upgrading the ${BridgeLib.import_bridge_name} in particular to take full advantage of any additional metadata coverage.\n\nFor debugging purpose, the option -cache.clear of the Miscellaneous parameter can be used to clear one model from the cache which is located (by default) in: $HOME/data/MIMB/cache/<BridgeId>/<ModelId>");
	public final static TextLiteral BP_WORKER_THREADS_NAME = COLLECTION.new TextLiteral("bp_worker_threads_name", "Multiple threads");
	/**
	 * The description sets the rules: a blank value means the count is computed between 1 and 6,
	 * and a numeric value of at least 1 is used as given. Any other value falls back to 1 with a
	 * warning. For example, an entry of 0 is invalid under these rules, so the invalid worker
	 * threads message further down would report '0' and use 1.
	 */
	public final static TextLiteral BP_WORKER_THREADS_DESC = COLLECTION.new TextLiteral("bp_worker_threads_desc", "Number of  worker threads to harvest metadata asynchronously.\n\n- Leave the parameter blank to have the ${BridgeLib.import_bridge_name} compute the value, between 1 and 6, based on JVM architecture and number of available CPU cores.\n\n- Specify a numeric value greater or equal to 1 to provide the actual number of threads.\nIf the value specified is invalid, a warning will be issued and 1 will be used instead.\nIf you experience out of memory conditions when harvesting metadata asynchronously, experiment with smaller numbers.\nIf your machine has a lot of available memory (e.g. 10 Gb or more), you can try larger numbers when harvesting many documents at once.\nNote that setting the number too high can actually decrease the performance due to resource contention.");
	/**
	 * Empty default text, which matches the description's case where a blank value lets the bridge
	 * compute the thread count itself.
	 */
	public final static TextLiteral BP_WORKER_THREADS_DEFAULT = COLLECTION.new TextLiteral("bp_worker_threads_default", "");
	public final static TextLiteral BP_JAVA_OPTIONS_NAME = COLLECTION.new TextLiteral("bp_java_options_name", "Java options");
	/**
	 * Inside the Java literal, each \\ stands for one backslash, so the displayed Windows paths
	 * show single backslashes. Each option example sits on its own line through \n escapes.
	 */
	public final static TextLiteral BP_JAVA_OPTIONS_DESC = COLLECTION.new TextLiteral("bp_java_options_desc", "Specify here the Java options that should be used to run the Java Virtual Machine.\n\nMemory options:\n-Xmx1G\n-Xms1024m\n\nWindows ActiveDirectory login and Kerberos options:\n-Djava.security.auth.login.config=C:\\Windows\\bscLogin.conf\n-Djava.security.krb5.conf=C:\\Windows\\krb5.ini");
	public final static TextLiteral BP_JAVA_OPTIONS_DEFAULT = COLLECTION.new TextLiteral("bp_java_options_default", "");
	public final static TextLiteral BP_CONNECTION_NAME = COLLECTION.new TextLiteral("bp_connection_name", "Connection");
	/**
	 * According to the description, an empty value with several connections in the source selects
	 * the connection with the most objects. The empty default below therefore leads to that
	 * selection.
	 */
	public final static TextLiteral BP_CONNECTION_DESC = COLLECTION.new TextLiteral("bp_connection_desc", "Allows selecting a connection by name, if the source model contains multiple database connections.\nIf the source model contains multiple connections and this parameter value is left empty, the connection with the most objects is selected.");
	public final static TextLiteral BP_CONNECTION_DEFAULT = COLLECTION.new TextLiteral("bp_connection_default", "");
	/**
	 * Composite text made only of references: the intro, Java, model and connection sections, in
	 * that order, separated by blank lines. The references are plain strings rather than Java
	 * field references, so the later declaration of those entries in this class does not matter to
	 * the compiler.
	 */
	public final static TextLiteral BP_MISC_COMMON_IMPORT_OPTIONS = COLLECTION.new TextLiteral("bp_misc_common_import_options", "${BridgeLib.bp_misc_common_intro}\n\n${BridgeLib.bp_misc_common_java}\n\n${BridgeLib.bp_misc_common_model}\n\n${BridgeLib.bp_misc_common_connection}");
	/**
	 * Nests the full import options text and then appends the ETL section. The ETL variant
	 * therefore covers five sections in this order: intro, Java, model, connection, ETL.
	 */
	public final static TextLiteral BP_MISC_COMMON_ETL_IMPORT_OPTIONS = COLLECTION.new TextLiteral("bp_misc_common_etl_import_options", "${BridgeLib.bp_misc_common_import_options}\n\n${BridgeLib.bp_misc_common_etl}");
	/**
	 * The export variant has only the intro and Java sections; the model, connection and ETL
	 * sections apply to imports only.
	 */
	public final static TextLiteral BP_MISC_COMMON_EXPORT_OPTIONS = COLLECTION.new TextLiteral("bp_misc_common_export_options", "${BridgeLib.bp_misc_common_intro}\n\n${BridgeLib.bp_misc_common_java}");
	/**
	 * Explains the shared syntax: options start with a dash, some may repeat, and the whole list
	 * can instead come from a .txt file. In that case the file name must be the parameter's only
	 * value. The ${MODEL_BRIDGE_HOME} reference has no BridgeLib prefix, so it does not name an
	 * entry of this collection.
	 */
	public final static TextLiteral BP_MISC_COMMON_INTRO = COLLECTION.new TextLiteral("bp_misc_common_intro", "INTRODUCTION\nSpecify miscellaneous options starting with a dash and optionally followed by parameters, e.g.\n-connection.cast MyDatabase1=\"SQL Server\" \nSome options can be used multiple times if applicable, e.g.\n-connection.rename NewConnection1=OldConnection1 -connection.rename NewConnection2=OldConnection2;\nAs the list of options can become a long string, it is possible to load it from a file which must be located in ${MODEL_BRIDGE_HOME}\\data\\MIMB\\parameters and have the extension .txt. In such case, all options must be defined within that file as the only value of this parameter, e.g.\nETL/Miscellaneous.txt");
	/**
	 * Each option lists the short form it replaced in parentheses, for example -java.memory
	 * replacing -m. The text requires -java.parameters to come last, because everything after it
	 * is passed to the JRE unchanged. Backslashes and quotes inside the Windows path example are
	 * escaped as \\ and \".
	 */
	public final static TextLiteral BP_MISC_COMMON_JAVA = COLLECTION.new TextLiteral("bp_misc_common_java", "JAVA ENVIRONMENT OPTIONS\n-java.memory <Java Memory's maximum size> (previously -m) \n1G by default on 64bits JRE or as set in conf/conf.properties, e.g.\n-java.memory 8G\n-java.memory 8000M\n\n-java.parameters <Java Runtime Environment command line options> (previously -j)\nThis option must be the last one in the Miscellaneous parameter as all the text after -java.parameters is passed \"as is\" to the JRE, e.g.\n-java.parameters -Dname=value -Xms1G\nThe following option must be set when a proxy is used to access internet (this is critical to access  https://repo.maven.apache.org/maven2/ and exceptionally a few other tool sites) in order to download the necessary third-party software libraries.\nNote: The majority of proxies are concerned with encrypting (HTTPS) the outside (of the company) traffic and trust the inside traffic that can access proxy over HTTP. In this case, an HTTPS request reaches the proxy over HTTP where the proxy HTTPS-encrypts it. \n-java.parameters -java.parameters -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=3128 -Dhttp.proxyUser=user -Dhttp.proxyPassword=pass \n\n-java.executable <Java Runtime Environment full path name> (previously -jre)\nIt can be an absolute path to javaw.exe on Windows or a link/script path on Linux, e.g.\n-java.executable \"c:\\Program Files\\Java\\jre\\bin\\javaw.exe\"\n\nSome API based bridges (e.g. JDBC) may require a SSL / TLS based secure connection, no setup is needed when using an official certificate signed by a Certificate Authority (CA). However, when using a self signed certificate, then such a certificate needs to be imported in your java environment (before restarting your Java application) typically as follows:\ncd $JAVA_HOME/jre/lib/security\nmv jssecacerts jssecacerts.old\n$JAVA_HOME/bin/keytool -importkeystore -srckeystore {your_keystore} -keystore jssecacerts\n\n-environment.variable <name>=<value> (previously -v)\nNone by default, e.g.\n-environment.variable var2=\"value2 with spaces\"");
	/**
	 * Covers model naming, pre and post scripts, cache clearing and backup. The two sentences on
	 * -cache.clear describe when a new version is created: with no model change, a new version
	 * appears only when the cache was cleared.
	 */
	public final static TextLiteral BP_MISC_COMMON_MODEL = COLLECTION.new TextLiteral("bp_misc_common_model", "MODEL IMPORT OPTIONS\n-model.name <model name>\nOverride the model name, e.g.\n-model.name \"My Model Name\"\n\n-prescript <script name> \nThis option allows running a script before the bridge execution. \nThe script must be located in the bin directory (or as specified with M_SCRIPT_PATH in conf/conf.properties), and have .bat or .sh extension.\nThe script path must not include any parent directory symbol (..).\nThe script should return exit code 0 to indicate success, or another value to indicate failure.\nFor example:\n-prescript \"script.bat arg1 arg2\"\n\n-postscript <script name>\nThis option allows running a script after successful execution of the bridge. \nThe script must be located in the bin directory (or as specified with M_SCRIPT_PATH in conf/conf.properties), and have .bat or .sh extension.\nThe script path must not include any parent directory symbol (..).\nThe script should return exit code 0 to indicate success, or another value to indicate failure.\nFor example:\n-postscript \"script.bat arg1 arg2\"\n \n-cache.clear\nClears the cache before the import, and therefore will run a full import without incremental harvesting.\n\nIf the model was not changed and the -cache.clear parameter is not used (incremental harvesting), then a new version will not be created.\nIf the model was not changed and the -cache.clear parameter is set (full source import instead of incremental), then a new version will be created.\n\n-backup <directory>\nThis option allows to save the bridge input metadata for further troubleshooting. The provided <directory> must be empty.\n\nThe primary use of this option is for data store import bridges, in particular JDBC based database import bridges.\n\nNote that this option is not operational on some bridges including:\n- File based import bridges (as such input files can be used instead)\n- DI/BI repository import bridges (as the tool's repository native backup can be used instead)\n- Some API based import bridges (e.g. COM based) for technical reasons.");
	/**
	 * The list of cast targets is indented by one space per line. The text names -c, -cd and -cs
	 * as the legacy options these connection options replace. The rename examples show that
	 * several old names can map to one new name, which merges those connections.
	 */
	public final static TextLiteral BP_MISC_COMMON_CONNECTION = COLLECTION.new TextLiteral("bp_misc_common_connection", "DATA CONNECTION OPTIONS\nData Connections are produced by the import bridges typically from ETL/DI and BI tools to refer to the source and target data stores they use. These data connections are then used by metadata management tools to connect them (metadata stitching) to their actual data stores (e.g. databases, file system, etc.) in order to produce the full end to end data flow lineage and impact analysis. The name of each data connection is unique by import model. The data connection names used within DI/BI design tools are used when possible, otherwise connection names are generated to be short but meaningful such as the database / schema name, the file system path, or Uniform Resource Identifier (URI).  The following options allows to manipulate connections. These options replaces the legacy options -c, -cd, and -cs.\n\n-connection.cast ConnectionName=ConnectionType\nCasts a generic database connection (e.g. ODBC/JDBC) to a precise database type (e.g. ORACLE) for SQL Parsing, e.g.\n-connection.cast \"My Database\"=\"SQL SERVER\".\nThe list of supported data store connection types includes:\n ACCESS\n CASSANDRA\n DB2\n DENODO\n HIVE\n MYSQL\n NETEZZA\n ORACLE\n POSTGRESQL\n PRESTO\n REDSHIFT\n SALESFORCE\n SAP HANA\n SNOWFLAKE\n SQL SERVER\n SYBASE\n TERADATA\n VECTORWISE\n VERTICA \n\n-connection.rename OldConnection=NewConnection\nRenames an existing connection to a new name, e.g.\n-connection.rename OldConnectionName=NewConnectionName\nMultiple existing database connections can be renamed and merged into one new database connection, e.g.\n-connection.rename MySchema1=MyDatabase -connection.rename MySchema2=MyDatabase\n\n-connection.split oldConnection.Schema1=newConnection\nSplits a database connection into one or multiple database connections.\nA single database connection can be split into one connection per schema, e.g.\n-connection.split MyDatabase\nAll database connections can be split into one connection per schema, e.g.\n-connection.split *\nA database connection can be explicitly split creating a new database connection by appending a schema name to a database, e.g.\n-connection.split MyDatabase.schema1=MySchema1\n\n-connection.map SourcePath=DestinationPath\nMaps a source path to destination path. This is useful for file system connections when different paths points to the same object (directory or file).\nOn Hadoop, a process can write into a CSV file specified with the HDFS full path, but another process reads from a HIVE table implemented (external) by the same file specified using a relative path with default file name and extension, e.g.\n-connection.map /user1/folder=hdfs://host:8020/users/user1/folder/file.csv\nOn Linux, a given directory (or file) like /data can be referred to by multiple symbolic links like /users/john and /users/paul, e.g.\n-connection.map /data=/users/John -connection.map /data=/users/paul\nOn Windows, a given directory like C:\\data can be referred to by multiple network drives like M: and N:, e.g.\n-connection.map C:\\data=M:\\ -connection.map C:\\data=N:\\\n\n-connection.casesensitive ConnectionName\nOverrides the default case insensitive matching rules for the object identifiers inside the specified connection, provided the detected type of the data store by itself supports this configuration (e.g. Microsoft SQL Server, MySql etc.), e.g.\n-connection.casesensitive \"My Database\"");
	/**
	 * Each ETL option keeps its previous short name in parentheses. The XML transformation option
	 * is the only one here without a short name, and its text warns that it may slow down the
	 * import.
	 */
	public final static TextLiteral BP_MISC_COMMON_ETL = COLLECTION.new TextLiteral("bp_misc_common_etl", "ETL OPTIONS\nThese options are available on all ETL/DI tools and scripting import bridges in order to:\n- Process all SQL parsing\n- Build run time models from design models and runtime variables\n- Calculate run time summary lineage\n\n-etl.summary.add.ultimate (previously -ppus)\nAdds the ultimate runtime lineage summary (may generate a very large model).\n\n-etl.summary.only.ultimate (previously -ppsp)\nOnly produces the ultimate runtime lineage summary (may generate a very large model).\n\n-etl.connections.add.internal.design (previously -pppd)\nAdds the internal ETL design data connectors (needed for ETL conversion).\n\n-etl.connections.remove.input (previously -ri)\nRemoves all input (source) data connections (to reduce the size of the generated model).\n\n-etl.transformations.enable.xml\nThis option enables the parsing and support of XML transformations in DI/ETL import bridges such as Informatica PowerCenter, Informatica Developer, Microsoft SSIS, IBM DataStage, and Talend DI.\nIn case of Informatica, such XML transformations corresponds to the following PowerCenter features\nhttps://docs.informatica.com/data-integration/powercenter/10-5/xml-guide/midstream-xml-transformations.html\nhttps://docs.informatica.com/data-integration/powercenter/10-5/xml-guide/xml-source-qualifier-transformation.html\nNote that this option may significantly slow down the import.");
	/**
	 * Labels for the two boolean enumeration values. The True and False headings inside the
	 * incremental import description use the same words.
	 */
	public final static TextLiteral BOOLEAN_ENUM_VALUE_FALSE = COLLECTION.new TextLiteral("boolean_enum_value_false", "False");
	public final static TextLiteral BOOLEAN_ENUM_VALUE_TRUE = COLLECTION.new TextLiteral("boolean_enum_value_true", "True");
	/**
	 * Most encoding keys are built from the label by lowercasing it and replacing spaces, hyphens
	 * and parentheses with underscores. For example, 'Cyrillic (iso-8859-5)' becomes
	 * cyrillic__iso_8859_5_, with a double underscore where the space and opening parenthesis meet
	 * and a trailing one for the closing parenthesis.
	 */
	public final static TextLiteral BP_ENCODING_ENUM_CENTRAL_AND_EASTERN_EUROPEAN__ISO_8859_2_ = COLLECTION.new TextLiteral("bp_encoding_enum_central_and_eastern_european__iso_8859_2_", "Central and Eastern European (iso-8859-2)");
	public final static TextLiteral BP_ENCODING_ENUM_CENTRAL_AND_EASTERN_EUROPEAN__WINDOWS_1250_ = COLLECTION.new TextLiteral("bp_encoding_enum_central_and_eastern_european__windows_1250_", "Central and Eastern European (windows-1250)");
	public final static TextLiteral BP_ENCODING_ENUM_CHINESE_TRADITIONAL__BIG5_ = COLLECTION.new TextLiteral("bp_encoding_enum_chinese_traditional__big5_", "Chinese Traditional (big5)");
	public final static TextLiteral BP_ENCODING_ENUM_CHINESE_SIMPLIFIED__GB_18030_ = COLLECTION.new TextLiteral("bp_encoding_enum_chinese_simplified__gb_18030_", "Chinese Simplified (GB18030)");
	public final static TextLiteral BP_ENCODING_ENUM_CHINESE_SIMPLIFIED__GB_2312_ = COLLECTION.new TextLiteral("bp_encoding_enum_chinese_simplified__gb_2312_", "Chinese Simplified (GB2312)");
	public final static TextLiteral BP_ENCODING_ENUM_CYRILLIC__ISO_8859_5_ = COLLECTION.new TextLiteral("bp_encoding_enum_cyrillic__iso_8859_5_", "Cyrillic (iso-8859-5)");
	public final static TextLiteral BP_ENCODING_ENUM_CYRILLIC__WINDOWS_1251_ = COLLECTION.new TextLiteral("bp_encoding_enum_cyrillic__windows_1251_", "Cyrillic (windows-1251)");
	/**
	 * DOS, Japanese, Korean and the two UTF entries do not follow that pattern: their keys keep
	 * only a short form such as dos or utf_8, while the label still shows the charset in
	 * parentheses.
	 */
	public final static TextLiteral BP_ENCODING_ENUM_DOS = COLLECTION.new TextLiteral("bp_encoding_enum_dos", "DOS (ibm-850)");
	public final static TextLiteral BP_ENCODING_ENUM_GREEK__ISO_8859_7_ = COLLECTION.new TextLiteral("bp_encoding_enum_greek__iso_8859_7_", "Greek (iso-8859-7)");
	public final static TextLiteral BP_ENCODING_ENUM_GREEK__WINDOWS_1253_ = COLLECTION.new TextLiteral("bp_encoding_enum_greek__windows_1253_", "Greek (windows-1253)");
	public final static TextLiteral BP_ENCODING_ENUM_HEBREW__ISO_8859_8_ = COLLECTION.new TextLiteral("bp_encoding_enum_hebrew__iso_8859_8_", "Hebrew (iso-8859-8)");
	public final static TextLiteral BP_ENCODING_ENUM_HEBREW__WINDOWS_1255_ = COLLECTION.new TextLiteral("bp_encoding_enum_hebrew__windows_1255_", "Hebrew (windows-1255)");
	public final static TextLiteral BP_ENCODING_ENUM_JAPANESE = COLLECTION.new TextLiteral("bp_encoding_enum_japanese", "Japanese (shift_jis)");
	public final static TextLiteral BP_ENCODING_ENUM_KOREAN = COLLECTION.new TextLiteral("bp_encoding_enum_korean", "Korean (ks_c_5601-1987)");
	public final static TextLiteral BP_ENCODING_ENUM_THAI__TIS_620_ = COLLECTION.new TextLiteral("bp_encoding_enum_thai__tis_620_", "Thai (TIS620)");
	public final static TextLiteral BP_ENCODING_ENUM_THAI__WINDOWS_874_ = COLLECTION.new TextLiteral("bp_encoding_enum_thai__windows_874_", "Thai (windows-874)");
	public final static TextLiteral BP_ENCODING_ENUM_TURKISH__ISO_8859_9_ = COLLECTION.new TextLiteral("bp_encoding_enum_turkish__iso_8859_9_", "Turkish (iso-8859-9)");
	public final static TextLiteral BP_ENCODING_ENUM_TURKISH__WINDOWS_1254_ = COLLECTION.new TextLiteral("bp_encoding_enum_turkish__windows_1254_", "Turkish (windows-1254)");
	public final static TextLiteral BP_ENCODING_ENUM_UTF_8 = COLLECTION.new TextLiteral("bp_encoding_enum_utf_8", "UTF 8 (utf-8)");
	public final static TextLiteral BP_ENCODING_ENUM_UTF_16 = COLLECTION.new TextLiteral("bp_encoding_enum_utf_16", "UTF 16 (utf-16)");
	public final static TextLiteral BP_ENCODING_ENUM_WESTERN_EUROPEAN__ISO_8859_1_ = COLLECTION.new TextLiteral("bp_encoding_enum_western_european__iso_8859_1_", "Western European (iso-8859-1)");
	public final static TextLiteral BP_ENCODING_ENUM_WESTERN_EUROPEAN__ISO_8859_15_ = COLLECTION.new TextLiteral("bp_encoding_enum_western_european__iso_8859_15_", "Western European (iso-8859-15)");
	public final static TextLiteral BP_ENCODING_ENUM_WESTERN_EUROPEAN__WINDOWS_1252_ = COLLECTION.new TextLiteral("bp_encoding_enum_western_european__windows_1252_", "Western European (windows-1252)");
	/**
	 * The last two encoding labels name a behaviour rather than a charset, so they carry no
	 * parenthesised charset name.
	 */
	public final static TextLiteral BP_ENCODING_ENUM_LOCALE_ENCODING = COLLECTION.new TextLiteral("bp_encoding_enum_locale_encoding", "Locale encoding");
	public final static TextLiteral BP_ENCODING_ENUM_NO_ENCODING_CONVERSION = COLLECTION.new TextLiteral("bp_encoding_enum_no_encoding_conversion", "No encoding conversion");
	/**
	 * View lineage messages, with {0} the new schema and {1} the view whose SQL led to it. The
	 * warning for a missing schema states that no view lineage dependencies are built in that
	 * case.
	 */
	public final static TextLiteral MSG_NEW_SCHEMA_CREATED_FROM_SQL = COLLECTION.new TextLiteral("msg_new_schema_created_from_sql", "Creating a new schema '{0}' based on SQL statement in the view '{1}'.");
	public final static TextLiteral COM_API_NOT_REGISTERED = COLLECTION.new TextLiteral("com_api_not_registered", "Could not start the tool's COM API. Please make sure the selected version is correctly installed.");
	public final static TextLiteral WRN_CANNOT_DETECT_SCHEMA_FOR_VIEW = COLLECTION.new TextLiteral("wrn_cannot_detect_schema_for_view", "Could not find database schema '{0}' referenced by view '{1}'. View lineage dependencies will not be built.");
	/**
	 * The rename warning that follows reports the original name in {0} and the new name in {1}.
	 * The rename avoids a name collision in the design package.
	 */
	public final static TextLiteral MSG_NEW_CLASSIFIER_CREATED_FROM_SQL = COLLECTION.new TextLiteral("msg_new_classifier_created_from_sql", "Creating a new classifier '{0}' based on SQL statement in '{1}'.");
	public final static TextLiteral WRN_NEW_CLASSIFIER_CREATED_FROM_SQL_RENAMED = COLLECTION.new TextLiteral("wrn_new_classifier_created_from_sql_renamed", "Newly created classifier '{0}' was renamed to '{1}' to avoid name collision in the design package.");
	/**
	 * The two view warnings cover opposite cases. A view defined by both SQL and associations is
	 * skipped entirely, while a view with neither definition only has its lineage skipped.
	 */
	public final static TextLiteral WRN_VIEW_WITH_ASSOCIATION_AND_SQL = COLLECTION.new TextLiteral("wrn_view_with_association_and_sql", "Found View '{0}' that is defined by SQL query and associations at the same time. Skipping it.");
	public final static TextLiteral WRN_VIEW_WITHOUT_ASSOCIATION_OR_SQL = COLLECTION.new TextLiteral("wrn_view_without_association_or_sql", "Found View '{0}' without its SQL View definition therefore skipping its lineage.");
	public final static TextLiteral WRN_EXPRESSION_BASED_VIEW_ASSOCIATION = COLLECTION.new TextLiteral("wrn_expression_based_view_association", "Skipping expression based dependency for view field '{0}.{1}'");
	public final static TextLiteral WRN_FILE_NOT_FOUND = COLLECTION.new TextLiteral("wrn_file_not_found", "File '{0}' not found.");
	public final static TextLiteral WRN_FILE_NOT_OPENED = COLLECTION.new TextLiteral("wrn_file_not_opened", "Fail to open file '{0}'.");
	/**
	 * Start and finish messages for forward engineering a data model into a business intelligence
	 * model. The messages after them report each decision taken in between.
	 */
	public final static TextLiteral MSG_START_ROLAP_FORWARD_ENGINEERING = COLLECTION.new TextLiteral("msg_start_rolap_forward_engineering", "Forward engineering data model into business intelligence model.");
	public final static TextLiteral MSG_FINISH_ROLAP_FORWARD_ENGINEERING = COLLECTION.new TextLiteral("msg_finish_rolap_forward_engineering", "Finished forward engineering data model into business intelligence model.");
	/**
	 * Table roles come either from user input, as in these two messages, or from detection through
	 * foreign key relationships, as in the autodetect messages below. The two groups differ only
	 * in how the reason is worded.
	 */
	public final static TextLiteral MSG_ASSUMING_TABLE_DIMENSION_USER_INPUT = COLLECTION.new TextLiteral("msg_assuming_table_dimension_user_input", "Assuming table {0} is a dimension table based on user input.");
	public final static TextLiteral MSG_ASSUMING_TABLE_FACT_USER_INPUT = COLLECTION.new TextLiteral("msg_assuming_table_fact_user_input", "Assuming table {0} is a fact table based on user input.");
	public final static TextLiteral MSG_TABLE_HAS_DIMENSIONAL_ROLE = COLLECTION.new TextLiteral("msg_table_has_dimensional_role", "Using table {0} dimensional role '{1}'");
	/**
	 * The text itself states the measure rule: a non-key column of a fact table with a numeric
	 * datatype.
	 */
	public final static TextLiteral MSG_ASSUMING_COLUMN_MEASURE = COLLECTION.new TextLiteral("msg_assuming_column_measure", "Assuming column {0} is a measure (non-key column of a fact table with numeric datatype)");
	public final static TextLiteral MSG_CREATING_FACT_DIMENSION = COLLECTION.new TextLiteral("msg_creating_fact_dimension", "Creating fact dimension '{0}' for fact table {1}");
	public final static TextLiteral MSG_CREATING_DIMENSION = COLLECTION.new TextLiteral("msg_creating_dimension", "Creating dimension '{0}' for dimension table {1}");
	public final static TextLiteral MSG_CREATING_JOIN = COLLECTION.new TextLiteral("msg_creating_join", "Creating join between {0} and {1}");
	public final static TextLiteral MSG_CREATING_CUBE = COLLECTION.new TextLiteral("msg_creating_cube", "Creating cube '{0}'");
	/**
	 * Three autodetected roles are reported here: fact, dimension and outrigger. The following
	 * message reports that columns of an outrigger table are moved into a dimension.
	 */
	public final static TextLiteral MSG_AUTODETECT_FACT_TABLE = COLLECTION.new TextLiteral("msg_autodetect_fact_table", "Assuming table {0} is a fact table based on Foreign Key relationships");
	public final static TextLiteral MSG_AUTODETECT_DIMENSION_TABLE = COLLECTION.new TextLiteral("msg_autodetect_dimension_table", "Assuming table {0} is a dimension table based on Foreign Key relationships");
	public final static TextLiteral MSG_AUTODETECT_OUTRIGGER_TABLE = COLLECTION.new TextLiteral("msg_autodetect_outrigger_table", "Assuming table {0} is an outrigger table based on Foreign Key relationships");
	public final static TextLiteral MSG_MIGRATING_OUTRIGGER_TO_DIMENSION = COLLECTION.new TextLiteral("msg_migrating_outrigger_to_dimension", "Migrating columns of outrigger table {0} to dimension {1}");
	public final static TextLiteral MSG_FACT_TABLE_NOT_FOUND = COLLECTION.new TextLiteral("msg_fact_table_not_found", "Fact table '{0}' not found");
	/**
	 * The whole text is the single placeholder {0}, so the message shows exactly the one value
	 * supplied.
	 */
	public final static TextLiteral DBG_DEBUG = COLLECTION.new TextLiteral("dbg_debug", "{0}");
	public final static TextLiteral ERR_CANNOT_CREATE_TEMP_DIR = COLLECTION.new TextLiteral("err_cannot_create_temp_dir", "Could not create temporary directory in '{0}': {1}");
	public final static TextLiteral WRN_RENAMED_VIEW_ATTRIBUTE = COLLECTION.new TextLiteral("wrn_renamed_view_attribute", "The column '{0}' at position {1} of view '{2}' was renamed to avoid a name conflict.");
	/**
	 * Plugin and manifest messages. {0} is the plugin name in the found and not-found messages,
	 * while the manifest messages put the manifest in {0} and the plugin in {1}.
	 */
	public final static TextLiteral MSG_PLUGIN_NOT_FOUND = COLLECTION.new TextLiteral("msg_plugin_not_found", "Could not find Eclipse plugin '{0}'");
	public final static TextLiteral MSG_PLUGIN_FOUND = COLLECTION.new TextLiteral("msg_plugin_found", "Found eclipse plugin '{0}'");
	public final static TextLiteral CANNOT_INITIALIZE_OLE = COLLECTION.new TextLiteral("cannot_initialize_ole", "Could not initialize Windows COM/OLE API. Error code={0}");
	public final static TextLiteral SOME_JARS_NOT_FOUND = COLLECTION.new TextLiteral("some_jars_not_found", "Some jar files could not be located. Please ensure the selected version of the tool is correctly installed.");
	public final static TextLiteral DBG_EXTRA_PLUGIN_MAYBE_NEEDED = COLLECTION.new TextLiteral("dbg_extra_plugin_maybe_needed", "Additional Eclipse plugin '{0}' may be needed.");
	public final static TextLiteral DBG_EXTRA_PLUGIN_NOT_FOUND = COLLECTION.new TextLiteral("dbg_extra_plugin_not_found", "Additional Eclipse plugin '{0}' may be needed but could not be found.");
	public final static TextLiteral NO_MANIFEST = COLLECTION.new TextLiteral("no_manifest", "Could not find '{0}' of plugin '{1}'.");
	public final static TextLiteral ERROR_PARSING_MANIFEST = COLLECTION.new TextLiteral("error_parsing_manifest", "Error parsing manifest '{0}' of plugin '{1}'.");
	/**
	 * Three placeholders: the manifest in {0}, the plugin in {1} and the missing property in {2}.
	 */
	public final static TextLiteral MANIFEST_IS_MISSING_PROPERTY = COLLECTION.new TextLiteral("manifest_is_missing_property", "The manifest '{0}' of plugin '{1}' is missing property '{2}'.");
	public final static TextLiteral ERR_MISSING_REQUIRED_FILE = COLLECTION.new TextLiteral("err_missing_required_file", "Could not find required file: {0}");
	public final static TextLiteral ERR_CANNOT_OPEN_URL = COLLECTION.new TextLiteral("err_cannot_open_url", "Could not open URL '{0}'. Error message: '{1}'");
	/**
	 * Process control messages. Those with two placeholders put the PID in {0} and the error code
	 * in {1}.
	 */
	public final static TextLiteral ERR_FAILED_TO_CREATE_SEMAPHORE = COLLECTION.new TextLiteral("err_failed_to_create_semaphore", "Failed to create semaphore ({0}).");
	public final static TextLiteral ERR_PROCESS_WAS_ABORTED = COLLECTION.new TextLiteral("err_process_was_aborted", "Process was aborted");
	public final static TextLiteral ERR_FAILED_TO_LIST_PROCESSES = COLLECTION.new TextLiteral("err_failed_to_list_processes", "Failed to list processes ({0}).");
	public final static TextLiteral ERR_FAILED_TO_OPEN_PROCESS = COLLECTION.new TextLiteral("err_failed_to_open_process", "Failed to open process (PID={0}). Error code: {1}");
	public final static TextLiteral ERR_FAILED_TO_TERMINATE_PROCESS = COLLECTION.new TextLiteral("err_failed_to_terminate_process", "Failed to terminate process (PID={0}). Error code: {1}");
	public final static TextLiteral MSG_KILLING_PROCESS_TREE = COLLECTION.new TextLiteral("msg_killing_process_tree", "Killing MIMB process tree starting with PID={0}.");
	public final static TextLiteral MSG_KILLING_PROCESS = COLLECTION.new TextLiteral("msg_killing_process", "Killing process with PID={0}.");
	/**
	 * This message and the next cover a process that should not be terminated forcefully. The
	 * first reports asking that process to terminate, and the second is the process's own
	 * statement with its PID in {0}.
	 */
	public final static TextLiteral MSG_SENDING_STOP_PROCESS_MESSAGE = COLLECTION.new TextLiteral("msg_sending_stop_process_message", "Process with PID={0} should not be terminated forcefully. Asking the process to terminate.");
	public final static TextLiteral MSG_DO_NOT_KILL_ME = COLLECTION.new TextLiteral("msg_do_not_kill_me", "This process (PID={0}) should not be terminated forcefully.");
	public final static TextLiteral STS_PARSING_VIEWS = COLLECTION.new TextLiteral("sts_parsing_views", "Determining lineage for views...");
	/**
	 * Three placeholders: the export target in {0}, then the source of the imported metadata split
	 * over {1} and {2}.
	 */
	public final static TextLiteral ERR_INCOMPATIBLE_METADATA = COLLECTION.new TextLiteral("err_incompatible_metadata", "The current export bridge to '{0}' is not compatible with metadata imported from {1} {2}.");
	public final static TextLiteral ERR_FILE_NOT_WRITABLE = COLLECTION.new TextLiteral("err_file_not_writable", "The file '{0}' is not writable.");
	public final static TextLiteral STS_PARSING_PROCEDURES = COLLECTION.new TextLiteral("sts_parsing_procedures", "Parsing stored procedures arguments...");
	public final static TextLiteral WRN_VIEW_CANNOT_FIND_SOURCE = COLLECTION.new TextLiteral("wrn_view_cannot_find_source", "Could not find source classifier '{0}' in database schema '{1}' referenced by view '{2}'. View lineage dependencies will not be built.");
	public final static TextLiteral DBG_ERROR_COPYING_FILE = COLLECTION.new TextLiteral("dbg_error_copying_file", "An error occurred while copying file '{0}' to '{1}'");
	public final static TextLiteral ERR_UNABLE_TO_OPEN_INPUT_FILE = COLLECTION.new TextLiteral("err_unable_to_open_input_file", "Unable to open '{0}'. The error is: '{1}'");
	public final static TextLiteral WRN_INVALID_CHARACTER = COLLECTION.new TextLiteral("wrn_invalid_character", "This file contains unsupported binary characters. Replacing them with spaces");
	/**
	 * Build version messages. The one without a version takes only the component list in {0}; the
	 * versioned one puts the version in {0} and the list in {1}.
	 */
	public final static TextLiteral MITI_COMPONENT_EMPTY_BUILD_VERSION = COLLECTION.new TextLiteral("miti_component_empty_build_version", "MITI component(s) without build version: {0}");
	public final static TextLiteral MITI_COMPONENT_BUILD_VERSION = COLLECTION.new TextLiteral("miti_component_build_version", "MITI component(s) with build version '{0}': {1}");
	public final static TextLiteral WRN_DUPLICATE_COLUMN_NAME = COLLECTION.new TextLiteral("wrn_duplicate_column_name", "Entity '{0}' contains multiple attributes with identical physical name '{1}'. Deleting duplicates");
	public final static TextLiteral WRN_RUNNING_LOCAL_SERVICE = COLLECTION.new TextLiteral("wrn_running_local_service", "Bridge service is running under a local system account rather than a named account. This bridge may fail as a result. Please edit the service to run under a named account and restart it.");
	public final static TextLiteral WRN_INVALID_ENUMERATION_VALUE = COLLECTION.new TextLiteral("wrn_invalid_enumeration_value", "The enumeration value '{0}' of '{1}' is not unique. Deleting it.");
	/**
	 * Positional progress counter with completed tasks in {0} and the total in {1}. The values 3
	 * and 10 would read 'Completed 3/10 tasks.'
	 */
	public final static TextLiteral STS_TASKS_PROGRESS_INDICATOR = COLLECTION.new TextLiteral("sts_tasks_progress_indicator", "Completed {0}/{1} tasks.");
	public final static TextLiteral DBG_PROCESSING_REPORT_FIELDS = COLLECTION.new TextLiteral("dbg_processing_report_fields", "Optimizing report fields in '{0}'...");
	/**
	 * Matches the worker threads description: the rejected entry goes in {0} and the text says 1
	 * is assumed. The next two messages report an explicit maximum and a computed default
	 * respectively.
	 */
	public final static TextLiteral INVALID_WORKER_THREADS = COLLECTION.new TextLiteral("invalid_worker_threads", "Invalid number of worker threads specified: '{0}', assuming 1. See the parameter description in the bridge for more details on the value.");
	public final static TextLiteral NUM_WORKER_THREADS = COLLECTION.new TextLiteral("num_worker_threads", "Maximum number of worker threads: {0}");
	public final static TextLiteral AUTO_WORKER_THREADS = COLLECTION.new TextLiteral("auto_worker_threads", "Allocating up to {0} worker thread(s) by default");
	public final static TextLiteral DBG_ERROR_FILE_IS_DIR = COLLECTION.new TextLiteral("dbg_error_file_is_dir", "File '{0}' exists but is a directory");
	public final static TextLiteral STS_PARSING_DIMENSIONS = COLLECTION.new TextLiteral("sts_parsing_dimensions", "Determining lineage for dimensions...");
	public final static TextLiteral WRN_DIMENSION_WITHOUT_SQL = COLLECTION.new TextLiteral("wrn_dimension_without_sql", "Found dimension '{0}' without defining SQL query. Skipping it.");
	public final static TextLiteral WRN_REMOVING_INVALID_OBJECT = COLLECTION.new TextLiteral("wrn_removing_invalid_object", "Removing invalid object {0}");
	/**
	 * Unlike the earlier duplicate column warning, which reports deleting duplicates, this one
	 * reports renaming them. Both take the owner in {0} and the physical name in {1}.
	 */
	public final static TextLiteral WRN_RENAMING_DUPLICATE_COLUMN_NAME = COLLECTION.new TextLiteral("wrn_renaming_duplicate_column_name", "'{0}' contains multiple attributes with identical physical name '{1}'. Renaming duplicates");
	public final static TextLiteral STS_LOADING_JARS = COLLECTION.new TextLiteral("sts_loading_jars", "Loading jar files from '{0}'");
	/**
	 * Parameter file messages. They relate to loading miscellaneous options from a .txt file, as
	 * the intro text describes.
	 */
	public final static TextLiteral ERR_CANT_OPEN_PARAMETERS_FILE = COLLECTION.new TextLiteral("err_cant_open_parameters_file", "Cannot open parameters file '{0}'");
	public final static TextLiteral MSG_LOADING_VARS = COLLECTION.new TextLiteral("msg_loading_vars", "Loading parameters from file: '{0}'");
	public final static TextLiteral DBG_PARSING_PROCEDURE = COLLECTION.new TextLiteral("dbg_parsing_procedure", "Parsing stored procedure '{0}'...");
	public final static TextLiteral ERR_CANNOT_PARSE_EXPRESSION = COLLECTION.new TextLiteral("err_cannot_parse_expression", "The following error has been thrown while parsing an expression: '{0}'.");
	/**
	 * Process spawn messages. {0} is the process in each. The spawn failure adds the error code in
	 * {1} and the message in {2}, and the failed-process message puts the return code in {1}.
	 */
	public final static TextLiteral ERR_FAILED_TO_SPAWN_PROCESS = COLLECTION.new TextLiteral("err_failed_to_spawn_process", "Failed to spawn process '{0}'. Error code={1}. Message: {2}");
	public final static TextLiteral ERR_PROCESS_FAILED = COLLECTION.new TextLiteral("err_process_failed", "The process '{0}' failed with return code {1}.");
	/**
	 * The stdout and stderr captures each start on a new line, through the \n before {0}, so
	 * multi-line output is not joined onto the label.
	 */
	public final static TextLiteral MSG_PROCESS_STDOUT = COLLECTION.new TextLiteral("msg_process_stdout", "Process stdout log:\n{0}");
	public final static TextLiteral MSG_PROCESS_STDERR = COLLECTION.new TextLiteral("msg_process_stderr", "Process stderr log:\n{0}");
	public final static TextLiteral DBG_ERROR_DOWNLOADING_FROM_URL = COLLECTION.new TextLiteral("dbg_error_downloading_from_url", "Error downloading data from URL '{0}' : {1}");
	public final static TextLiteral DBG_OPTIONAL_JAR_NOT_FOUND = COLLECTION.new TextLiteral("dbg_optional_jar_not_found", "Optional jar {0} is not found");
	/**
	 * Two lookup-by-position warnings. The routine variant names the table in {1} and the routine
	 * in {2}, and the view variant names only the view in {1}.
	 */
	public final static TextLiteral WRN_CANNOT_FIND_FEATURE_BY_POSITION = COLLECTION.new TextLiteral("wrn_cannot_find_feature_by_position", "Could not find feature with position '{0}' in table '{1}' referenced by routine '{2}'.");
	public final static TextLiteral WRN_CANNOT_FIND_VIEWFEATURE_BY_POSITION = COLLECTION.new TextLiteral("wrn_cannot_find_viewfeature_by_position", "Could not find feature with position '{0}' in view '{1}'.");
	public final static TextLiteral DBG_ERROR_REMOVE_INVALID_CHARS = COLLECTION.new TextLiteral("dbg_error_remove_invalid_chars", "Could not replace invalid chars in the file '{0}' and save to '{1}'.");
	/**
	 * Empty-name attempts are reported with their context. An operation comes with its semantics
	 * and a view with its statement, each in {1}.
	 */
	public final static TextLiteral DBG_ATTRIBUTE_NO_NAME_OP = COLLECTION.new TextLiteral("dbg_attribute_no_name_op", "An attempt to create an attribute with empty name in operation '{0}'. Semantics: '{1}'.");
	public final static TextLiteral DBG_ATTRIBUTE_NO_NAME_VIEW = COLLECTION.new TextLiteral("dbg_attribute_no_name_view", "An attempt to create an attribute with empty name in view '{0}'. Statement: '{1}'.");
	public final static TextLiteral WRN_FAILED_TO_APPLY_DATATYPE = COLLECTION.new TextLiteral("wrn_failed_to_apply_datatype", "Failed to apply data type '{0}' for column {1}.{2}");
	public final static TextLiteral ERR_OPERATION_FAILED = COLLECTION.new TextLiteral("err_operation_failed", "The operation failed with error {0}'.");
	public final static TextLiteral WRN_UNSUPPORTED_MISC_PARAM = COLLECTION.new TextLiteral("wrn_unsupported_misc_param", "Unsupported miscellaneous option '{0}'.");
	public final static TextLiteral MSG_EXPORT_DONE_WHITOUTIMPORTING = COLLECTION.new TextLiteral("msg_export_done_whitoutimporting", "Export from '{0}' to '{1}' completed successfully. Import has been interrupted because miscellaneous option '-p' is specified.");
	/**
	 * The directory goes in {0}, and {1} is filled into the middle of the sentence, between
	 * 'already has' and 'with name'. The object whose name collides goes in {2}.
	 */
	public final static TextLiteral ERR_FILE_DIRECTORY_COLLISION = COLLECTION.new TextLiteral("err_file_directory_collision", "Directory cannot contain file and folder with the same name. The directory '{0}' already has {1} with name used in the object '{2}'.");
	public final static TextLiteral WRN_MISSING_FONTS = COLLECTION.new TextLiteral("wrn_missing_fonts", "Detected headless Linux preventing font based auto layout of diagrams, you must install fontconfig and libfontconfig1");
	/**
	 * A fixed description with no placeholders, attached to identifiers generated from JSON
	 * content so that key relationships exist in the resulting relational model.
	 */
	public final static TextLiteral FAKE_ID_DESCRIPTION = COLLECTION.new TextLiteral("fake_id_description", "Generated as part of the reverse engineering process from JSON-based content in order to ensure key relationships in the resulting relational model.");
	/**
	 * Two lineage option warnings on a feature. The first reports BY_POSITION with a position of
	 * -1, and the second reports BY_POSITION and BY_NAME set together.
	 */
	public final static TextLiteral WRN_NO_POSITION = COLLECTION.new TextLiteral("wrn_no_position", "The feature '{0}' has lineage option: BY_POSITION but position is -1.");
	public final static TextLiteral WRN_BY_NAME_AND_POSITION = COLLECTION.new TextLiteral("wrn_by_name_and_position", "The feature '{0}' has lineage option: BY_POSITION and BY_NAME.");
	public final static TextLiteral WRN_UNSUPPORTED_DB_TYPE_DEFAULT_APPLY = COLLECTION.new TextLiteral("wrn_unsupported_db_type_default_apply", "Unsupported database connection type '{0}' was ignored. Default was applied instead.");
	public final static TextLiteral WRN_FILEMERGED = COLLECTION.new TextLiteral("wrn_filemerged", "The file '{0}' is merged to partition directory '{1}'.");
	public final static TextLiteral WRN_PARTITIONCREATED = COLLECTION.new TextLiteral("wrn_partitioncreated", "The folder '{0}' is converted to partition directory.");
	/**
	 * Store type messages. The error reports that the connection model and store connection types
	 * differ, and the warning reports changing the connection model's type to match.
	 */
	public final static TextLiteral ERR_STORE_TYPE = COLLECTION.new TextLiteral("err_store_type", "Connection model '{0}' and Store connection '{1}' have different store types.");
	public final static TextLiteral WRN_STORE_TYPE = COLLECTION.new TextLiteral("wrn_store_type", "Changing store type of Connection model '{0}' to match store connection '{1}'.");
	public final static TextLiteral WRN_SYSTEM_TYPE = COLLECTION.new TextLiteral("wrn_system_type", "Missing system type on Connection model '{0}' will bet set to '{1}'.");
	/**
	 * The placeholders are interleaved. {0} and {2} are the two store connections, and {1} and {3}
	 * are their store types in the same order. Arguments must follow that numbering rather than
	 * the order in which the values appear in the sentence.
	 */
	public final static TextLiteral ERR_MERGE_CONNECTION_STORE_TYPE = COLLECTION.new TextLiteral("err_merge_connection_store_type", "Store Connections '{0}' and '{2}' have different store types '{1}' and '{3}' respectively.");
	/**
	 * Namespace element merge warnings. Each element's name is followed by a second value in
	 * parentheses: {1} after {0}, and {3} after {2}.
	 */
	public final static TextLiteral WRN_MERGE_NMELEMENTS_TYPE_CONFLICT = COLLECTION.new TextLiteral("wrn_merge_nmelements_type_conflict", "Namespace Elements '{0}'({1}) and '{2}' ({3}) cannot be merged correctly.");
	public final static TextLiteral WRN_MERGE_UNSUPPORTED_NMELEMENT = COLLECTION.new TextLiteral("wrn_merge_unsupported_nmelement", "Namespace Elements '{0}'({1}) cannot be merged correctly.");
	/**
	 * The start and finish debug messages for processing model connections take no placeholders.
	 */
	public final static TextLiteral DBG_START_PROCESSING_CONNECTIONS = COLLECTION.new TextLiteral("dbg_start_processing_connections", "Start Processing model connections.");
	public final static TextLiteral DBG_STOP_PROCESSING_CONNECTIONS = COLLECTION.new TextLiteral("dbg_stop_processing_connections", "Finished Processing model connections.");
	public final static TextLiteral DBG_DUPLICATE_JAR = COLLECTION.new TextLiteral("dbg_duplicate_jar", "Classpath contains duplicate jar {0}");

	
	/**
	 * Looks a literal up by key string in the single collection instance; what comes back for a
	 * key that no constant registered is decided by getLiteral. Calling this static method starts
	 * class initialisation, so the first call also creates every literal above before the lookup
	 * runs.
	 */
	public static final TextLiteral get(String name) {
		return COLLECTION.getLiteral(name);
	}
	
}
