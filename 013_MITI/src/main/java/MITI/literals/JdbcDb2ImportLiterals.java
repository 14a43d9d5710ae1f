/*
 * Holds the user-facing text of the DB2 import bridge as keyed literals in one collection named
 * JdbcDb2Import. Each public constant is created through COLLECTION.new TextLiteral with a
 * lowercase key and its default text. That text may embed ${Collection.key} placeholders that
 * point into the BridgeLib and JdbcCommonImport collections. The literals are the bridge
 * specification description, plus a name, description and default for each of seven parameters:
 * Driver location, Host, Port, Database, User, Schema and Miscellaneous. Callers use the constants
 * directly or look one up by key through get.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Password, Tables and the other common parameters that Db2ImportBridgeInterface declares through
 * MBI_JDBC4 have no literal in this class. The Host and Port defaults, localhost and 446, are the
 * values their descriptions name, and the other defaults are empty strings. The Host description
 * allows a full JDBC connection string in place of a host name, and the Port and User descriptions
 * say those parameters are then ignored; this class holds only that wording.
 */
public class JdbcDb2ImportLiterals extends TextLiteralCollection
{
  /**
   * The constructor is private, so the only instance is the one created for COLLECTION below, and
   * every constant is bound to it.
   */
  private JdbcDb2ImportLiterals()
  {
    // The name given here is the collection's own, in the same form as the BridgeLib and
    // JdbcCommonImport prefixes used in the placeholders below.
    super( "JdbcDb2Import" );
  }

  /**
   * Static fields initialise in textual order, so COLLECTION must stay above the constants. Each
   * COLLECTION.new TextLiteral needs it non-null, and moving it below them would throw a
   * NullPointerException while the class loads. The field is not final, but reassigning it would
   * leave the existing constants bound to the old instance, since an inner instance keeps the
   * outer object it was created with.
   */
  private static TextLiteralCollection COLLECTION = new JdbcDb2ImportLiterals();

  /**
   * Bridge specification: the description of the bridge.
   */
  public static final TextLiteral BRIDGE_SPEC_JDBCIBMDB2UDB_IMPORT_DESCRIPTION= COLLECTION.new TextLiteral( "bridge_spec_jdbcibmdb2udb_import_description", "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a IBM DB2 UDB database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\n${BridgeLib.bridge_spec_common_requirements_header}\nSee the driver Location parameter for any JDBC driver requirements.\nSee the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n\n${BridgeLib.bridge_spec_common_authentication_methods_header}\nn/a\n\n${BridgeLib.bridge_spec_common_permissions_header}\n${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n\nIn case of the Db2 Database:\nThe username specified must have the CONNECT permission.\n\nThis ${BridgeLib.import_bridge_name} will connect to the syscat tables which exists in IBM DB2 UDB environment when importing metadata. Also please note that the JVM used for the application environment must load the correct library, depending on its bit type (32-bit or 64-bit).\nA 32-bit JVM can only load the 32-bit DB2 native libraries and a 64-bit JVM can only load the 64-bit DB2 native libraries.\nhttp://www-01.ibm.com/support/docview.wss?uid=swg21419978\nPlease do not use this ${BridgeLib.import_bridge_name} to access mainframe based DB2 instances. Instead, one should use the generic Database (via JDBC) bridge.\n\nAlso please note that the JVM used for the application environment must load the correct library, depending on its bit type (32-bit or 64-bit).\nA 32-bit JVM can only load the 32-bit DB2 native libraries and a 64-bit JVM can only load the 64-bit DB2 native libraries.\nhttp://www-01.ibm.com/support/docview.wss?uid=swg21419978\n \n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}" );

  /**
   * Parameter Driver location: name.
   */
  public static final TextLiteral BP_DRIVER_LOCATION_NAME= COLLECTION.new TextLiteral( "bp_driver_location_name", "Driver location" );

  /**
   * Parameter Driver location: description.
   */
  public static final TextLiteral BP_DRIVER_LOCATION_DESC= COLLECTION.new TextLiteral( "bp_driver_location_desc", "${JdbcCommonImport.common_driver_location_desc1} Maven.\n\n${JdbcCommonImport.common_driver_location_desc2} 'com.ibm.db2.jcc.DB2Driver'.\n\n${JdbcCommonImport.common_driver_location_desc3}" );

  /**
   * Parameter Driver location: default value.
   */
  public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT= COLLECTION.new TextLiteral( "bp_driver_location_default", "" );

  /**
   * Parameter Host: name.
   */
  public static final TextLiteral BP_HOST_NAME= COLLECTION.new TextLiteral( "bp_host_name", "Host" );

  /**
   * Parameter Host: description.
   */
  public static final TextLiteral BP_HOST_DESC= COLLECTION.new TextLiteral( "bp_host_desc", "The host name used by JDBC to connect to the database server (localhost by default) e.g.\nMyDatabaseServer.com\n\nor its IP address, e.g.\n203.0.113.2\n\nor its full qualified JDBC connection string, e.g.\njdbc:db2://COMPUTER_NAME_OR_IP:PORT/DATABASE_NAME" );

  /**
   * Parameter Host: default value.
   */
  public static final TextLiteral BP_HOST_DEFAULT= COLLECTION.new TextLiteral( "bp_host_default", "localhost" );

  /**
   * Parameter Port: name.
   */
  public static final TextLiteral BP_PORT_NAME= COLLECTION.new TextLiteral( "bp_port_name", "Port" );

  /**
   * Parameter Port: description.
   */
  public static final TextLiteral BP_PORT_DESC= COLLECTION.new TextLiteral( "bp_port_desc", "The port used by JDBC to connect to the database server (446 by default for IBM DB2 UDB).\nThis parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port." );

  /**
   * Parameter Port: default value.
   */
  public static final TextLiteral BP_PORT_DEFAULT= COLLECTION.new TextLiteral( "bp_port_default", "446" );

  /**
   * Parameter Database: name.
   */
  public static final TextLiteral BP_DATABASE_NAME_NAME= COLLECTION.new TextLiteral( "bp_database_name_name", "Database" );

  /**
   * Parameter Database: description.
   */
  public static final TextLiteral BP_DATABASE_NAME_DESC= COLLECTION.new TextLiteral( "bp_database_name_desc", "The name of the database instance to import.\nOtherwise known as the database name in the CREATE syntax. https://www.ibm.com/docs/en/db2/10.5?topic=commands-create-database\ne.g.\nDB2DBNAME" );

  /**
   * Parameter Database: default value.
   */
  public static final TextLiteral BP_DATABASE_NAME_DEFAULT= COLLECTION.new TextLiteral( "bp_database_name_default", "" );

  /**
   * Parameter User: name.
   */
  public static final TextLiteral BP_USER_NAME= COLLECTION.new TextLiteral( "bp_user_name", "User" );

  /**
   * Parameter User: description.
   */
  public static final TextLiteral BP_USER_DESC= COLLECTION.new TextLiteral( "bp_user_desc", "The user name used by JDBC to connect to the database server.\n\nThis parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n\nRefer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation." );

  /**
   * Parameter User: default value.
   */
  public static final TextLiteral BP_USER_DEFAULT= COLLECTION.new TextLiteral( "bp_user_default", "" );

  /**
   * Parameter Schema: name.
   */
  public static final TextLiteral BP_DB2_SCHEMA_NAME= COLLECTION.new TextLiteral( "bp_db2_schema_name", "Schema" );

  /**
   * Parameter Schema: description.
   */
  public static final TextLiteral BP_DB2_SCHEMA_DESC= COLLECTION.new TextLiteral( "bp_db2_schema_desc", "The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\nschema1; schema2\n\nAll user schemas are imported if that list is empty.\n\nAll system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n\nSchema name patterns using a SQL like expression syntax:\n\n- Inclusion syntax:\nusing '%, e.g.\nA%; %B; %C%; D\n- start with A or\n- end with B or\n- contain C or\n- equal D\n\n- Exclusion syntax:\nusing 'NOT\", e.g.\nA%; %B; NOT %SYS; NOT 'SYS%'\n- where (name like A% or name like %B)\n- and (name NOT like %SYS)\n- and (name NOT like 'SYS%')\n\n- Special characters:\nusing single quote, e.g.\nOneWord%; 'Two Words%'" );

  /**
   * Parameter Schema: default value.
   */
  public static final TextLiteral BP_SCHEMA_DEFAULT= COLLECTION.new TextLiteral( "bp_schema_default", "" );

  /**
   * Parameter Miscellaneous: name.
   */
  public static final TextLiteral BP_MISCELLANEOUS_NAME= COLLECTION.new TextLiteral( "bp_miscellaneous_name", "Miscellaneous" );

  /**
   * Parameter Miscellaneous: description.
   */
  public static final TextLiteral BP_MISCELLANEOUS_DESC= COLLECTION.new TextLiteral( "bp_miscellaneous_desc", "\n${JdbcCommonImport.bp_miscellaneous_desc}" );

  /**
   * Parameter Miscellaneous: default value.
   */
  public static final TextLiteral BP_MISCELLANEOUS_DEFAULT= COLLECTION.new TextLiteral( "bp_miscellaneous_default", "" );

  /**
   * Looks a literal up by its key, the first string given to each TextLiteral above; for example,
   * "bp_port_default" for the Port default. What an unknown key returns is decided by
   * TextLiteralCollection.getLiteral.
   */
  public static final TextLiteral get( String key )
  {
    return COLLECTION.getLiteral( key );
  }
}
