/*
 * Defines a fixed catalog of keyed English texts for importing directories of SQL and related
 * scripts. The catalog covers product descriptions, parameter labels, help texts, choice labels
 * and defaults, and status, warning and error messages. The class makes one private instance of
 * itself, COLLECTION, and builds each public constant as an inner TextLiteral of that instance
 * from a key and a default text. Java runs static initializers in textual order, so COLLECTION is
 * assigned before any constant is built. Callers either read the constants directly or fetch one
 * by its key string through get, which asks the same instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extending TextLiteralCollection puts the inherited member type TextLiteral in scope without an
 * import. It also makes the qualified form COLLECTION.new TextLiteral(...) legal, which ties every
 * constant to this class's single instance. With no public constructor, outside code reaches the
 * texts only through the static fields and get.
 */
public class SqlScriptImportLiterals extends TextLiteralCollection {

    /**
     * Private so that COLLECTION stays the only instance. Every constant below is created with
     * COLLECTION as its enclosing instance, never with any other object of this class.
     */
    private SqlScriptImportLiterals() {
        // The collection name is a fixed literal, so every run passes the same string to the
        // superclass. Changing it changes what the superclass receives for the whole catalog,
        // while the individual keys below stay as they are.
        super("SqlScriptImport");
    }

    /**
     * This must stay declared above every TextLiteral field. Static fields initialize top to
     * bottom, so a constant placed earlier would evaluate COLLECTION.new while COLLECTION is still
     * null. That would throw a NullPointerException and fail class initialization. Being private,
     * it is reachable from outside only indirectly through get.
     */
    private static TextLiteralCollection COLLECTION = new SqlScriptImportLiterals();

    /**
     * Each constant takes the lookup key first and the default English text second. In every
     * constant of this class, the key is the field name in lower case. Tokens such as
     * ${BridgeLib.import_bridge_name} are ordinary characters to the Java compiler and are stored
     * unchanged. The + joined pieces fold into one compile-time string, and each \" stores a plain
     * double quote, as in the sample CREATE CONNECTION lines.
     */
    public static final TextLiteral BRIDGE_SPEC_DATAMAPPINGSCRIPT_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_datamappingscript_import_description","The purpose of this ${BridgeLib.import_bridge_name} is to capture the data flow lineage involved in proprietary Data Integration (DI) tools and technologies used for ETL/ELT/CDC data movements.\n" +
            "\n" +
            "This ${BridgeLib.import_bridge_name} parses a directory of Data Mapping Scripts (based on the standard database SQL Data Manipulation Language (SQL DML) syntax) to extract:\n" +
            "- The data connection data models (e.g. database schema, tables, columns) of their source and target data stores faithfully representing any supported technology (RDBMS, NoSQL, File Systems)\n" +
            "- The data integration (DI/ETL/ELT/CDC) for the data flow lineage between these data stores.\n" +
            "\n" +
            "The data mapping script syntax is available in:\n" +
            "${MODEL_BRIDGE_HOME}/conf/MIRModelBridgeTemplate/DataMappingScript/DataMappingScriptTutorial.sql\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "Q: How to create a data mapping script for 2 file type models?\n" +
            "A: The script creates connections but then implicitly utilizes the latest one only. In order for the bridge to detect the specific connection name, you must explicitly specify the connection using '@' notation. \n" +
            "\n" +
            "CREATE CONNECTION \"file_connection_1\" TYPE \"File System\";\n" +
            "CREATE CONNECTION \"file_connection_2\" TYPE \"File System\";\n" +
            "\n" +
            "The last defined connection is used in SELECT by default. \n" +
            "You may reference a table in another connection using @connection_name syntax \n" +
            "\n" +
            "SELECT source_field_name AS destination_field_name\n" +
            "INTO folder1/file1.csv@file_connection_1\n" +
            "FROM folder2/file2.csv@file_connection_2\n" +
            "\n" +
            "Further information/syntax for data mapping scripts may be found under:\n" +
            "${MODEL_BRIDGE_HOME}/conf/MIRModelBridgeTemplate/DataMappingScript/DataMappingScriptTutorial.sql\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}");


    /**
     * The requirements section here, the DML versus DDL and DML versus JDBC paragraphs, is
     * repeated word for word in seven other description constants below. No shared piece exists in
     * this class, so a wording change has to be copied into each copy by hand.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPT_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscript_import_description","This ${BridgeLib.import_bridge_name} parses a directory of database SQL Data Manipulation Language (SQL DML) scripts to extract:\n" +
            "- The Data Connection data models of their source and target data stores (e.g. database schema, tables, columns).\n" +
            "- The Data Integration (DI/ETL/ELT) models for the data flow lineage between these data stores.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "- DML vs DDL:\n" +
            "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) including statements to insert, update, delete data in tables, therefore creating a Data Integration (DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, stored procedures, etc., then you must use the ${BridgeLib.import_bridge_name} importing from the SQL Data Definition Language (DDL) which only creates a data model of the database.\n" +
            "\n" +
            "- DML vs JDBC:\n" +
            "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} parsing SQL DDL (see limitations below).\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * This and the following dialect descriptions share one shape: an opening paragraph naming the
     * script dialect, the repeated requirement paragraphs, an n/a FAQ, then the limitations and
     * support header tokens in that order. BRIDGE_SPEC_SQLSCRIPTSAS_IMPORT_DESCRIPTION is the one
     * entry that breaks this shape.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTHIVEQL_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscripthiveql_import_description", "This ${BridgeLib.import_bridge_name} parses a directory of HIVE database SQL Data Manipulation Language (SQL DML) \"HiveQL\" scripts to extract the data models of their source and target data stores (e.g. database schema, tables, columns) as well as the Data Integration (DI/ETL/ELT) models for the data flow lineage between these data stores.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "- DML vs DDL:\n" +
            "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) including statements to insert, update, delete data in tables, therefore creating a Data Integration (DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, stored procedures, etc., then you must use the ${BridgeLib.import_bridge_name} importing from the SQL Data Definition Language (DDL) which only creates a data model of the database.\n" +
            "\n" +
            "- DML vs JDBC:\n" +
            "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} parsing SQL DDL (see limitations below).\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Only the opening paragraph differs from its neighbours. The remaining sections match the
     * shared block, so a key lookup is the only way callers tell these descriptions apart.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTIBMDB2_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscriptibmdb2_import_description","This ${BridgeLib.import_bridge_name} parses a directory of IBM DB2 database SQL Data Manipulation Language (SQL DML) scripts to extract the data models of their source and target data stores (e.g. database schema, tables, columns) as well as the Data Integration (DI/ETL/ELT) models for the data flow lineage between these data stores.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "- DML vs DDL:\n" +
            "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) including statements to insert, update, delete data in tables, therefore creating a Data Integration (DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, stored procedures, etc., then you must use the ${BridgeLib.import_bridge_name} importing from the SQL Data Definition Language (DDL) which only creates a data model of the database.\n" +
            "\n" +
            "- DML vs JDBC:\n" +
            "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} parsing SQL DDL (see limitations below).\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * As elsewhere, \" inside the Java literal stores a plain double quote, so the dialect label
     * in the opening sentence appears in quotes in the stored text.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTSQLSERVER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscriptsqlserver_import_description"," This ${BridgeLib.import_bridge_name} parses a directory of SQL Server database SQL Data Manipulation Language (SQL DML) \"Transact SQL\" scripts to extract the data models of their source and target data stores (e.g. database schema, tables, columns) as well as the Data Integration (DI/ETL/ELT) models for the data flow lineage between these data stores.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "- DML vs DDL:\n" +
            "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) including statements to insert, update, delete data in tables, therefore creating a Data Integration (DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, stored procedures, etc., then you must use the ${BridgeLib.import_bridge_name} importing from the SQL Data Definition Language (DDL) which only creates a data model of the database.\n" +
            "\n" +
            "- DML vs JDBC:\n" +
            "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} parsing SQL DDL (see limitations below).\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Same structure as the other dialect entries. The quoted dialect label again uses \" escapes,
     * and the section tokens follow the same order.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTORACLEPLSQL_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscriptoracleplsql_import_description","This ${BridgeLib.import_bridge_name} parses a directory of Oracle database SQL Data Manipulation Language (SQL DML) \"PL/SQL\" scripts to extract the data models of their source and target data stores (e.g. database schema, tables, columns) as well as the Data Integration (DI/ETL/ELT) models for the data flow lineage between these data stores.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "- DML vs DDL:\n" +
            "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) including statements to insert, update, delete data in tables, therefore creating a Data Integration (DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, stored procedures, etc., then you must use the ${BridgeLib.import_bridge_name} importing from the SQL Data Definition Language (DDL) which only creates a data model of the database.\n" +
            "\n" +
            "- DML vs JDBC:\n" +
            "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} parsing SQL DDL (see limitations below).\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Same structure as the other dialect entries. Only the dialect named in the first sentence
     * changes.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTPOSTGRESQL_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscriptpostgresql_import_description","This ${BridgeLib.import_bridge_name} parses a directory of PostgreSQL database SQL Data Manipulation Language (SQL DML) scripts to extract the data models of their source and target data stores (e.g. database schema, tables, columns) as well as the Data Integration (DI/ETL/ELT) models for the data flow lineage between these data stores.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "- DML vs DDL:\n" +
            "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) including statements to insert, update, delete data in tables, therefore creating a Data Integration (DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, stored procedures, etc., then you must use the ${BridgeLib.import_bridge_name} importing from the SQL Data Definition Language (DDL) which only creates a data model of the database.\n" +
            "\n" +
            "- DML vs JDBC:\n" +
            "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} parsing SQL DDL (see limitations below).\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Unlike the other dialect entries, this one adds a paragraph about a preprocessing stage and
     * variable replacement, and its requirements section is n/a. It refers readers to the
     * Miscellaneous parameter and key -s. BP_MISCELLANEOUS_DESC lists -parameter.file as the
     * current spelling of -s, so edits to either text should be checked against the other.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTSAS_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscriptsas_import_description","This ${BridgeLib.import_bridge_name} parses a directory of SAS code scripts to extract the data models of their source and target data stores (e.g. database schema, tables, columns) as well as the Data Integration (DI/ETL/ELT) models for the data flow lineage between these data stores.\n" +
            "\n" +
            "The import process consists of multiple stages including SAS code interpretation that allows to extract and prepare the SQL statements for further analysis. In SAS code, the SQL queries are located inside procedure called 'PROC SQL'. The interpreter also helps to convert SAS specific expressions into the generic structures that can be recognized by the SQL parser.\n" +
            "This ${BridgeLib.import_bridge_name}  allows to replace SAS variables (e.g. &var.) in SQL queries using a separate file that contains all the necessary values. For more details please refer to documentation for bridge parameter 'Miscellaneous' and the section for key '-s'.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Same structure as the other dialect entries. The opening sentence additionally lists three
     * object kinds in parentheses covered by the lineage.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTSNOWFLAKE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscriptsnowflake_import_description","This ${BridgeLib.import_bridge_name} parses a directory of Snowflake Data Warehouse SQL Data Manipulation Language (SQL DML) \"SnowQL\" scripts to extract the data models of their source and target data stores (e.g. database schema, tables, columns) as well as the Data Integration (DI/ETL/ELT) models for the data flow lineage between these data stores (including SNOWPIPE, STREAM, TASKS).\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "- DML vs DDL:\n" +
            "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) including statements to insert, update, delete data in tables, therefore creating a Data Integration (DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, stored procedures, etc., then you must use the ${BridgeLib.import_bridge_name} importing from the SQL Data Definition Language (DDL) which only creates a data model of the database.\n" +
            "\n" +
            "- DML vs JDBC:\n" +
            "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} parsing SQL DDL (see limitations below).\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Same structure as the other dialect entries. The dialect label in quotes lists three script
     * kinds, which match the three choice labels of the bp_teradata_utility group just below.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTTERADATA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscriptteradata_import_description","This ${BridgeLib.import_bridge_name} parses a directory of Teradata database SQL Data Manipulation Language (SQL DML) \"BTEQ, FastLoad, FastExport, etc.\" scripts to extract the data models of their source and target data stores (e.g. database schema, tables, columns) as well as the Data Integration (DI/ETL/ELT) models for the data flow lineage between these data stores.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "- DML vs DDL:\n" +
            "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) including statements to insert, update, delete data in tables, therefore creating a Data Integration (DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, stored procedures, etc., then you must use the ${BridgeLib.import_bridge_name} importing from the SQL Data Definition Language (DDL) which only creates a data model of the database.\n" +
            "\n" +
            "- DML vs JDBC:\n" +
            "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} parsing SQL DDL (see limitations below).\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Parameter texts come in groups that share a key prefix. The _name entry holds a short label,
     * _desc the help text, _enum_ entries the labels of individual choices, and _default the
     * initial value text.
     */
    public static final TextLiteral BP_TERADATA_UTILITY_NAME = COLLECTION.new TextLiteral("bp_teradata_utility_name", "Teradata Utility");
    public static final TextLiteral BP_TERADATA_UTILITY_DESC = COLLECTION.new TextLiteral("bp_teradata_utility_desc", "The Teradata Utility.");
    /**
     * These three choice labels are separate keys from the bp_language_enum_ entries further down,
     * although they name the same script kinds. Editing one group does not change the other, and
     * the language group prefixes its labels differently.
     */
    public static final TextLiteral BP_TERADATA_UTILITY_ENUM_BTEQ = COLLECTION.new TextLiteral("bp_teradata_utility_enum_bteq", "BTEQ");
    public static final TextLiteral BP_TERADATA_UTILITY_ENUM_FASTLOAD = COLLECTION.new TextLiteral("bp_teradata_utility_enum_fastload", "FastLoad");
    public static final TextLiteral BP_TERADATA_UTILITY_ENUM_FASTEXPORT = COLLECTION.new TextLiteral("bp_teradata_utility_enum_fastexport", "FastExport");
    public static final TextLiteral BP_HDFS_CONFIG_DIR_NAME = COLLECTION.new TextLiteral("bp_hdfs_config_dir_name", "Hadoop configuration directory");
    /**
     * The help text names two configuration files by file name. Those names are plain text here
     * and are not checked against anything in this class.
     */
    public static final TextLiteral BP_HDFS_CONFIG_DIR_DESC = COLLECTION.new TextLiteral("bp_hdfs_config_dir_desc", "The Hadoop configuration directory containing copies of core-site.xml and hdfs-site.xml files from compatible with the remote cluster you are trying to access.");
    public static final TextLiteral BP_HDFS_CONFIG_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_hdfs_config_dir_default", "");
    /**
     * The script, hive script and SAS code directory groups all use the same label text Directory
     * but have distinct keys. A lookup through get must therefore use the full key; the label
     * alone does not tell them apart.
     */
    public static final TextLiteral BP_SCRIPT_DIRECTORY_PATH_NAME =  COLLECTION.new TextLiteral("bp_script_directory_path_name", "Directory");
    public static final TextLiteral BP_SCRIPT_DIRECTORY_PATH_DESC = COLLECTION.new TextLiteral("bp_script_directory_path_desc","The directory of scripts to import.");
    public static final TextLiteral BP_SCRIPT_DIRECTORY_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_script_directory_path_default", "");
    /**
     * Second directory group with its own name, description and default keys. Its help text
     * narrows the expected contents to SQL DML scripts.
     */
    public static final TextLiteral BP_HIVE_SCRIPT_DIR_PATH_NAME = COLLECTION.new TextLiteral("bp_hive_script_dir_path_name", "Directory");
    public static final TextLiteral BP_HIVE_SCRIPT_DIR_PATH_DESC = COLLECTION.new TextLiteral("bp_hive_script_dir_path_desc", "The directory of SQL DML scripts to import.");
    public static final TextLiteral BP_HIVE_SCRIPT_DIR_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_hive_script_dir_path_default", "");
    /**
     * Third directory group. Its help text speaks of code files rather than scripts, and it
     * otherwise mirrors the two groups above key for key.
     */
    public static final TextLiteral BP_SAS_CODE_DIR_PATH_NAME = COLLECTION.new TextLiteral("bp_sas_code_dir_path_name", "Directory");
    public static final TextLiteral BP_SAS_CODE_DIR_PATH_DESC = COLLECTION.new TextLiteral("bp_sas_code_dir_path_desc", "The directory of SAS code files to import.");
    public static final TextLiteral BP_SAS_CODE_DIR_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_sas_code_dir_path_default", "");
    /**
     * Eight choice labels follow under the bp_language_enum_ prefix, each a separate key. The
     * three variants for BTEQ, FastLoad and FastExport scripts share a vendor prefix in their
     * label text and differ only in the final word.
     */
    public static final TextLiteral BP_LANGUAGE_NAME = COLLECTION.new TextLiteral("bp_language_name", "Script language");
    public static final TextLiteral BP_LANGUAGE_DESC = COLLECTION.new TextLiteral("bp_language_desc", "The language of the database SQL DML scripts to import.");
    public static final TextLiteral BP_LANGUAGE_ENUM_HIVEQL = COLLECTION.new TextLiteral("bp_language_enum_hiveql", "Apache HiveQL");
    public static final TextLiteral BP_LANGUAGE_ENUM_DB2 = COLLECTION.new TextLiteral("bp_language_enum_db2", "IBM DB2 SQL");
    public static final TextLiteral BP_LANGUAGE_ENUM_ORACLE = COLLECTION.new TextLiteral("bp_language_enum_oracle", "Oracle PL/SQL");
    public static final TextLiteral BP_LANGUAGE_ENUM_POSTGRESQL = COLLECTION.new TextLiteral("bp_language_enum_postgresql", "PostgreSQL");
    public static final TextLiteral BP_LANGUAGE_ENUM_SNOWFLAKE = COLLECTION.new TextLiteral("bp_language_enum_snowflake", "Snowflake");
    public static final TextLiteral BP_LANGUAGE_ENUM_TERADATA = COLLECTION.new TextLiteral("bp_language_enum_teradata", "Teradata BTEQ");
    public static final TextLiteral BP_LANGUAGE_ENUM_TERADATA_FASTLOAD = COLLECTION.new TextLiteral("bp_language_enum_teradata_fastload", "Teradata FastLoad");
    public static final TextLiteral BP_LANGUAGE_ENUM_TERADATA_FASTEXPORT = COLLECTION.new TextLiteral("bp_language_enum_teradata_fastexport", "Teradata FastExport");
    public static final TextLiteral BP_SCRIPT_FILE_FILTER_NAME =COLLECTION.new TextLiteral("bp_script_file_filter_name", "File Filter");
    /**
     * Backslashes are doubled in the source. \\\\ stores two backslash characters and \\\" stores
     * a backslash then a quote. So the stored examples read .*\\.sql and \"my file.sql\". The
     * examples describe space-separated patterns, quote wrapping for names containing spaces, and
     * a leading dash for negation.
     */
    public static final TextLiteral BP_SCRIPT_FILE_FILTER_DESC = COLLECTION.new TextLiteral("bp_script_file_filter_desc", "The file filter pattern, based on the  using the java format expression syntax\n" +
            ".*\\\\.sql - only files with extension .sql\n" +
            "file1 file2 - multiple conditions can be defined by using a space as a separator\n" +
            "\\\"my file.sql\\\" - names with with any space must be escaped with double quotes\n" +
            "-\\\\.tar\\\\.gz - Negation can be defined with the preceding dash character");
    public static final TextLiteral BP_SCRIPT_FILE_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_script_file_filter_default", "");
    public static final TextLiteral BP_SCRIPT_DIRECTORY_FILTER_NAME = COLLECTION.new TextLiteral("bp_script_directory_filter_name","Directory Filter");
    /**
     * Uses the same escaping and the same space, quote and dash conventions as the file filter
     * help above, applied to sub-directory names. For example, the stored negation example reads
     * -ddl.
     */
    public static final TextLiteral BP_SCRIPT_DIRECTORY_FILTER_DESC = COLLECTION.new TextLiteral("bp_script_directory_filter_desc", "Specify a search filter for the sub directories. Use regular expressions in java format if needed (e.g. '\n" +
            ".*_script - only directories ending with _script\n" +
            "directory1 directory2 - multiple conditions can be defined by using a space as a separator\n" +
            "\\\"my directory\\\" - names with with any space must be escaped with double quotes\n" +
            "-ddl - Negation can be defined with the preceding dash character");
    public static final TextLiteral BP_INCLUDE_FILTER_NAME = COLLECTION.new TextLiteral("bp_include_filter_name", "Include filter");
    /**
     * The help uses single * for one level and ** for any depth. For example, *.sql matches only
     * files at the root, while **.sql matches at any level. It also states the combining rule:
     * when both the include and exclude filters are empty, everything under the root directory is
     * included.
     */
    public static final TextLiteral BP_INCLUDE_FILTER_DESC = COLLECTION.new TextLiteral("bp_include_filter_desc", "The include folder and file filter pattern relative to the root directory, based on the extended unix glob case-sensitive expression syntax, e.g.\n" +
            "*.* - include any file at the root level\n" +
            "*.sql - include only sql files at the root level\n" +
            "**.sql -include only sql files at any level\n" +
            "*.{sql,gz} include only sql or gz files at the root level\n" +
            "dir/*.sql - include only sql files in the 'dir' folder\n" +
            "dir/**.sql - include only sql files under 'dir' folder at any level\n" +
            "dir/**.* - include any file under 'dir' folder at any level\n" +
            "f.sql - include only f.sql under root level\n" +
            "**/f.sql - include only f.sql at any level\n" +
            "**dir/** - include all files under any 'dir' folder at any level\n" +
            "**dir1/dir2/** - include all files under any 'dir2' folder under any 'dir1' folder at any level\n" +
            "\n" +
            "If both the include and exclude filters are empty, then all folders and files under the root directory are included.");
    public static final TextLiteral BP_INCLUDE_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_include_filter_default","");
    public static final TextLiteral BP_EXCLUDE_FILTER_NAME = COLLECTION.new TextLiteral("bp_exclude_filter_name", "Exclude filter");
    /**
     * Mirrors the include help with txt instead of sql in each example. It adds the case of an
     * empty include filter with a non-empty exclude filter. Both help texts state the both-empty
     * rule, so the two must be kept consistent when either changes.
     */
    public static final TextLiteral BP_EXCLUDE_FILTER_DESC = COLLECTION.new TextLiteral("bp_exclude_filter_desc", "The exclude folder and file filter pattern relative to the root directory, expressed using the extended unix glob case-sensitive expression syntax, e.g.\n" +
            "*.* - exclude any file at the root level\n" +
            "*.txt - exclude only txt files at the root level\n" +
            "**.txt -exclude only txt files at any level\n" +
            "*.{txt,gz} exclude only txt or gz files at the root level\n" +
            "dir/*.txt - exclude only txt files in the 'dir' folder\n" +
            "dir/**.txt - exclude only txt files under 'dir' folder at any level\n" +
            "dir/**.* - exclude any file under 'dir' folder at any level\n" +
            "f.txt - exclude only f.txt under root level\n" +
            "**/f.txt - exclude only f.txt at any level\n" +
            "**dir/** - exclude all files under any 'dir' folder at any level\n" +
            "**dir1/dir2/** - exclude all files under any 'dir2' folder under any 'dir1' folder at any level\n" +
            "\n" +
            "If the include filter is empty and the exclude filter is not, then any folders and files under the root directory are included except the ones matching this exclude filter.\n" +
            "If both the include and exclude filters are empty, then all folders and files under the root directory are included.");
    public static final TextLiteral BP_EXCLUDE_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_exclude_filter_default","");
    public static final TextLiteral BP_MISCELLANEOUS_NAME =  COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    /**
     * Starts with the ${BridgeLib.bp_misc_common_etl_import_options} token stored as literal text,
     * then this importer's own options. In the YAML sample, each \\\\ stores two backslashes and
     * '\\' stores one. The leading spaces before the quoted script paths and their pairs give the
     * indentation that YAML uses to nest those pairs under each path.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_etl_import_options}\n" +
            "\n" +
            "SCRIPT OPTIONS\n" +
            "-parameter.file <filepath> (previously -s)\n" +
            "Path to a file that resolves Shell parameters in either Windows (%param%) or in Linux (${param}, $1) format. This parameter can be used to define a path to the key/value pair yaml file. The path can be escaped with double quotes if it contains spaces or any special characters. The records from the file will be used to preprocess the scripts and replace the corresponding Shell parameters with the actual values. The key literals must not be decorated with the escape characters and the matching rules are case sensitive. Character colon ':' is used as a key/value pair delimiter and must be escaped with backward slash '\\' if it is part of the parameter name. For example, for script 'INSERT INTO %SCHEMA1%.t1(c1) SELECT a from %SCHEMA2%.t2;' the file with the parameters can be organized in the following way. E.g.\n" +
            "# common shell parameter map\n" +
            "SCHEMA1: actual_schema1\n" +
            "SCHEMA2: actual_schema2\n" +
            "# individual script maps\n" +
            " \"D:\\\\MIMB\\\\hive_001.hql\":\n" +
            "   ${table_name}: actual_table\n" +
            " \"D:\\\\MIMB\\\\hive_002.hql\":\n" +
            "   ${year_var}: 1993\n" +
            "\n" +
            "The YAML file contains a \"common shell parameter map\" section and an \"individual script maps\" section. The bridge takes key/value pairs from the \"common shell parameter map\" section to substitute shell parameters in ALL scripts by those values specified in the YAML file. The \"individual script maps\" section contains pairs for individual scripts.\n" +
            "\n" +
            "If the bridge does not detect a YAML file with the pathname specified then it will \n" +
            "- Generate a template YAML file and fill it with key/default values pairs which may be used to manually edit with the proper values\n" +
            "- Invoke the -cache.clear option, as otherwise it would be picking up the metadata from the cache and not even look at the script and thus not have any information to produce a template file with.\n" +
            "\n" +
            "-schema.default <name> (previously -d)\n" +
            "Default schema name. Allows to specify a schema name for the objects that don't have it defined explicitly.\n" +
            "\n" +
            "-encoding <value> (previously -e)\n" +
            "Encoding. This value will be used to load text from the specified script files. By default, UTF-8 will be used. E.g.\n" +
            "-encoding UTF-16\n" +
            "-encoding UTF-16BE \n" +
            "-encoding US-ASCII");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT =  COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
    /**
     * Declared apart from the other directory filter entries. Placement does not affect lookup by
     * key, but like every constant it must stay below COLLECTION.
     */
    public static final TextLiteral BP_SCRIPT_DIRECTORY_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_script_directory_filter_default", "");

    /**
     * Message texts carry numbered slots such as {0} and {1}. The number of distinct slots varies
     * per message, from none in WRN_CANNOT_RESOLVE_CONNECTION to four in
     * DBG_EXPRESSION_PARSING_ERROR_DETAILED. Key prefixes err_, wrn_, sts_ and dbg_ group the
     * messages by the tone of their text.
     */
    public static final TextLiteral ERR_MISSING_REQUIRED_DIRECTORY = COLLECTION.new TextLiteral("err_missing_required_directory", "Could not find required directory: {0}");
    public static final TextLiteral ERR_FAILED_LOAD_FILE = COLLECTION.new TextLiteral("err_failed_load_file", "Failed to access/read file: '{0}'");
    /**
     * Its text is identical to DBG_PROCESSING_DIRECTORY further down. Only the keys differ, so a
     * caller selects the status or the debug variant by the constant used, not by the wording.
     */
    public static final TextLiteral STS_PROCESSING_DIRECTORY = COLLECTION.new TextLiteral("sts_processing_directory", "Processing directory '{0}'...");
    public static final TextLiteral DBG_PROCESSING_FILE = COLLECTION.new TextLiteral("dbg_processing_file", "Processing file '{0}'...");
    public static final TextLiteral DBG_SUBSTITUTIONS = COLLECTION.new TextLiteral("dbg_substitutions", "The following substitutions took place: '{0}'");
    /**
     * One slot, placed in the text before the phrase script files. It is followed by a sentence
     * announcing the parsing step.
     */
    public static final TextLiteral STS_PARSING_OPERATIONS = COLLECTION.new TextLiteral("sts_parsing_operations", "Loaded {0} script files. Parsing operations...");
    /**
     * The fallback UTF-8 is written into the text itself. It matches the -encoding help in
     * BP_MISCELLANEOUS_DESC, which also gives UTF-8 as the default, so the two strings should
     * change together.
     */
    public static final TextLiteral WRN_UNSUPPORTED_ENCODING = COLLECTION.new TextLiteral("wrn_unsupported_encoding", "Encoding '{0}' is not supported. Default value 'UTF-8' will be used instead.");
    public static final TextLiteral ERR_FILE_CORRUPTED = COLLECTION.new TextLiteral("err_file_corrupted", "File '{0}' is either corrupted or not supported.");
    /**
     * Two slots: {0} comes first in quotes and {1} follows a colon, ending with a period.
     */
    public static final TextLiteral DBG_FILE_CORRUPTED = COLLECTION.new TextLiteral("dbg_file_corrupted", "Error: '{0}': {1}.");
    public static final TextLiteral WRN_CANNOT_REDEFINE_DATASET = COLLECTION.new TextLiteral("wrn_cannot_redefine_dataset", "Cannot redefine data set '{0}'.");
    /**
     * One slot for the data set name. Compare WRN_CANNOT_REDEFINE_DATASET just above, which uses
     * the same single-slot layout.
     */
    public static final TextLiteral WRN_CANNOT_FIND_SOURCE = COLLECTION.new TextLiteral("wrn_cannot_find_source", "Cannot identify the source for data set '{0}'.");
    public static final TextLiteral STS_PARSING_FILE = COLLECTION.new TextLiteral("sts_parsing_file", "Parsing file '{0}'...");
    /**
     * Has no slot, so the text names no particular statement.
     */
    public static final TextLiteral WRN_CANNOT_RESOLVE_CONNECTION = COLLECTION.new TextLiteral("wrn_cannot_resolve_connection", "Cannot resolve connection for one of the Execute statements.");
    public static final TextLiteral STS_PROCESSED_STATEMENTS = COLLECTION.new TextLiteral("sts_processed_statements", "Processed {0} recognised statements.");
    /**
     * Two slots: {0} stands in the statement position and {1} in the target position.
     * DBG_EXPRESSION_PARSING_ERROR_DETAILED below holds the four-part detailed form.
     */
    public static final TextLiteral WRN_EXPRESSION_PARSING_ERROR = COLLECTION.new TextLiteral("wrn_expression_parsing_error", "Statement '{0}' for '{1}' was not recognized.");
    /**
     * Each line ends with \\\n in the source, which stores a backslash followed by a line break.
     * The four labelled parts therefore sit on separate lines, each ending with a backslash, and
     * the slots run {0} to {3}.
     */
    public static final TextLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = COLLECTION.new TextLiteral("dbg_expression_parsing_error_detailed", "Message: '{0}'\\\n" +
            "Context: '{1}'\\\n" +
            "Location: '{2}'\\\n" +
            "Expression text: '{3}'");
    /**
     * Short two-slot form with abbreviated labels, {0} after Loc and {1} after txt, each in single
     * quotes and separated by a semicolon.
     */
    public static final TextLiteral DBG_EXPRESSION_UNRECOGNIZED_STMT = COLLECTION.new TextLiteral("dbg_expression_unrecognized_stmt", "Loc:'{0}'; txt:'{1}'");
    /**
     * One slot for the script. Its wording reports a model restored from a cache rather than
     * parsed.
     */
    public static final TextLiteral STS_RESTORE_MODEL_FROM_CACHE = COLLECTION.new TextLiteral("sts_restore_model_from_cache", "Model for script '{0}' is restored from cache.");
    public static final TextLiteral WRN_MATCH = COLLECTION.new TextLiteral("wrn_match", "Matching error for script '{0}'.");
    /**
     * The one slot is not quoted, unlike most neighbouring messages. It is appended after a colon.
     */
    public static final TextLiteral WRN_TRAVERS_DIR =  COLLECTION.new TextLiteral("wrn_travers_dir", "Error while traversing directory tree: {0}");
    /**
     * The single slot sits in quotes before the word files, so the count appears as quoted text.
     */
    public static final TextLiteral DBG_SCANNED_FILES = COLLECTION.new TextLiteral("dbg_scanned_files", "Scanned '{0}' files.");
    public static final TextLiteral DBG_PROCESSING_DIRECTORY = COLLECTION.new TextLiteral("dbg_processing_directory", "Processing directory '{0}'...");
    /**
     * One quoted slot for the directory. Its text reports a repeat visit, as opposed to
     * DBG_PROCESSING_DIRECTORY just above.
     */
    public static final TextLiteral WRN_DIRECTORY_PROCESSED = COLLECTION.new TextLiteral("wrn_directory_processed", "Directory '{0}' is already processed");
    public static final TextLiteral WRN_NOTRANSFORMATIONS = COLLECTION.new TextLiteral("wrn_notransformations", "Didn't detect any data movement.");
    /**
     * One slot for the YAML file, which ties it to the -parameter.file option described in
     * BP_MISCELLANEOUS_DESC.
     */
    public static final TextLiteral ERR_YAML_INVALID = COLLECTION.new TextLiteral("err_yaml_invalid", "Yaml file '{0}' is invalid.");
    /**
     * Four slots in order: the package {0}, the object name {1}, its current type {2} in
     * parentheses, and the type it was expected to match {3}.
     */
    public static final TextLiteral WRN_INCOMPATIBLE_TYPE = COLLECTION.new TextLiteral("wrn_incompatible_type", "Package '{0}' already contains object '{1}'({2}) but it's type is not compatible with {3}.");
    /**
     * Two slots: {0} is the requested store type and {1} the default that replaces it.
     */
    public static final TextLiteral WRN_STORETYPE_NOTSUPPORTED = COLLECTION.new TextLiteral("wrn_storetype_notsupported", "Store type '{0}' is not supported. The default store type '{1}' will be applied instead.");
    /**
     * Two slots: {0} is the repeated mapping name and {1} the new name given to it.
     */
    public static final TextLiteral WRN_MAPPINGNAME_NOTUNIQUE = COLLECTION.new TextLiteral("wrn_mappingname_notunique", "Mapping name '{0}' is not unique. It will be renamed to '{1}'.");
    /**
     * One slot for the rejected name. The text spells out the required three-part dotted format
     * using angle-bracket placeholders, which are plain characters here.
     */
    public static final TextLiteral WRN_TABLEAU_TABLENAME_INVALID = COLLECTION.new TextLiteral("wrn_tableau_tablename_invalid", "The name '{0}' is invalid. Table names for the Tableau connections must be fully qualified in the following format: <project id>.<datasource name>.<table name>.");
    /**
     * One slot for the folder path. Its text reports that the colliding folder is left out of the
     * import.
     */
    public static final TextLiteral WRN_FOLDER_NAME_COLLISION = COLLECTION.new TextLiteral("wrn_folder_name_collision", "Folder by the path '{0}' collides with another repository object and will not be imported.");

    /**
     * Forwards the key to getLiteral on the single COLLECTION instance; the result for an unknown
     * key is decided there. Calling this method first triggers class initialization if needed, so
     * every constant above has been built before the lookup runs.
     */
    public static final TextLiteral get(String key) { return COLLECTION.getLiteral(key);}

}
