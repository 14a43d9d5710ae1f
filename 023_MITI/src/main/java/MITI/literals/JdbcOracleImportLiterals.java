/*
 * Gathers the user-facing English text for a JDBC-based Oracle import into one named collection: a
 * long main description, then a label, help text and sometimes a default value for each
 * connection, filter and option parameter, and one warning message. A single private instance is
 * built in a static field, and every public constant is a TextLiteral created against that
 * instance, pairing a lowercase key with its text. The texts embed ${Collection.key} references to
 * other collections such as BridgeLib and JdbcCommonImport, which this class leaves exactly as
 * written. Lookup by key string goes through the static get method.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends TextLiteralCollection so that its inherited inner TextLiteral type can be instantiated
 * with COLLECTION.new; the class holds no behaviour of its own beyond those constants and get.
 */
public class JdbcOracleImportLiterals extends TextLiteralCollection {
    /**
     * Private, so the instance stored in COLLECTION is the only one; the name "JdbcOracleImport"
     * handed to the superclass has the same shape as the BridgeLib and JdbcCommonImport prefixes
     * used inside the ${...} references below.
     */
    private JdbcOracleImportLiterals() {
        super("JdbcOracleImport");
    }

    /**
     * Must stay declared above every TextLiteral constant: static fields initialize in textual
     * order, and COLLECTION.new TextLiteral(...) evaluated while COLLECTION is still null would
     * throw a NullPointerException during class initialization.
     */
    private static TextLiteralCollection COLLECTION = new JdbcOracleImportLiterals();

    
    /**
     * Main description of the import, assembled from plain text and BridgeLib section headers
     * (requirements, authentication, permissions, FAQ, limitations, support). The grant list names
     * each system view the permissions section says the import reads, and the closing note covers
     * the ORA-01000 open-cursor error that deep recursive metadata reads can cause.
     */
    public static final TextLiteral BRIDGE_SPEC_JDBCORACLE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
        "bridge_spec_jdbcoracle_import_description", 
            "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Oracle database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n" +
            "\n" +
            "This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "See the driver Location parameter for any JDBC driver requirements.\n" +
            "See the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_authentication_methods_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_permissions_header}\n" +
            "${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n" +
            "\n" +
            "In case of the Oracle database:\n" +
            "The user should have permission to create a session as well as role SELECT_CATALOG_ROLE assigned.\n" +
            "Alternatively, the user may have SELECT permission granted for every individual system table that this ${BridgeLib.import_bridge_name} queries metadata from:\n" +
            "grant create session to [user];\n" +
            "grant select on all_users to [user];\n" +
            "grant select on dba_objects to [user];\n" +
            "grant select on dba_tab_comments to [user];\n" +
            "grant select on dba_external_locations to [user];\n" +
            "grant select on dba_directories to [user];\n" +
            "grant select on dba_mviews to [user];\n" +
            "grant select on dba_clu_columns to [user];\n" +
            "grant select on dba_tab_columns to [user];\n" +
            "grant select on dba_col_comments to [user];\n" +
            "grant select on dba_constraints to [user];\n" +
            "grant select on dba_cons_columns to [user];\n" +
            "grant select on dba_indexes to [user];\n" +
            "grant select on dba_ind_columns to [user];\n" +
            "grant select on dba_procedures to [user];\n" +
            "grant select on dba_synonyms to [user];\n" +
            "grant select on dba_views to [user];\n" +
            "grant select on dba_source to [user];\n" +
            "grant select on dba_triggers to [user];\n" +
            "grant select on dba_arguments to [user];\n" +
            "grant select on dba_sequences to [user];\n" +
            "grant select on dba_dependencies to [user];\n" +
            "grant select on V_$INSTANCE to [user];\n" +
            "grant select on v_$database to [user];\n" +
            "\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "Important note about Cursors:\n" +
            "Importing the metadata structure of a database is a highly recursive activity that is an unusual type of access for a database. Hence, most Oracle databases are not tuned for this type of access. The result is often a message like:\n" +
            "ORA-01000: maximum open cursors exceeded\n" +
            "The recommended solution is to contact the Oracle DBA and request an increase in the setting for open_cursors in init.ora.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}"
        );

    /**
     * Each key in this class is its constant's name in lower case, e.g. BP_DRIVER_LOCATION_NAME
     * becomes "bp_driver_location_name"; parameters follow a _NAME, _DESC and optional _DEFAULT
     * pattern.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral(
        "bp_driver_location_name", 
            "Driver location"
        );


    /**
     * The words " Maven." and the driver class name 'oracle.jdbc.driver.OracleDriver' follow the
     * first two JdbcCommonImport fragments on the same line, so how the full sentences read
     * depends on how those shared fragments end.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral(
        "bp_driver_location_desc", 
            "${JdbcCommonImport.common_driver_location_desc1} Maven.\n" +
            "\n" +
            "${JdbcCommonImport.common_driver_location_desc2} 'oracle.jdbc.driver.OracleDriver'.\n" +
            "\n" +
            "${JdbcCommonImport.common_driver_location_desc3}"
        );


    /**
     * Default is left empty; what the driver location must point to is described only in
     * BP_DRIVER_LOCATION_DESC.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral(
        "bp_driver_location_default", 
            ""
        );


    public static final TextLiteral BP_ORACLE_HOST_NAME = COLLECTION.new TextLiteral(
        "bp_oracle_host_name", 
            "Host"
        );


    /**
     * Host help accepts three forms: a host name, an IP address, or a full jdbc:oracle:thin
     * connection string; the port and user descriptions refer back to that last form when they say
     * they are ignored.
     */
    public static final TextLiteral BP_ORACLE_HOST_DESC = COLLECTION.new TextLiteral(
        "bp_oracle_host_desc", 
            "The host name used by JDBC to connect to the database server (localhost by default) e.g.\n" +
            "MyDatabaseServer.com\n" +
            "\n" +
            "or its IP address, e.g.\n" +
            "192.169.1.2\n" +
            "\n" +
            "or its fully qualified JDBC connection string, e.g.\n" +
            "jdbc:oracle:thin:@(DESCRIPTION=(LOAD_BALANCE=on)(ADDRESS=(PROTOCOL=TCP)(HOST=oracleserver1)(PORT=1521))(ADDRESS=(PROTOCOL=TCP)(HOST=oracleserver2)(PORT=1521))(ADDRESS=(PROTOCOL=TCP)(HOST=oracleserver3)(PORT=1521))(CONNECT_DATA=(SERVICE_NAME=orcl)))"
        );


    /**
     * Matches the "(localhost by default)" stated in BP_ORACLE_HOST_DESC; changing one without the
     * other leaves the help text wrong.
     */
    public static final TextLiteral BP_ORACLE_HOST_DEFAULT = COLLECTION.new TextLiteral(
        "bp_oracle_host_default", 
            "localhost"
        );


    public static final TextLiteral BP_ORACLE_PORT_NAME = COLLECTION.new TextLiteral(
        "bp_oracle_port_name", 
            "Port"
        );


    /**
     * States that the port is skipped when the Host value is a full connection string that already
     * carries a port.
     */
    public static final TextLiteral BP_ORACLE_PORT_DESC = COLLECTION.new TextLiteral(
        "bp_oracle_port_desc", 
            "The port used by JDBC to connect to the database server (1521 by default for Oracle).\n" +
            "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port."
        );


    /**
     * Kept as the string "1521", like every other literal here, and matches the default named in
     * BP_ORACLE_PORT_DESC.
     */
    public static final TextLiteral BP_ORACLE_PORT_DEFAULT = COLLECTION.new TextLiteral(
        "bp_oracle_port_default", 
            "1521"
        );


    /**
     * Service, schema and tables have a name and description but no _DEFAULT literal in this
     * class, unlike host, port, user, driver location and miscellaneous.
     */
    public static final TextLiteral BP_ORACLE_SERVICE_NAME = COLLECTION.new TextLiteral(
        "bp_oracle_service_name", 
            "Service"
        );


    public static final TextLiteral BP_ORACLE_SERVICE_DESC = COLLECTION.new TextLiteral(
        "bp_oracle_service_desc", 
            "The Oracle service name used by JDBC to connect to the database server."
        );


    public static final TextLiteral BP_ORACLE_USER_NAME = COLLECTION.new TextLiteral(
        "bp_oracle_user_name", 
            "User"
        );


    /**
     * Points to the permissions section through the same BridgeLib placeholder the main
     * description uses as its heading, so both show one heading text.
     */
    public static final TextLiteral BP_ORACLE_USER_DESC = COLLECTION.new TextLiteral(
        "bp_oracle_user_desc", 
            "The user name used by JDBC to connect to the database server.  \n" +
            "\n" +
            "Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation. \n" +
            "\n" +
            "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name."
        );


    /**
     * Key and constant drop the "oracle" part used by the other user literals (bp_user_default
     * next to bp_oracle_user_name), so a lookup must use this key as written.
     */
    public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral(
        "bp_user_default", 
            ""
        );


    public static final TextLiteral BP_ORACLE_SCHEMA_NAME = COLLECTION.new TextLiteral(
        "bp_oracle_schema_name", 
            "Schema"
        );


    /**
     * Schema filter help: a semicolon-separated list, empty meaning all user schemas, with %
     * patterns joined by OR, NOT patterns joined by AND, single quotes for names with spaces, and
     * REGEXP_LIKE patterns. By the rules stated, "A%; %B; NOT %SYS" keeps a schema named AB
     * (matches A%, not %SYS) but drops ASYS (matches A% and also %SYS). It also lists the internal
     * schema names skipped unless the -s option is given.
     */
    public static final TextLiteral BP_ORACLE_SCHEMA_DESC = COLLECTION.new TextLiteral(
        "bp_oracle_schema_desc", 
            "The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\n" +
            "schema1; schema2\n" +
            "\n" +
            "All user schemas are imported if that list is empty.\n" +
            "\n" +
            "All system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n" +
            "\n" +
            "Schema name patterns using a SQL like expression syntax:\n" +
            "\n" +
            "- Inclusion syntax:\n" +
            "using '%, e.g.\n" +
            "A%; %B; %C%; D\n" +
            "- start with A or\n" +
            "- end with B or\n" +
            "- contain C or\n" +
            "- equal D\n" +
            "\n" +
            "- Exclusion syntax:\n" +
            "using 'NOT\", e.g.\n" +
            "A%; %B; NOT %SYS; NOT 'SYS%'\n" +
            "- where (name like A% or name like %B)\n" +
            "- and (name NOT like %SYS)\n" +
            "- and (name NOT like 'SYS%')\n" +
            "\n" +
            "- Special characters:\n" +
            "using single quote, e.g.\n" +
            "OneWord%; 'Two Words%'\n" +
            "\n" +
            "In addition, schema names can be filtered using the regular expressions syntax supported by the Oracle's REGEXP_LIKE() function. The '^Ste(v|ph)en$' pattern returns schemas with a name of Steven or Stephen\n" +
            "(where name begins with Ste and ends with en and in between is either v or ph).\n" +
            "Here is an example using the regular expression filter REGEXP_LIKE:\n" +
            "'^Ste(v|ph)en$'.\n" +
            "It contributes to the following SQL filter:\n" +
            "\"WHERE REGEXP_LIKE (name, '^Ste(v|ph)en$'\"\n" +
            "System users (e.g. SYS) and all objects they own are ignored by default.\n" +
            "Oracle 12c depicts with Y in DBA_USERS.ORACLE_MAINTAINED users that it manages (system/internal schemas).\n" +
            "Oracle 10g and 11g define a list of all system users in http://docs.oracle.com/cd/E11882_01/server.112/e10575/tdpsg_user_accounts.htm#TDPSG20030.\n" +
            "See Predefined Administrative and Predefined Non-Administrative User Accounts, but not Predefined Sample Schema User Accounts.\n" +
            "\n" +
            "A schema is 'internal' when it uses 'SYSTEM' or 'SYSAUX' default tablespaces or has a name in the list:\n" +
            "'ANONYMOUS','BI','CTXSYS','DBSNMP','DIP','DMSYS','EXFSYS','LBACSYS','MDDATA','MDSYS','MGMT_VIEW','ODM','ODM_MTR','OLAPSYS','ORDPLUGINS','ORDSYS','OUTLN','OWBRT_SYS','OASPUBLIC','OLAPSYS','PM','REP_OWNER','SI_INFORMTN_SCHEMA','SYS','SYSMAN','SYSTEM','TRACESRV','TSMSYS','WMSYS','WEBSYS','WK_PROXY','WKSYS','WK_TEST','XDB','FLOWS_FILES','WKSYS','WKPROXY','OWBSYS','XS$NULL','WK_TEST','ORACLE_OCM','SH','OE','IX','SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR','APEX_PUBLIC_USER','HR','TECP_SYS','SYSBACKUP','SYSKM','AUDSYS','OJVMSYS'\n" +
            "\n" +
            "The above list includes demo or system schemas that come with the database and not usually created by users. When you need to import a schema in the list or define the list manually you can use an exclusion pattern."
        );


    /**
     * The label "Tables and views" is quoted word for word in BP_MISCELLANEOUS_DESC under
     * -package.filter, so renaming it calls for updating that text too.
     */
    public static final TextLiteral BP_ORACLE_TABLES_NAME = COLLECTION.new TextLiteral(
        "bp_oracle_tables_name", 
            "Tables and views"
        );


    /**
     * Same inclusion, exclusion, quoting and REGEXP_LIKE syntax as the schema filter, applied to
     * table and view names, without the list of internal names.
     */
    public static final TextLiteral BP_ORACLE_TABLES_DESC = COLLECTION.new TextLiteral(
        "bp_oracle_tables_desc", 
            "The subset of tables to import expressed as a semicolon separated list of tables, e.g.\n" +
            "table1; table2\n" +
            "\n" +
            "All user tables are imported if that list is empty.\n" +
            "\n" +
            "All system tables (e.g. SysAdmin) and objects are ignored by default. If system tables are needed, use the Miscellaneous parameter option -s.\n" +
            "\n" +
            "Table name patterns using a SQL like expression syntax:\n" +
            "\n" +
            "- Inclusion syntax:\n" +
            "using '%, e.g.\n" +
            "A%; %B; %C%; D\n" +
            "- start with A or\n" +
            "- end with B or\n" +
            "- contain C or\n" +
            "- equal D\n" +
            "\n" +
            "- Exclusion syntax:\n" +
            "using 'NOT\", e.g.\n" +
            "A%; %B; NOT %SYS; NOT 'SYS%'\n" +
            "- where (name like A% or name like %B)\n" +
            "- and (name NOT like %SYS)\n" +
            "- and (name NOT like 'SYS%')\n" +
            "\n" +
            "- Special characters:\n" +
            "using single quote, e.g.\n" +
            " OneWord%; 'Two Words%'\n" +
            "\n" +
            "In addition, table names can be filtered using regular expressions syntax supported by the Oracle's REGEXP_LIKE() function. The '^Ste(v|ph)en$' pattern\n" +
            "returns tables with a name of 'Steven' or 'Stephen' (where name begins with Ste and ends with en and in between is either v or ph).\n" +
            "Here is an example of regular expression filter REGEXP_LIKE '^Ste(v|ph)en$'.\n" +
            "It contributes to the following SQL filter: \"WHERE REGEXP_LIKE (name, '^Ste(v|ph)en$'\""
        );


    /**
     * The schema and tables help texts send users to this parameter, by the name Miscellaneous,
     * for the -s option.
     */
    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral(
        "bp_miscellaneous_name", 
            "Miscellaneous"
        );


    /**
     * Starts with the shared JdbcCommonImport options text and appends the Oracle-only options;
     * this is help text only and nothing here parses the options. In the -sys.prefix example, the
     * value meta_ turns the queried dba_objects into meta_dba_objects.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral(
        "bp_miscellaneous_desc", 
            "${JdbcCommonImport.bp_miscellaneous_desc}\n" +
            " \n" +
            "ORACLE DATABASE OPTIONS\n" +
            "\n" +
            "You may use double quotes to surround text with spaces or special characters for any of the option values assigned.\n" +
            "\n" +
            "-sl\n" +
            "Import synonym features over dblinks by running an additional data query (may require additional import time and user permisions to access referenced objects).\n" +
            "\n" +
            "-v$instance.instance_name \n" +
            "Use database name as instance name (applicable for Oracle Real Application Clusters (RAC) databases)\n" +
            "\n" +
            "-package.filter \n" +
            "Database package name filter that uses the same syntax as the \"Tables and views\" parameter.\n" +
            "\n" +
            "-package.cleanup\n" +
            "Cleanup package code after parsing to optimize memory utilization.\n" +
            "\n" +
            "-sys.prefix \n" +
            "Removes System schema names from metadata queries or replaces them with a user provided prefix. E.g.\n" +
            "-sys.prefix         // SELECT * FROM dba_objects  \n" +
            "-sys.prefix meta_   // SELECT * FROM meta_dba_objects\n" +
            "-sys.prefix        // SELECT * FROM sys.dba_objects\n" +
            "\n" +
            "-no.comments\n" +
            "Do not retrieve the database comments on tables and columns."
        );


    /**
     * Default is empty, so no Oracle options are preset.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral(
        "bp_miscellaneous_default", 
            ""
        );


    /**
     * Carries a positional {0} slot for the statement text, separate from the ${...} references;
     * it names select_catalog_role, the same role the main description's permissions section asks
     * for.
     */
    public static final TextLiteral WRN_LONG_VIEW_NOT_EXTRACTED = COLLECTION.new TextLiteral(
        "wrn_long_view_not_extracted", 
            "Sql text of view/materialized view isn't extracted. select_catalog_role should be granted to the user. Statement: '{0}'"
        );

    /**
     * Passes the id unchanged to getLiteral on the shared instance; the keys this class registers
     * are the lowercase first constructor arguments such as "bp_oracle_port_default", not constant
     * names like BP_ORACLE_PORT_DEFAULT.
     */
    public static final TextLiteral get(String id) { return COLLECTION.getLiteral(id); }
}
