/*
 * Holds the English texts for the Greenplum JDBC import bridge as keyed TextLiteral constants in
 * one static collection bound to the JdbcGreenplumImport bundle. Each constant pairs a lookup key
 * with its default text, and get returns a literal from that same collection by key. The texts
 * cover the bridge specification, a name, a description and usually a default for each parameter,
 * and one warning message. Placeholders of the form ${Bundle.key} pull in texts kept in other
 * collections.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * This class contains the texts (in english) of the bundle file JdbcGreenplumImport.properties
 */
public class JdbcGreenplumImportLiterals extends TextLiteralCollection
{
   /**
    * Private, so the only instance is the static COLLECTION created below.
    */
   private JdbcGreenplumImportLiterals()
   {
      super("JdbcGreenplumImport");
   }

   //---------------------------------------------------------------------------
   public final static TextLiteral get(String name)
   {
      // Looks a literal up by its key string, e.g. "bp_port_default", in the shared collection
      // instead of going through the constants.
      return COLLECTION.getLiteral(name);
   }

   //---------------------------------------------------------------------------
   private static TextLiteralCollection COLLECTION = new JdbcGreenplumImportLiterals();

   /**
    * COLLECTION is declared above this constant, so static initialization sets it before any inner
    * TextLiteral below is built on it; moving it after them would leave it null at that point. The
    * specification text is assembled from section headers kept in BridgeLib, each followed by
    * Greenplum details or n/a.
    */
   public final static TextLiteral BRIDGE_SPEC_JDBCGREENPLUM_IMPORT_DESCRIPTION =
         COLLECTION.new TextLiteral(
                     "bridge_spec_jdbcgreenplum_import_description",
                     "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Pivotal Greenplum database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n"+
                     "\n"+
                     "This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n"+
                     "\n"+
                     "${BridgeLib.bridge_spec_common_requirements_header}\n"+
                     "See the driver Location parameter for any JDBC driver requirements.\n"+
                     "See the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n"+
                     "\n"+
                     "${BridgeLib.bridge_spec_common_authentication_methods_header}\n"+
                     "n/a\n"+
                     "\n"+
                     "${BridgeLib.bridge_spec_common_permissions_header}\n"+
                     "${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n"+
                     "\n"+
                     "${BridgeLib.bridge_spec_common_permissions_database_disclaimer}\n"+
                     "\n"+
                     "In case of the Greenplum Database:\n"+
                     "n/a\n"+
                     " \n"+
                     "${BridgeLib.bridge_spec_common_faq_header}\n"+
                     "n/a\n"+
                     "\n"+
                     "${BridgeLib.bridge_spec_common_limitations_header}\n"+
                     "\n"+
                     "${BridgeLib.bridge_spec_common_support_header}");

   public final static TextLiteral BP_DRIVER_LOCATION_NAME =
         COLLECTION.new TextLiteral(
                     "bp_driver_location_name",
                     "Driver location");

   /**
    * The default folder is given relative to ${MODEL_BRIDGE_HOME}, and the text also names the
    * driver class that must be found among the jars in that folder.
    */
   public final static TextLiteral BP_DRIVER_LOCATION_DESC =
         COLLECTION.new TextLiteral(
                     "bp_driver_location_desc",
                     "The JDBC driver folder location where all found JAR files will be added to the CLASSPATH.\n"+
                     "The Pivotal Greenplum JDBC driver default location is: ${MODEL_BRIDGE_HOME}/java/Jdbc/greenplum\n"+
                     "\n"+
                     "The Pivotal GreenplumJDBC driver can be found at: https://network.pivotal.io/products/pivotal-gpdb#/releases/2146/file_groups/178 and download 'Greenplum Database 4.x - DataDirect JDBC driver 32 and 64 bit'.\n"+
                     "\n"+
                     "The 'com.pivotal.jdbc.GreenplumDriver' JDBC driver with the 'Greenplum' name is required.");

   /**
    * Empty, unlike the folder that the description above names as the default location.
    */
   public final static TextLiteral BP_DRIVER_LOCATION_DEFAULT =
         COLLECTION.new TextLiteral(
                     "bp_driver_location_default",
                     "");

   public final static TextLiteral BP_HOST_NAME =
         COLLECTION.new TextLiteral(
                     "bp_host_name",
                     "Host");

   /**
    * The host may be a name, an address or a full JDBC connection string; the port and user
    * descriptions refer back to that last case.
    */
   public final static TextLiteral BP_HOST_DESC =
         COLLECTION.new TextLiteral(
                     "bp_host_desc",
                     "The host name used by JDBC to connect to the database server (localhost by default) e.g.\n"+
                     "MyDatabaseServer.com\n"+
                     "\n"+
                     "or its IP address, e.g.\n"+
                     "203.0.113.2\n"+
                     "\n"+
                     "or its full qualified JDBC connection string.");

   /**
    * Matches the localhost default quoted in BP_HOST_DESC.
    */
   public final static TextLiteral BP_HOST_DEFAULT =
         COLLECTION.new TextLiteral(
                     "bp_host_default",
                     "localhost");

   public final static TextLiteral BP_PORT_NAME =
         COLLECTION.new TextLiteral(
                     "bp_port_name",
                     "Port");

   public final static TextLiteral BP_PORT_DESC =
         COLLECTION.new TextLiteral(
                     "bp_port_desc",
                     "The port used by JDBC to connect to the database server (5432 by default for Pivotal Greenplum).\n"+
                     "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port.");

   /**
    * Kept equal to the 5432 quoted in BP_PORT_DESC, so changing one means changing the other too.
    */
   public final static TextLiteral BP_PORT_DEFAULT =
         COLLECTION.new TextLiteral(
                     "bp_port_default",
                     "5432");

   public final static TextLiteral BP_DATABASE_NAME =
         COLLECTION.new TextLiteral(
                     "bp_database_name",
                     "Database");

   public final static TextLiteral BP_DATABASE_DESC =
         COLLECTION.new TextLiteral(
                     "bp_database_desc",
                     "The name of the database instance to import.");

   /**
    * Empty: unlike host and port, no database name is given in advance.
    */
   public final static TextLiteral BP_DATABASE_DEFAULT =
         COLLECTION.new TextLiteral(
                     "bp_database_default",
                     "");

   public final static TextLiteral BP_USER_NAME =
         COLLECTION.new TextLiteral(
                     "bp_user_name",
                     "User");

   /**
    * Sends users to the permissions section of the specification text defined above.
    */
   public final static TextLiteral BP_USER_DESC =
         COLLECTION.new TextLiteral(
                     "bp_user_desc",
                     "The user name used by JDBC to connect to the database server.\n"+
                     "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n"+
                     "\n"+
                     "Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.");

   public final static TextLiteral BP_USER_DEFAULT =
         COLLECTION.new TextLiteral(
                     "bp_user_default",
                     "");

   /**
    * Schema has a name and a description here but no default literal, unlike the other parameters
    * in this file.
    */
   public final static TextLiteral BP_SCHEMA_NAME =
         COLLECTION.new TextLiteral(
                     "bp_schema_name",
                     "Schema");

   /**
    * Tells users that the list is semicolon separated, that % matches any run of characters, that
    * entries prefixed with NOT exclude matches, and that single quotes wrap names with spaces. For
    * example, "A%; NOT %SYS" keeps a schema named ALPHA but drops ASYS, because inclusions are
    * ORed together and exclusions are ANDed.
    */
   public final static TextLiteral BP_SCHEMA_DESC =
         COLLECTION.new TextLiteral(
                     "bp_schema_desc",
                     "The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\n"+
                     "schema1; schema2\n"+
                     "\n"+
                     "All user schemas are imported if that list is empty.\n"+
                     "\n"+
                     "All system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n"+
                     "\n"+
                     "Schema name patterns using a SQL like expression syntax:\n"+
                     "\n"+
                     "- Inclusion syntax:\n"+
                     "using '%, e.g.\n"+
                     "A%; %B; %C%; D\n"+
                     "- start with A or\n"+
                     "- end with B or\n"+
                     "- contain C or\n"+
                     "- equal D\n"+
                     "\n"+
                     "- Exclusion syntax:\n"+
                     "using 'NOT\", e.g.\n"+
                     "A%; %B; NOT %SYS; NOT 'SYS%'\n"+
                     "- where (name like A% or name like %B)\n"+
                     "- and (name NOT like %SYS)\n"+
                     "- and (name NOT like 'SYS%')\n"+
                     "\n"+
                     "- Special characters:\n"+
                     "using single quote, e.g.\n"+
                     "OneWord%; 'Two Words%'");

   public final static TextLiteral BP_MISCELLANEOUS_NAME =
         COLLECTION.new TextLiteral(
                     "bp_miscellaneous_name",
                     "Miscellaneous");

   /**
    * Starts with a line break and then embeds the common JDBC miscellaneous description, so the
    * option list itself is maintained in JdbcCommonImport.
    */
   public final static TextLiteral BP_MISCELLANEOUS_DESC =
         COLLECTION.new TextLiteral(
                     "bp_miscellaneous_desc",
                     "\n"+
                     "${JdbcCommonImport.bp_miscellaneous_desc}");

   public final static TextLiteral BP_MISCELLANEOUS_DEFAULT =
         COLLECTION.new TextLiteral(
                     "bp_miscellaneous_default",
                     "");

   /**
    * {0} is a positional slot for the JDBC error message; the text says views are then handled one
    * at a time and some may lack lineage.
    */
   public final static TextLiteral WRN_UNRECOGNIZED_NODE_TYPE =
         COLLECTION.new TextLiteral(
                     "wrn_unrecognized_node_type",
                     "The following JDBC error was thrown while loading SQL statements for the view objects: '{0}'.\n"+
                     "Each view definition will be processed separatelly. For some of the views lineage will not be available.");
}
