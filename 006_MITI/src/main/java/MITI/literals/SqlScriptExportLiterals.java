/*
 * Holds the user-facing text for the SQL script export bridge as keyed literals in one collection
 * named "SqlScriptExport". Each public constant is registered on a shared collection object as it
 * is created, and get looks any of them up again by its key string. The option and message
 * constants in MBE_SQLSCRPT wrap these literals, so a changed key or text here changes what those
 * wrappers show.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class SqlScriptExportLiterals extends TextLiteralCollection {
   /**
    * Private so that the single COLLECTION below is the only instance, and every literal belongs
    * to it.
    */
   private SqlScriptExportLiterals() {
      super("SqlScriptExport");
   }

   /**
    * Must stay above every literal, because static fields initialise in textual order and each
    * TextLiteral below is created as an inner object of COLLECTION; declared lower, it would still
    * be null when those lines run.
    */
   private static TextLiteralCollection COLLECTION = new SqlScriptExportLiterals();
   /**
    * The ${...} names are kept in the text as written, so they must match existing literal names
    * exactly.
    */
   public static final TextLiteral BRIDGE_SPEC_DATAMAPPINGSCRIPT_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral(
           "bridge_spec_datamappingscript_export_description",
           "The purpose of this ${BridgeLib.import_bridge_name} is to capture the data flow lineage involved in proprietary Data Integration (DI) tools and technologies used for ETL/ELT/CDC data movements.\n\n" +
           "This ${BridgeLib.import_bridge_name} parses a directory of Data Mapping Scripts (based on the standard database SQL Data Manipulation Language (SQL DML) syntax) to extract:\n" +
           "- The data connection data models (e.g. database schema, tables, columns) of their source and target data stores faithfully representing any supported technology (RDBMS, NoSQL, File Systems)\n" +
           "- The data integration (DI/ETL/ELT/CDC) for the data flow lineage between these data stores.\n\n" +
           "The data mapping script syntax is available in:\n" +
           "${MODEL_BRIDGE_HOME}/conf/MIRModelBridgeTemplate/DataMappingScript/DataMappingScriptTutorial.sql\n\n" +
           "${BridgeLib.bridge_spec_common_faq_header}\n" +
           "n/a\n\n" +
           "${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
           "${BridgeLib.bridge_spec_common_support_header}");

   /**
    * Name, description and default literals come in triples per option, and MBE_SQLSCRPT passes
    * each triple, in that order, to one BridgeOptionLiteral.
    */
   public static final TextLiteral BP_SCRIPT_DIRECTORY_PATH_NAME = COLLECTION.new TextLiteral("bp_script_directory_path_name", "Directory");
   public static final TextLiteral BP_SCRIPT_DIRECTORY_PATH_DESC = COLLECTION.new TextLiteral("bp_script_directory_path_desc", "The directory of SQL DML scripts to import.");
   public static final TextLiteral BP_SCRIPT_DIRECTORY_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_script_directory_path_default", "");
   public static final TextLiteral BP_INCLUDE_FILTER_NAME = COLLECTION.new TextLiteral("bp_include_filter_name", "Include filter");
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
   public static final TextLiteral BP_INCLUDE_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_include_filter_default", "");
   /**
    * {0} is a positional slot filled with the directory that could not be found.
    */
   public static final TextLiteral ERR_MISSING_REQUIRED_DIRECTORY = COLLECTION.new TextLiteral("err_missing_required_directory", "Could not find required directory: {0}");
   /**
    * {0} takes the mapping name and {1} the table name, in that order, so callers must pass the
    * arguments in the same order.
    */
   public static final TextLiteral WRN_INCOMPLETE_JOINS = COLLECTION.new TextLiteral("wrn_incomplete_joins", "Joins for mapping '{0}' are incomplete. The reference on Table '{1}' is missing.");
   
   /**
    * Delegates to the collection, so a key such as "bp_include_filter_name" returns the same
    * literal object as BP_INCLUDE_FILTER_NAME.
    */
   public static final TextLiteral get(final String name) { return COLLECTION.getLiteral(name); }
}
