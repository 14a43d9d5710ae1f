/*
 * Declares, as static constants, the option descriptors and message descriptors used to configure
 * an Apache Hive import and to report on it. Each option pairs a fixed key string and a
 * BridgeOptionType with name, description and default text literals taken from
 * ApacheHiveImportLiterals. Each message pairs an id with a text literal from that same class and
 * a MessageLevel. Nothing here holds mutable state: the constants are built once, in declaration
 * order, when the class is first initialized, and the only method returns a fixed prefix string.
 */
package MITI.messages.MIRApacheHive;

import MITI.literals.ApacheHiveImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Holds only static members, so callers use its constants directly and never need an instance for
 * anything declared here.
 */
public class MBI_APCHHIVE
{
    /**
     * Fixed text handed out by prefix(); being private, it is read from outside only through that
     * method.
     */
    private static final String PREFIX = "ApacheHiveImport";
    /**
     * Returns the same constant on every call, with no lookup or formatting.
     */
    public static String prefix()
    {
        return PREFIX;
    }

    //
    //Bridge Properties
    //
    public static final BridgeOptionLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS = new BridgeOptionLiteral("__$Secret_Azure_AccessToken_Databricks",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS,
            ApacheHiveImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DESC,
            ApacheHiveImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DEFAULT);
    /**
     * Each BridgeOptionLiteral takes, in order, the key string, the option type, then name,
     * description and default literals. Only the key is a plain string written here; the wording
     * of name, description and default lives in ApacheHiveImportLiterals and is changed there.
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_MISCELLANEOUS_NAME,
            ApacheHiveImportLiterals.BP_MISCELLANEOUS_DESC,
            ApacheHiveImportLiterals.BP_MISCELLANEOUS_DEFAULT);
    /**
     * Exposes the very literal object that BP_HIVE_URL receives as its default, so both refer to
     * one TextLiteral instance and cannot drift apart.
     */
    public static final TextLiteralCollection.TextLiteral BP_HIVE_URL_DEFAULT = ApacheHiveImportLiterals.BP_HIVE_URL_DEFAULT;
    /**
     * Uses the same key string "Url" as BP_CLOUDERA_IMPALA_URL; the two constants differ only in
     * the literals passed after the type.
     */
    public static final BridgeOptionLiteral BP_HIVE_URL = new BridgeOptionLiteral("Url",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_HIVE_URL_NAME,
            ApacheHiveImportLiterals.BP_HIVE_URL_DESC,
            ApacheHiveImportLiterals.BP_HIVE_URL_DEFAULT);

    /**
     * Follows the same pattern as BP_HIVE_URL_DEFAULT: this identical literal is also passed as
     * the default of BP_CLOUDERA_IMPALA_URL.
     */
    public static final TextLiteralCollection.TextLiteral BP_CLOUDERA_IMPALA_URL_DEFAULT = ApacheHiveImportLiterals.BP_CLOUDERA_IMPALA_URL_DEFAULT;
    public static final BridgeOptionLiteral BP_CLOUDERA_IMPALA_URL = new BridgeOptionLiteral("Url",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_CLOUDERA_IMPALA_URL_NAME,
            ApacheHiveImportLiterals.BP_CLOUDERA_IMPALA_URL_DESC,
            ApacheHiveImportLiterals.BP_CLOUDERA_IMPALA_URL_DEFAULT);

    /**
     * Passes null as the default, unlike the URL options, so this option carries no default
     * literal; the same holds for every option below whose argument list ends with null.
     */
    public static final BridgeOptionLiteral BP_HIVE_USER = new BridgeOptionLiteral("User",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_HIVE_USER_NAME,
            ApacheHiveImportLiterals.BP_HIVE_USER_DESC,
            null);
    /**
     * Typed PASSWORD rather than STRING; BP_PASSWORD_META repeats this pairing of a null-default
     * user option with a PASSWORD option for the metastore.
     */
    public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral("Password",
            BridgeOptionLiteral.BridgeOptionType.PASSWORD,
            ApacheHiveImportLiterals.BP_PASSWORD_NAME,
            ApacheHiveImportLiterals.BP_PASSWORD_DESC,
            null);
    /**
     * Has a default literal, unlike the user proxy option that follows it.
     */
    public static final BridgeOptionLiteral BP_KERBEROS_KEYTAB_FILE = new BridgeOptionLiteral("Keytab file",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_KERBEROS_KEYTAB_FILE_NAME,
            ApacheHiveImportLiterals.BP_KERBEROS_KEYTAB_FILE_DESC,
            ApacheHiveImportLiterals.BP_KERBEROS_KEYTAB_FILE_DEFAULT);
    public static final BridgeOptionLiteral BP_KERBEROS_USER_PROXY = new BridgeOptionLiteral("User proxy",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_KERBEROS_USER_PROXY_NAME,
            ApacheHiveImportLiterals.BP_KERBEROS_USER_PROXY_DESC,
            null);
    /**
     * The only option of type REPOSITORY_SUBSET in this class; the table option after it is a
     * plain STRING with no default.
     */
    public static final BridgeOptionLiteral BP_HIVE_SCHEMA = new BridgeOptionLiteral("Schema",
            BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
            ApacheHiveImportLiterals.BP_HIVE_SCHEMA_NAME,
            ApacheHiveImportLiterals.BP_HIVE_SCHEMA_DESC,
            null);
    public static final BridgeOptionLiteral BP_HIVE_TABLE = new BridgeOptionLiteral("Table",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_HIVE_TABLE_NAME,
            ApacheHiveImportLiterals.BP_HIVE_TABLE_DESC,
            null);
    public static final BridgeOptionLiteral BP_HIVE_SERDE_JARS = new BridgeOptionLiteral("SerDe jars list",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_HIVE_SERDE_JARS_NAME,
            ApacheHiveImportLiterals.BP_HIVE_SERDE_JARS_DESC,
            null);
    /**
     * One of two DIRECTORY-typed options, the other being BP_JDBC_DRIVER_DIR, and both carry
     * default literals.
     */
    public static final BridgeOptionLiteral BP_JAVA_DRIVER_DIR = new BridgeOptionLiteral("Java library directory",
            BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
            ApacheHiveImportLiterals.BP_JAVA_DRIVER_DIR_NAME,
            ApacheHiveImportLiterals.BP_JAVA_DRIVER_DIR_DESC,
            ApacheHiveImportLiterals.BP_JAVA_DRIVER_DIR_DEFAULT);
    /**
     * Typed STRING even though it names a file, as is the keytab option; only the two directory
     * options use a dedicated type.
     */
    public static final BridgeOptionLiteral BP_KERBEROS_CONFIG_FILE = new BridgeOptionLiteral("Kerberos configuration file",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_KERBEROS_CONFIG_FILE_NAME,
            ApacheHiveImportLiterals.BP_KERBEROS_CONFIG_FILE_DESC,
            ApacheHiveImportLiterals.BP_KERBEROS_CONFIG_FILE_DEFAULT);

    /**
     * Begins the options whose keys start with "Metastore". Three of them end in an asterisk,
     * which is part of the key string itself, so any exact comparison with those keys has to
     * include it.
     */
    public static final BridgeOptionLiteral BP_JDBC_DRIVER_DIR = new BridgeOptionLiteral("Metastore JDBC Driver location",
            BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
            ApacheHiveImportLiterals.BP_JDBC_DRIVER_DIR_NAME,
            ApacheHiveImportLiterals.BP_JDBC_DRIVER_DIR_DESC,
            ApacheHiveImportLiterals.BP_JDBC_DRIVER_DIR_DEFAULT);
    public static final BridgeOptionLiteral BP_DRIVER_CLASS = new BridgeOptionLiteral("Metastore JDBC Driver class*",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_DRIVER_CLASS_NAME,
            ApacheHiveImportLiterals.BP_DRIVER_CLASS_DESC,
            ApacheHiveImportLiterals.BP_DRIVER_CLASS_DEFAULT);
    public static final BridgeOptionLiteral BP_JDBC_URL = new BridgeOptionLiteral("Metastore JDBC URL*",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_JDBC_URL_NAME,
            ApacheHiveImportLiterals.BP_JDBC_URL_DESC,
            ApacheHiveImportLiterals.BP_JDBC_URL_DEFAULT);
    public static final BridgeOptionLiteral BP_METASTORE_DBNAME = new BridgeOptionLiteral("Metastore Database name*",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_METASTORE_DBNAME_NAME,
            ApacheHiveImportLiterals.BP_METASTORE_DBNAME_DESC,
            ApacheHiveImportLiterals.BP_METASTORE_DBNAME_DEFAULT);
    /**
     * The metastore credentials mirror BP_HIVE_USER and BP_PASSWORD: neither has a default, and
     * the password is typed PASSWORD.
     */
    public static final BridgeOptionLiteral BP_HIVE_USER_META = new BridgeOptionLiteral("Metastore User",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_HIVE_USER_META_NAME,
            ApacheHiveImportLiterals.BP_HIVE_USER_META_DESC,
            null);
    public static final BridgeOptionLiteral BP_PASSWORD_META = new BridgeOptionLiteral("Metastore Password",
            BridgeOptionLiteral.BridgeOptionType.PASSWORD,
            ApacheHiveImportLiterals.BP_PASSWORD_META_NAME,
            ApacheHiveImportLiterals.BP_PASSWORD_META_DESC,
            null);
    //
    //Message Literals
    //
    public static final MessageLiteral ERR_EXECUTING_QUERY_FAILED = new MessageLiteral("MBI_APCHHIVE_W0141", ApacheHiveImportLiterals.ERR_EXECUTING_QUERY_FAILED, MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral ERR_REMOTE_JAR_NOT_FOUND = new MessageLiteral("MBI_APCHHIVE_W0142", ApacheHiveImportLiterals.ERR_REMOTE_JAR_NOT_FOUND, MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral MSG_DRIVER_INFO = new MessageLiteral("MBI_APCHHIVE_S0143", ApacheHiveImportLiterals.MSG_DRIVER_INFO, MessageLiteral.MessageLevel.STATUS);
    /**
     * FATAL level, shared by three other messages here: the name collision, the schema list load
     * failure and the connection test failure.
     */
    public static final MessageLiteral MSG_CONNECTION_FAILED = new MessageLiteral("MBI_APCHHIVE_F0144", ApacheHiveImportLiterals.MSG_CONNECTION_FAILED, MessageLiteral.MessageLevel.FATAL);

    /**
     * DEBUG level, like SQL_EXCEPTION further down; these are the only two debug messages.
     */
    public static final MessageLiteral DBG_CONNECTED = new MessageLiteral("MBI_APCHHIVE_D0145", ApacheHiveImportLiterals.DBG_CONNECTED, MessageLiteral.MessageLevel.DEBUG);
    public static final MessageLiteral MSG_LOADING_SCHEMAS = new MessageLiteral("MBI_APCHHIVE_S0146", ApacheHiveImportLiterals.MSG_LOADING_SCHEMAS, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral MSG_LOADING_CLASSIFIERS = new MessageLiteral("MBI_APCHHIVE_S0147", ApacheHiveImportLiterals.MSG_LOADING_CLASSIFIERS, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral MSG_LOADING_METADATA_FROM_DBMS = new MessageLiteral("MBI_APCHHIVE_S0148", ApacheHiveImportLiterals.MSG_LOADING_METADATA_FROM_DBMS, MessageLiteral.MessageLevel.STATUS);
    /**
     * Despite the ERR prefix, this is built with FATAL level and an F id; the level argument, not
     * the field name, decides what it carries.
     */
    public static final MessageLiteral ERR_NAME_COLLISION = new MessageLiteral("MBI_APCHHIVE_F0150", ApacheHiveImportLiterals.ERR_NAME_COLLISION, MessageLiteral.MessageLevel.FATAL);

    public static final MessageLiteral MSG_SET_MODELPROP = new MessageLiteral("MBI_APCHHIVE_S0151", ApacheHiveImportLiterals.MSG_SET_MODELPROP, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral MSG_CREATING_METAORIGIN = new MessageLiteral("MBI_APCHHIVE_S0152", ApacheHiveImportLiterals.MSG_CREATING_METAORIGIN, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral MSG_CREATING_CLASSFIERS = new MessageLiteral("MBI_APCHHIVE_I0153", ApacheHiveImportLiterals.MSG_CREATING_CLASSFIERS, MessageLiteral.MessageLevel.INFO);
    public static final MessageLiteral MSG_CREATING_FEATURES = new MessageLiteral("MBI_APCHHIVE_S0154", ApacheHiveImportLiterals.MSG_CREATING_FEATURES, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral MSG_CREATING_INDEXES = new MessageLiteral("MBI_APCHHIVE_S0155", ApacheHiveImportLiterals.MSG_CREATING_INDEXES, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral MSG_CREATING_STATEMENT = new MessageLiteral("MBI_APCHHIVE_S0156", ApacheHiveImportLiterals.MSG_CREATING_STATEMENT, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral WRN_EMPTY_DATASCHEMA = new MessageLiteral("MBI_APCHHIVE_W0157", ApacheHiveImportLiterals.WRN_EMPTY_DATASCHEMA, MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral MSG_LOAD_DRIVER_FAILED = new MessageLiteral("MBI_APCHHIVE_E0158", ApacheHiveImportLiterals.MSG_LOAD_DRIVER_FAILED, MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral WRN_NO_AVAILABLE_SCHEMES = new MessageLiteral("MBI_APCHHIVE_W0160", ApacheHiveImportLiterals.WRN_NO_AVAILABLE_SCHEMES, MessageLiteral.MessageLevel.WARNING);
    //Fatal error, import cannot proceed
    public static final MessageLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = new MessageLiteral("MBI_APCHHIVE_F0161", ApacheHiveImportLiterals.MSG_SCHEMAS_LIST_LOAD_FAILED, MessageLiteral.MessageLevel.FATAL);
    /**
     * Paired with MSG_CONNECTION_TEST_FAILED on the next line: the success report is STATUS level
     * and the failure is FATAL.
     */
    public static final MessageLiteral MSG_TEST_EXECUTED = new MessageLiteral("MBI_APCHHIVE_S0162", ApacheHiveImportLiterals.MSG_TEST_EXECUTED, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral MSG_CONNECTION_TEST_FAILED = new MessageLiteral("MBI_APCHHIVE_F0163", ApacheHiveImportLiterals.MSG_CONNECTION_TEST_FAILED, MessageLiteral.MessageLevel.FATAL);
    public static final MessageLiteral MSG_LOADING_INDEXES = new MessageLiteral("MBI_APCHHIVE_S0164", ApacheHiveImportLiterals.MSG_LOADING_INDEXES, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral SQL_EXCEPTION = new MessageLiteral("MBI_APCHHIVE_D0165", ApacheHiveImportLiterals.SQL_EXCEPTION, MessageLiteral.MessageLevel.DEBUG);

    /**
     * Split over two lines, as are several constants below, with the same argument order as the
     * one-line ones: id, literal, level.
     */
    public static final MessageLiteral MSG_START_PARALLEL_TASK = new MessageLiteral("MBI_APCHHIVE_S0166",
            ApacheHiveImportLiterals.MSG_START_PARALLEL_TASK, MessageLiteral.MessageLevel.STATUS);
  public static final MessageLiteral WRN_NON_EMPTY_EXPORT_DIRECTORY =
      new MessageLiteral("MBI_APCHHIVE_W0167",
          ApacheHiveImportLiterals.WRN_NON_EMPTY_EXPORT_DIRECTORY, MessageLiteral.MessageLevel.WARNING);
  /**
   * Named ERR and built at ERROR level, unlike ERR_NAME_COLLISION, which is FATAL.
   */
  public static final MessageLiteral ERR_LOCATION_COLLISION = new MessageLiteral("MBI_APCHHIVE_E0168", ApacheHiveImportLiterals.ERR_LOCATION_COLLISION, MessageLiteral.MessageLevel.ERROR);

  public static final MessageLiteral MSG_SCHEMAS_ARE_CHANGED =
      new MessageLiteral("MBI_APCHHIVE_S0169",
          ApacheHiveImportLiterals.MSG_SCHEMAS_ARE_CHANGED, MessageLiteral.MessageLevel.STATUS);

    /**
     * The field name differs from its literal, ERR_FAILED_IMPORT_MODEL, so finding its text in
     * ApacheHiveImportLiterals means searching under that other name; its number, 0170, is the
     * highest in the class.
     */
    public static final MessageLiteral ERR_MODEL_LOADING = new MessageLiteral("MBI_APCHHIVE_E0170",
            ApacheHiveImportLiterals.ERR_FAILED_IMPORT_MODEL, MessageLiteral.MessageLevel.ERROR);
}
