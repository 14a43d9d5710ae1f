/*
 * Declares one bundle of user-facing texts for a Snowflake JDBC import. It covers the main
 * description and the name, description and default shown for each connection parameter. A single
 * private instance registers itself with the superclass under one name. A static block then
 * creates one TextLiteral per public constant from a lookup key and its English text. Callers read
 * the constants directly, or look a literal up by its key through get. Several texts embed
 * ${Collection.key} placeholders; they are kept verbatim here and are not expanded in this class.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Being private, the constructor lets no caller build a second collection, so the constants below
 * stay tied to the one instance in COLLECTION.
 */
public class JdbcSnowflakeImportLiterals extends TextLiteralCollection {
    private JdbcSnowflakeImportLiterals() {
        // Hands the superclass the name "JdbcSnowflakeImport", which has the same form as the
        // prefixes, such as JdbcCommonImport, that come before the dot in the placeholders below.
        super("JdbcSnowflakeImport");
    }

    /**
     * Must stay above the static block, because Java runs static initializers in textual order. If
     * this line moved below the block, COLLECTION would still be null when the block runs, and
     * each collection.new TextLiteral call would throw a NullPointerException during class
     * loading.
     */
    private static TextLiteralCollection COLLECTION = new JdbcSnowflakeImportLiterals();
    /**
     * Every constant is final with no initializer, so the static block must assign each one
     * exactly once, or the class will not compile.
     */
    public static final TextLiteral BRIDGE_SPEC_JDBCSNOWFLAKE_IMPORT_DESCRIPTION;
    public static final TextLiteral BP_DRIVER_LOCATION_NAME;
    public static final TextLiteral BP_DRIVER_LOCATION_DESC;
    public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT;
    public static final TextLiteral BP_HOST_NAME;
    public static final TextLiteral BP_HOST_DESC;
    public static final TextLiteral BP_HOST_DEFAULT;
    public static final TextLiteral BP_WAREHOUSE_NAME;
    public static final TextLiteral BP_WAREHOUSE_DESC;
    public static final TextLiteral BP_DATABASE_NAME;
    public static final TextLiteral BP_DATABASE_DESC;
    public static final TextLiteral BP_DATABASE_DEFAULT;
    public static final TextLiteral BP_USER_NAME;
    public static final TextLiteral BP_USER_DESC;
    public static final TextLiteral BP_USER_DEFAULT;
    public static final TextLiteral BP_SCHEMA_NAME;
    public static final TextLiteral BP_SCHEMA_DESC;
    public static final TextLiteral BP_MISCELLANEOUS_NAME;
    public static final TextLiteral BP_MISCELLANEOUS_DESC;
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT;

    static {
        // The local alias points to the same object as COLLECTION, so the lines below that use
        // either collection.new or COLLECTION.new create literals in one and the same collection.
        TextLiteralCollection collection = COLLECTION;
        // Each TextLiteral is built as an inner instance of the collection, with a lookup key
        // first and its text second. This text block has its common indentation stripped. Because
        // the closing quotes follow the last line directly, the text ends with the support-header
        // placeholder and no trailing newline.
        BRIDGE_SPEC_JDBCSNOWFLAKE_IMPORT_DESCRIPTION = collection.new TextLiteral("bridge_spec_jdbcsnowflake_import_description", """
            This ${BridgeLib.import_bridge_name} uses a JDBC connection to a SNOWFLAKE database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.
            
            This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).
            
            ${BridgeLib.bridge_spec_common_requirements_header}
            Minimal supported database version is 8.4.
            
            See the Driver Location parameter for any JDBC driver requirements.
            
            See the ${BridgeLib.bridge_spec_common_permissions_header} section below.
            
            ${BridgeLib.bridge_spec_common_authentication_methods_header}
            n/a
            
            ${BridgeLib.bridge_spec_common_permissions_header}
            ${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}
            
            In case of the Snowflake Database:
            The User should have a security Role with the following privileges for the current and future databases, schemas, tables, views, materialized views, functions, procedures, sequences, streams, tasks, stages, and pipes:
            grant usage on warehouse <warehouse_name> to role <role_name>;
            grant usage on database <database_name> to role <role_name>;
            grant usage on all schemas in database <database_name> to role <role_name>;
            grant references on all tables in schema <schema_name> to role <role_name>;
            grant references on all views in schema <schema_name> to role <role_name>;
            grant references on all materialized views in schema <schema_name> to role <role_name>;
            grant usage on all functions in schema <schema_name> to role <role_name>;
            grant usage on all procedures in schema <schema_name> to role <role_name>;
            grant usage on all sequences in schema <schema_name> to role <role_name>;
            grant select on all streams in schema <schema_name> to role <role_name>;
            grant monitor on all tasks in schema <schema_name> to role <role_name>;
            grant usage on all stages in schema <schema_name> to role <role_name>;
            grant monitor on pipe <pipe_name> to role <role_name>;
            
            grant usage on future schemas in database <database_name> to role <role_name>;
            grant references on future tables in schema <schema_name> to role <role_name>;
            grant references on future views in schema <schema_name> to role <role_name>;
            grant references on future materialized views in schema <schema_name> to role <role_name>;
            grant usage on future functions in schema <schema_name> to role <role_name>;
            grant usage on future procedures in schema <schema_name> to role <role_name>;
            grant usage on future sequences in schema <schema_name> to role <role_name>;
            grant select on future streams in schema <schema_name> to role <role_name>;
            grant monitor on future tasks in schema <schema_name> to role <role_name>;
            grant usage on future stages in schema <schema_name> to role <role_name>;
            grant monitor on future pipes in schema <schema_name> to role <role_name>;
            
            When the User is not privileged to get function and procedure definitions in bulk, specify the -describe.function option in the Miscellaneous parameter to extract these definitions using DESCRIBE FUNCTION commands. It will slow down the import when there are a lot of functions and procedures.
            
            ${BridgeLib.bridge_spec_common_faq_header}
            Q: How to overcome this error "SqlException was thrown: SQL error (Cannot perform SELECT. This session does not have a current database."?
            A: Review the Host parameter for correct syntax of your host name, as there is an error present.
            
            ${BridgeLib.bridge_spec_common_limitations_header}
            
            ${BridgeLib.bridge_spec_common_support_header}""");
        // The parameter texts follow one pattern per parameter: a _name key for the label, a _desc
        // key for the help text and, for some parameters, a _default key for the initial value.
        BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");
        // The three JdbcCommonImport placeholders wrap the Snowflake-specific parts: the word
        // Maven and the driver class name net.snowflake.client.jdbc.SnowflakeDriver.
        BP_DRIVER_LOCATION_DESC = collection.new TextLiteral("bp_driver_location_desc", """
            ${JdbcCommonImport.common_driver_location_desc1} Maven.
            
            ${JdbcCommonImport.common_driver_location_desc2} 'net.snowflake.client.jdbc.SnowflakeDriver'.
            
            ${JdbcCommonImport.common_driver_location_desc3}""");
        // The default here is empty text, as it is for database, user and miscellaneous. Host is
        // the one parameter here with a non-empty default.
        BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", "");
        
        BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host");
        BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc", """
            The host name used by JDBC to connect to the database server (localhost by default) e.g.
            
            MyDatabaseServer.com
            
            or its IP address, e.g.
            
            203.0.113.2
            
            or its fully qualified JDBC connection string, e.g.
            
            jdbc:snowflake://xyz.snowflakecomputing.com/?warehouse=mywh&db=mydb""");
        // "localhost" matches the host description above, which says localhost is used by default.
        BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "localhost");
        
        // Warehouse gets only a name and a description, with no default literal. Schema below is
        // the same.
        BP_WAREHOUSE_NAME = COLLECTION.new TextLiteral("bp_warehouse_name", "Warehouse");
        BP_WAREHOUSE_DESC = COLLECTION.new TextLiteral("bp_warehouse_desc", "The name of the warehouse instance to import.");
        
        BP_DATABASE_NAME = COLLECTION.new TextLiteral("bp_database_name", "Databases");
        // This description gives three ways to pick the authentication database: the user's
        // default namespace, a db= argument in a Host connection string, or the Databases
        // parameter itself.
        BP_DATABASE_DESC = COLLECTION.new TextLiteral("bp_database_desc","""
            Name(s) of the database(s) you want to import. Separate names in the list with a semi-colon (;).
            
            When you want to import all databases in the warehouse leave the parameter empty.
            
            To specify the name of the database you would like to use for authentication, you may set the user default name space in Snowflake (e.g. ALTER USER myUser SET DEFAULT_NAMESPACE = CONNECTION_DB ;) or by entering it in the Host parameter using the JDBC connection string format (e.g. https://123.us-east-2.aws.snowflakecomputing.com/?db=CONNECTION_DB), lastly you may define the name under the Databases parameter.
            
            You can use SQL LIKE patterns to identify names of databases. See the Schema parameter documentation for details.""");
        BP_DATABASE_DEFAULT = COLLECTION.new TextLiteral("bp_database_default", "");
        
        BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");
        // Built with + and explicit \n rather than a text block, so the two trailing spaces at the
        // end stay in the value. A text block would strip that trailing whitespace from its lines.
        BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", "The user name used by JDBC to connect to the database server.\n" +
            "\n" +
            "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n" +
            "\n" +
            "Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.  ");
        BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");
        
        BP_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_schema_name", "Schema");
        // The examples in this help text show the pattern rules. A%; %B; NOT %SYS keeps names that
        // start with A or end with B, then drops any name that ends in SYS.
        BP_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_schema_desc", """
            The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.
            schema1; schema2
            
            All user schemas are imported if that list is empty.
            
            All system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.
            
            Schema name patterns using a SQL like expression syntax:
            
            - Inclusion syntax:
            using '%, e.g.
            A%; %B; %C%; D
            - start with A or
            - end with B or
            - contain C or
            - equal D
            
            - Exclusion syntax:
            using 'NOT", e.g.
            A%; %B; NOT %SYS; NOT 'SYS%'
            - where (name like A% or name like %B)
            - and (name NOT like %SYS)
            - and (name NOT like 'SYS%')
            
            - Special characters:
            using single quote, e.g.
            OneWord%; 'Two Words%'""");
        
        BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
        // The text block opens with a blank line, so the value starts with a newline before the
        // shared JdbcCommonImport text. The three Snowflake options are listed after that shared
        // text.
        BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", """
            
            ${JdbcCommonImport.bp_miscellaneous_desc}
            
            -describe.function
            Extract function definitions using DESCRIBE FUNCTION commands for the user that does not have privileges to get these definitions in bulk. Can slow down the import when there are a lot of functions.
            
            -external_tables
            Extract external table metadata using system view external_tables
            
            -show.columns
            Extract column metadata using SHOW COLUMNS commands for the user that does not have privileges to get the column metadata in bulk. Can slow down the import when there are a lot of schemas.""");
        // This is the last assignment, and with it every final constant declared above has its
        // value.
        BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
    }

    /**
     * Looks up a literal by the key given when it was created, for example "bp_host_name", by
     * delegating to the superclass's getLiteral on the single collection instance.
     */
    public static final TextLiteral get(String name) {
        return COLLECTION.getLiteral(name);
    }
}
