/*
 * Holds the English text for a Microsoft SQL Server JDBC import as keyed TextLiteral objects:
 * three product descriptions, the name, description and default of each import parameter, and one
 * runtime message. One private instance of the collection is created first, and every literal is
 * built as an inner TextLiteral of that instance, so the static fields depend on it existing
 * before them. Callers either read a constant directly or fetch a literal by its string key
 * through get, which delegates to that same shared instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends TextLiteralCollection only to supply a collection name and a set of literals; it adds no
 * lookup logic of its own beyond the static get wrapper.
 */
public class JdbcSqlServerImportLiterals extends TextLiteralCollection {

    /**
     * Private so the only instance is the one held in COLLECTION; a second instance would own none
     * of the literals declared below, because each of them is created through COLLECTION.
     */
    private JdbcSqlServerImportLiterals() {
        // The name passed up is the collection's identifier and follows the same prefix style as
        // the placeholders in these texts, such as ${BridgeLib.import_bridge_name} or
        // ${JdbcCommonImport.bp_miscellaneous_desc}.
        super("JdbcSqlServerImport");
    }

    /**
     * Must stay declared above every TextLiteral field: static initializers run in source order,
     * and each later field evaluates COLLECTION.new TextLiteral(...), which would throw a
     * NullPointerException if COLLECTION were still null at that point.
     */
    private static TextLiteralCollection COLLECTION = new JdbcSqlServerImportLiterals();

    /**
     * Looks up a literal by its key string, the first constructor argument of each field below,
     * for example "bp_mssql_host_name" rather than the field name BP_MSSQL_HOST_NAME; what comes
     * back for an unknown key is whatever getLiteral returns.
     */
    public static final TextLiteralCollection.TextLiteral get(String key) {
        // Goes through the single shared instance, so a key resolves only against literals created
        // on COLLECTION.
        return COLLECTION.getLiteral(key);
    }

    // Bridge Specification
    public static final TextLiteral BRIDGE_SPEC_JDBCMICROSOFTSQLSERVER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcmicrosoftsqlserver_import_description", "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Microsoft SQL Server database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\n${BridgeLib.bridge_spec_common_requirements_header}\nSee the driver Location parameter for any JDBC driver requirements.\nSee the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n\nNote that SQL Server no longer supports TLS v1 and v1.1 and instead require TLS 1.2 for security reasons: In addition the JDK 11.0 disables any out of dates TLS versions such as 1.0 and 1.1 by default.\nhttps://support.microsoft.com/en-us/topic/kb3135244-tls-1-2-support-for-microsoft-sql-server-e4472ef8-90a9-13c1-e4d8-44aad198cdbe#:%7E:text=SQL%20Server%202019%20has%20the,to%20enable%20TLS%201.2%20support\nTherefore, if SQL Server cannot be upgraded to TLS 1.2, then the JDK 11 configuration must be modified by editing the file: /AppHome/jre/conf/security/java.security \nand remove \"TLSv1, TLSv1.1,\" in the following line:\n- jdk.tls.disabledAlgorithms=SSLv3, TLSv1, TLSv1.1, RC4, DES, MD5withRSA, \\\nwhich should then look like:\n- jdk.tls.disabledAlgorithms=SSLv3, RC4, DES, MD5withRSA, \\\n\n${BridgeLib.bridge_spec_common_authentication_methods_header}\nn/a\n\n${BridgeLib.bridge_spec_common_permissions_header}\n${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n\nIn case of the Microsoft SQL Server Database: \nThe user should have at least the VIEW DEFINITION permission and a permission to CONNECT to the database.\n\n${BridgeLib.bridge_spec_common_faq_header}\nQ: How to connect with Integrated Authentication On Windows?\nA: The JDBC URL specified in the Host parameter must include 'integratedSecurity=true' or other settings required by your configuration\nIn addition, copy the x64 version of mssql-jdbc_auth-<version>-<arch>.dll into the directory where the JDBC driver is installed that should match either the value of the 'driver location' parameter or the driver default folder '\\java\\Jdbc\\mssql'.\nPlease check the official Microsoft documentation for details:\nhttps://docs.microsoft.com/en-us/sql/connect/jdbc/building-the-connection-url?view=sql-server-2017#Connectingintegrated  \n\n${BridgeLib.bridge_spec_common_limitations_header}\n\nIf a schema is defined using a system role, the bridge simply recognizes that schema as a system object because it was actually created as a system object.\n\n${BridgeLib.bridge_spec_common_support_header}");
    /**
     * Azure SQL Database description; it points to the User parameter for permissions instead of
     * having a permissions section, and its limitations section warns about escape characters in
     * passwords.
     */
    public static final TextLiteral BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATABASE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcmicrosoftazuresqldatabase_import_description", "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Microsoft Azure SQL database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\n${BridgeLib.bridge_spec_common_requirements_header}\nSee the driver Location parameter for any JDBC driver requirements\nSee the User parameter for any user permission requirements.\n \n${BridgeLib.bridge_spec_common_faq_header}\nQ: How to connect with Integrated Authentication On Windows?\nA: The JDBC URL specified in the Host parameter must include 'integratedSecurity=true' or other settings required by your configuration\nIn addition, use 'Miscellaneous' option to specify path for required files as described on docs.microsoft.com.\n-Djava.library.path=C:\\Microsoft JDBC driver 6.4 for SQL Server\\sqljdbc_<version>\\enu\\auth\\x86\nhttps://docs.microsoft.com/en-us/sql/connect/jdbc/building-the-connection-url?view=sql-server-2017#Connectingintegrated\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\nDue to a limiation within Java, passwords should avoid using the \"escape\" characters such as the slash /.\n\n${BridgeLib.bridge_spec_common_support_header}");
    /**
     * Azure data warehouse description; the text matches the Azure SQL Database one except for the
     * product name and an empty limitations section, so an edit meant for both has to be made in
     * both strings.
     */
    public static final TextLiteral BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATAWAREHOUSE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcmicrosoftazuresqldatawarehouse_import_description", "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Microsoft Asure SQL Data Warehouse database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\n${BridgeLib.bridge_spec_common_requirements_header}\nSee the driver Location parameter for any JDBC driver requirements\nSee the User parameter for any user permission requirements.\n \n${BridgeLib.bridge_spec_common_faq_header}\nQ: How to connect with Integrated Authentication On Windows?\nA: The JDBC URL specified in the Host parameter must include 'integratedSecurity=true' or other settings required by your configuration\nIn addition, use 'Miscellaneous' option to specify path for required files as described on docs.microsoft.com.\n-Djava.library.path=C:\\Microsoft JDBC driver 6.4 for SQL Server\\sqljdbc_<version>\\enu\\auth\\x86\nhttps://docs.microsoft.com/en-us/sql/connect/jdbc/building-the-connection-url?view=sql-server-2017#Connectingintegrated\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}");

    // Import Signature Dialog Literals
    public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");
    /**
     * Built almost entirely from ${JdbcCommonImport...} placeholders, with only the Maven mention
     * and the driver class name 'com.microsoft.sqlserver.jdbc.SQLServerDriver' specific to this
     * import.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc", "${JdbcCommonImport.common_driver_location_desc1} Maven.\n\n${JdbcCommonImport.common_driver_location_desc2} 'com.microsoft.sqlserver.jdbc.SQLServerDriver'.\n\n${JdbcCommonImport.common_driver_location_desc3}");
    /**
     * Empty default, so the driver location starts blank in the parameter dialog.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", "");
    public static final TextLiteral BP_MSSQL_HOST_NAME = COLLECTION.new TextLiteral("bp_mssql_host_name", "Host");
    public static final TextLiteral BP_MSSQL_HOST_DESC = COLLECTION.new TextLiteral("bp_mssql_host_desc", "The host name used by JDBC to connect to the database server (localhost by default) e.g.\nMyDatabaseServer.com\n\nor its IP address, e.g.\n203.0.113.2 \n\nor its fully qualified JDBC connection string, e.g.\njdbc:sqlserver://192.168.56.61:1433;databaseName=AdventureWorksDW;integratedSecurity=false;\n\nAzure SQL database requires a hostNameInCertificate when specified encrypt=true \njdbc:sqlserver://abc.database.windows.net:1433;encrypt=true;trustServerCertificate=false;hostNameInCertificate=*.database.windows.net;loginTimeout=30;  ");
    /**
     * The only parameter default in this class that is not an empty string.
     */
    public static final TextLiteral BP_MSSQL_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_mssql_host_default", "localhost");
    public static final TextLiteral BP_MSSQL_PORT_NAME = COLLECTION.new TextLiteral("bp_mssql_port_name", "Port");
    /**
     * The text states that an explicit Port wins over Instance when both are given; this literal
     * only describes that rule and does not enforce it.
     */
    public static final TextLiteral BP_MSSQL_PORT_DESC = COLLECTION.new TextLiteral("bp_mssql_port_desc", "The port used by JDBC to connect to the database server (1433 by default for Microsoft SQL Server).\nThis parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port.\n\nIn case of the Microsoft SQL Server database:\nFor optimal connection performance, you should set the 'Port' option when you connect to a named instance.\nThis will avoid a round trip to the server to determine the port number.\nIf both a 'Port' option and 'Instance' option are used, the 'Port' option will take precedence and the 'Instance' option will be ignored.");
    /**
     * Left empty; the description gives 1433 as the usual SQL Server port rather than storing it
     * here.
     */
    public static final TextLiteral BP_MSSQL_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_mssql_port_default", "");
    public static final TextLiteral BP_MSSQL_SERVICE_NAME = COLLECTION.new TextLiteral("bp_mssql_service_name", "Instance");
    /**
     * Field and key use "service" while the displayed name is "Instance"; lookups by key must use
     * bp_mssql_service_*.
     */
    public static final TextLiteral BP_MSSQL_SERVICE_DESC = COLLECTION.new TextLiteral("bp_mssql_service_desc", "The SQL Server instance name.\n\nSQL Server allow for the installation of multiple database instances per server.\nEach instance is identified by a specific name.\nTo connect to a named instance of SQL Server, you can either specify the port number of the named instance (preferred),\nor you can specify the instance name.");
    /**
     * Empty default instance name.
     */
    public static final TextLiteral BP_MSSQL_SERVICE_DEFAULT = COLLECTION.new TextLiteral("bp_mssql_service_default", "");
    public static final TextLiteral BP_MSSQL_USER_NAME = COLLECTION.new TextLiteral("bp_mssql_user_name", "User");
    /**
     * Describes the fallback when User is empty: the text says the connection then uses
     * integratedSecurity=true instead of user and password settings, and it adds a note about a
     * matching native auth library.
     */
    public static final TextLiteral BP_MSSQL_USER_DESC = COLLECTION.new TextLiteral("bp_mssql_user_desc", "The user name used by JDBC to connect to the database server.\n\nThis parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n\nRefer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation. \n\nAlso, for the Microsoft SQL Server specific bridge, if this parameter is empty, then it is assumed that integrated security is being used (see http://msdn.microsoft.com/en-us/library/ms378428.aspx#Connectingintegrated). In this case, this ${BridgeLib.import_bridge_name} will attempt to connect with this type of signature:\n\njdbc:sqlserver://; integratedSecurity=true\ninstead of\n\njdbc:sqlserver://; user=userid;password=userpassword\n\nHowever, in order for this to work, the user must have the sqljdbc_auth.dll available on the PATH environment variable.  Also the version of the library must match the version of the sqljdbc4.jar that they are using.\n\nPERMISSIONS\nRefer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation. ");
    /**
     * The key is bp_user_default, without the mssql prefix used by the neighbouring user literals,
     * so a lookup by key must use this exact string.
     */
    public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");
    public static final TextLiteral BP_MSSQL_DATABASE_NAME = COLLECTION.new TextLiteral("bp_mssql_database_name", "Database");
    /**
     * Semicolon-separated list of databases; per the text an empty list means every database is
     * imported. No default literal is declared for this parameter or for Schema and Stored
     * Procedures.
     */
    public static final TextLiteral BP_MSSQL_DATABASE_DESC = COLLECTION.new TextLiteral("bp_mssql_database_desc", "The subset of database instances to import expressed as a semicolon separated list of databases, e.g.\ndatabase1; database2\n\nAll database instances are imported if that list is empty.");
    public static final TextLiteral BP_MSSQL_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_mssql_schema_name", "Schema");
    /**
     * Documents the schema filter syntax: '%' patterns include, NOT patterns exclude, and single
     * quotes wrap names with spaces; for example A%; NOT %SYS keeps schemas starting with A and
     * drops any ending in SYS, and system schemas are skipped unless the -s option is given.
     */
    public static final TextLiteral BP_MSSQL_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_mssql_schema_desc", "The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\nschema1; schema2\n\nAll user schemas are imported if that list is empty.\n\nAll system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n\nSchema name patterns using a SQL like expression syntax:\n\n- Inclusion syntax:\nusing '%, e.g.\nA%; %B; %C%; D\n- start with A or\n- end with B or\n- contain C or\n- equal D\n\n- Exclusion syntax:\nusing 'NOT\", e.g.\nA%; %B; NOT %SYS; NOT 'SYS%'\n- where (name like A% or name like %B)\n- and (name NOT like %SYS)\n- and (name NOT like 'SYS%')\n\n- Special characters:\nusing single quote, e.g.\nOneWord%; 'Two Words%'");
    public static final TextLiteral BP_MSSQL_PROCEDURES_NAME = COLLECTION.new TextLiteral("bp_mssql_procedures_name", "Stored Procedures, Functions");
    /**
     * Uses the same inclusion, exclusion and quoting syntax as the schema filter, applied to
     * stored procedure and function names.
     */
    public static final TextLiteral BP_MSSQL_PROCEDURES_DESC = COLLECTION.new TextLiteral("bp_mssql_procedures_desc", "The subset of operations (stored procedures and functions) to import expressed as a semicolon separated list of operations, e.g.\noperation1; operation2\n\nAll user operations are imported if that list is empty.\n\nOperation name patterns using a SQL like expression syntax:\n\n- Inclusion syntax:\nusing '%, e.g.\nA%; %B; %C%; D\n- start with A or\n- end with B or\n- contain C or\n- equal D\n\n- Exclusion syntax:\nusing 'NOT\", e.g.\nA%; %B; NOT %SYS; NOT 'SYS%'\n- where (name like A% or name like %B)\n- and (name NOT like %SYS)\n- and (name NOT like 'SYS%')\n\n- Special characters:\nusing single quote, e.g.\nOneWord%; 'Two Words%'");
    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    /**
     * Prepends the shared JDBC miscellaneous help through a placeholder and then documents the
     * -comment.udp option specific to this import.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "\n${JdbcCommonImport.bp_miscellaneous_desc}\n\n-comment.udp\nImport any database object comments as a user defined property with the specified name instead of the comment property.  ");
    /**
     * Empty default, so no extra options are passed unless the user enters them.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    // Import Messages
    public static final TextLiteral MSG_SEVERAL_DB_SPECIFIED = COLLECTION.new TextLiteral("msg_several_db_specified", "Multiple catalogs provided in a single catalog mode, consider -multiModel mode. During this run only the following catalog will be imported: '{0}'.");
}
