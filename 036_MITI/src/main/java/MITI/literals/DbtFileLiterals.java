package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * External String label collection directly referencable from JAVA.
 */
public class DbtFileLiterals extends TextLiteralCollection {

	/**
	 * Collection constructor for {@code DbtFileLiterals} using a reference prefix
	 * 'DbtFile'.
	 */
	private DbtFileLiterals() {
		// Every key in this collection is resolved under the "DbtFile" prefix.
		super("DbtFile");
	}

	/**
	 * Initialized before the static literals below, which are created through it; moving it
	 * beneath them would leave it null during class initialization.
	 */
	private static TextLiteralCollection COLLECTION = new DbtFileLiterals();
	
	/**
	 * bridge_spec_dbtfile_import_description
	 * @{value dbt is a transformation workflow based Data Integration (DI/ETL) tool.
dbt Core is the (free) open-source tool version.
https://docs.getdbt.com/docs/introduction

dbt projects are deployed as dbt jobs. The runtime exection of a dbt job generates a manifest.json which is a single file containing a full representation of your dbt project's resources (models, tests, macros, etc), including all node configurations and resource properties.
https://docs.getdbt.com/reference/artifacts/manifest-json

This ${BridgeLib.import_bridge_name} parses the dbt manifest.json files to determine source/target data connections and the column level data flow lineage between such data connections.

Further information regarding dbt Core versions is avaiable at https://docs.getdbt.com/docs/dbt-versions/core

${BridgeLib.bridge_spec_common_requirements_header}
n/a

${BridgeLib.bridge_spec_common_faq_header}
n/a

${BridgeLib.bridge_spec_common_limitations_header}

- The supported dbt Core versions are currently limited to v1.3.
- The supported databases are currently limited to Snowflake.

${BridgeLib.bridge_spec_common_support_header}}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_DBTFILE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_dbtfile_import_description",
			"dbt is a transformation workflow based Data Integration (DI/ETL) tool.\n" +
			"dbt Core is the (free) open-source tool version.\n" +
			"https://docs.getdbt.com/docs/introduction\n" +
			"\n" +
			"dbt projects are deployed as dbt jobs. The runtime exection of a dbt job generates a manifest.json which is a single file containing a full representation of your dbt project's resources (models, tests, macros, etc), including all node configurations and resource properties.\n" +
			"https://docs.getdbt.com/reference/artifacts/manifest-json\n" +
			"\n" +
			"This ${BridgeLib.import_bridge_name} parses the dbt manifest.json files to determine source/target data connections and the column level data flow lineage between such data connections.\n" +
			"\n" +
			"Further information regarding dbt Core versions is avaiable at https://docs.getdbt.com/docs/dbt-versions/core\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_requirements_header}\n" +
			"n/a\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_faq_header}\n" +
			"n/a\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_limitations_header}\n" +
			"\n" +
			"- The supported dbt Core versions are currently limited to v1.3.\n" +
			"- The supported databases are currently limited to Snowflake.\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_support_header}");
	
	/**
	 * bp_file_i_name
	 * @{value Directory}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral BP_FILE_I_NAME = COLLECTION.new TextLiteral("bp_file_i_name",
			"Directory");
	
	/**
	 * bp_file_i_desc
	 * @{value The directory holding dbt project's deployed job runtime execution manifest.json files.}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral BP_FILE_I_DESC = COLLECTION.new TextLiteral("bp_file_i_desc",
			"The directory holding dbt project's deployed job runtime execution manifest.json files.");
	
	/**
	 * bp_file_i_default
	 * @{value }
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral BP_FILE_I_DEFAULT = COLLECTION.new TextLiteral("bp_file_i_default",
			"");
	
	/**
	 * bp_miscellaneous_name
	 * @{value Miscellaneous}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name",
			"Miscellaneous");
	
	/**
	 * bp_miscellaneous_desc
	 * @{value ${BridgeLib.bp_misc_common_import_options}}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
			"${BridgeLib.bp_misc_common_import_options}");
	
	/**
	 * bp_miscellaneous_default
	 * @{value }
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default",
			"");
	
	/**
	 * wrn_empty_dataschema
	 * @{value The empty database '{0}' is ignored.}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral WRN_EMPTY_DATASCHEMA = COLLECTION.new TextLiteral("wrn_empty_dataschema",
			"The empty database '{0}' is ignored.");
	
	/**
	 * msg_wrote_config_file
	 * @{value Wrote configuration file: {0}}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral MSG_WROTE_CONFIG_FILE = COLLECTION.new TextLiteral("msg_wrote_config_file",
			"Wrote configuration file: {0}");
	
	/**
	 * msg_parse_error_odbc
	 * @{value Connection '{0}' uses an ambiguous 'ODBC' database type. It encountered '{1}' expression parsing error(s).}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral MSG_PARSE_ERROR_ODBC = COLLECTION.new TextLiteral("msg_parse_error_odbc",
			"Connection '{0}' uses an ambiguous 'ODBC' database type. It encountered '{1}' expression parsing error(s).");
	
	/**
	 * msg_parse_error
	 * @{value Connection '{0}' encountered {1} expression parsing errors.}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral MSG_PARSE_ERROR = COLLECTION.new TextLiteral("msg_parse_error",
			"Connection '{0}' encountered {1} expression parsing errors.");
	
	/**
	 * msg_parsing_file
	 * @{value Parsing model file '{0}'...}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral MSG_PARSING_FILE = COLLECTION.new TextLiteral("msg_parsing_file",
			"Parsing model file '{0}'...");
	
	/**
	 * err_not_ssas_file
	 * @{value File '{0}' is not Dbt file}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral ERR_NOT_SSAS_FILE = COLLECTION.new TextLiteral("err_not_ssas_file",
			"File '{0}' is not Dbt file");
	
	/**
	 * debug_msg
	 * @{value {0}}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral DEBUG_MSG = COLLECTION.new TextLiteral("debug_msg",
			"{0}");
	
	/**
	 * error_msg
	 * @{value {0}}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral ERROR_MSG = COLLECTION.new TextLiteral("error_msg",
			"{0}");
	
	/**
	 * tool_invalid_mandatory_option
	 * @{value Mandatory bridge parameter '{0}' is not set}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral TOOL_INVALID_MANDATORY_OPTION = COLLECTION.new TextLiteral("tool_invalid_mandatory_option",
			"Mandatory bridge parameter '{0}' is not set");
	
	/**
	 * info_msg
	 * @{value {0}}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral INFO_MSG = COLLECTION.new TextLiteral("info_msg",
			"{0}");
	
	/**
	 * msg_processing_model
	 * @{value Processing model '{0}'...}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral MSG_PROCESSING_MODEL = COLLECTION.new TextLiteral("msg_processing_model",
			"Processing model '{0}'...");
	
	/**
	 * wrn_expression_parsing_error
	 * @{value Statement '{0}' for '{1}' was not recognized.}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral WRN_EXPRESSION_PARSING_ERROR = COLLECTION.new TextLiteral("wrn_expression_parsing_error",
			"Statement '{0}' for '{1}' was not recognized.");
	
	/**
	 * dbg_expression_parsing_error_detailed
	 * @{value Message: '{0}'
Context: '{1}'
Location: '{2}'
Expression text: '{3}'}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = COLLECTION.new TextLiteral("dbg_expression_parsing_error_detailed",
			"Message: '{0}'\n" +
			"Context: '{1}'\n" +
			"Location: '{2}'\n" +
			"Expression text: '{3}'");
	
	/**
	 * dbg_expression_unrecognized_stmt
	 * @{value Loc:'{0}'; txt:'{1}'}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral DBG_EXPRESSION_UNRECOGNIZED_STMT = COLLECTION.new TextLiteral("dbg_expression_unrecognized_stmt",
			"Loc:'{0}'; txt:'{1}'");
	
	/**
	 * inf_version
	 * @{value Manifest {0}. Detected version {1} generated at {2}.}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral INF_VERSION = COLLECTION.new TextLiteral("inf_version",
			"Manifest {0}. Detected version {1} generated at {2}.");
	
	/**
	 * wrn_cannot_retrieve_file_path
	 * @{value Could not retrieve file path for {0} data source {1}}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral WRN_CANNOT_RETRIEVE_FILE_PATH = COLLECTION.new TextLiteral("wrn_cannot_retrieve_file_path",
			"Could not retrieve file path for {0} data source {1}");
	
	/**
	 * unknown_datatype
	 * @{value Unknown data type '{0}'.}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral UNKNOWN_DATATYPE = COLLECTION.new TextLiteral("unknown_datatype",
			"Unknown data type '{0}'.");
	
	/**
	 * wrn_unknown_object_reference
	 * @{value Could not resolve reference: '{0}'.}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral WRN_UNKNOWN_OBJECT_REFERENCE = COLLECTION.new TextLiteral("wrn_unknown_object_reference",
			"Could not resolve reference: '{0}'.");
	
	/**
	 * wrn_odbc_connection
	 * @{value The connection '{0}' is based on ODBC DSN '{1}'. The database type is not specified, this may cause incomplete lineage. Please use the -connection.cast option.}
	 * 
	 * @category literal
	 */
	public static final TextLiteralCollection.TextLiteral WRN_ODBC_CONNECTION = COLLECTION.new TextLiteral("wrn_odbc_connection",
			"The connection '{0}' is based on ODBC DSN '{1}'. The database type is not specified, this may cause incomplete lineage. Please use the -connection.cast option.");
	
	/**
	 * Get bundle message for specified key.
	 *
	 * @param key
	 *            bundle key used as name, symbol, reference or keyword.
	 * @return a literal corresponding to the key or an empty default literal
	 *         otherwise.
	 */
	public final static TextLiteralCollection.TextLiteral get(String key) {
		// Keys are looked up in this collection only; an unknown key yields an empty default
		// literal, not null.
		return COLLECTION.getLiteral(key);
	}

}
