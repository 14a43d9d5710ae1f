/*
 * Declares, as static constants, the parameters of the SAP HANA import bridge and the warnings it
 * can log. Each parameter pairs a label and an option type with a name, description and default
 * from JdbcSAPHanaImportLiterals. Each warning is built by warning(), which numbers it from a
 * private counter in the order the fields are declared, so the message codes depend on that order.
 */
package MITI.messages.MIRJdbcSAPHana;

import MITI.literals.JdbcSAPHanaImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection.TextLiteral;

/** The parameters and messages of the SAP HANA import bridge. */
public class MBI_JDBC4HANA {
	/**
	 * Fixed prefix exposed by prefix(); no other member here reads it.
	 */
	private static final String PREFIX = "JdbcSAPHanaImport";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Arguments are the parameter label, its BridgeOptionType, then the display name, description
	 * and default taken from the literals class.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location", BridgeOptionType.DIRECTORY,
			JdbcSAPHanaImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcSAPHanaImportLiterals.BP_DRIVER_LOCATION_DESC, JdbcSAPHanaImportLiterals.BP_DRIVER_LOCATION_DEFAULT);
	public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral("Host", BridgeOptionType.STRING,
			JdbcSAPHanaImportLiterals.BP_HOST_NAME, JdbcSAPHanaImportLiterals.BP_HOST_DESC, JdbcSAPHanaImportLiterals.BP_HOST_DEFAULT);
	/**
	 * NUMERIC is used only by Port here; like the others, its default comes from the literals
	 * class.
	 */
	public static final BridgeOptionLiteral BP_PORT = new BridgeOptionLiteral("Port", BridgeOptionType.NUMERIC,
			JdbcSAPHanaImportLiterals.BP_PORT_NAME, JdbcSAPHanaImportLiterals.BP_PORT_DESC, JdbcSAPHanaImportLiterals.BP_PORT_DEFAULT);
	public static final BridgeOptionLiteral BP_DATABASE_NAME = new BridgeOptionLiteral("Database", BridgeOptionType.STRING,
			JdbcSAPHanaImportLiterals.BP_DATABASE_NAME_NAME, JdbcSAPHanaImportLiterals.BP_DATABASE_NAME_DESC, JdbcSAPHanaImportLiterals.BP_DATABASE_NAME_DEFAULT);
	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING,
			JdbcSAPHanaImportLiterals.BP_USER_NAME, JdbcSAPHanaImportLiterals.BP_USER_DESC, JdbcSAPHanaImportLiterals.BP_USER_DEFAULT);
	/**
	 * Schema and Package are the only REPOSITORY_SUBSET options here; the rest are DIRECTORY,
	 * STRING or NUMERIC.
	 */
	public static final BridgeOptionLiteral BP_SAP_HANA_SCHEMA = new BridgeOptionLiteral("Schema", BridgeOptionType.REPOSITORY_SUBSET,
			JdbcSAPHanaImportLiterals.BP_SAP_HANA_SCHEMA_NAME, JdbcSAPHanaImportLiterals.BP_SAP_HANA_SCHEMA_DESC, JdbcSAPHanaImportLiterals.BP_SCHEMA_DEFAULT);
	public static final BridgeOptionLiteral BP_SAP_HANA_PACKAGE = new BridgeOptionLiteral("Package", BridgeOptionType.REPOSITORY_SUBSET,
			JdbcSAPHanaImportLiterals.BP_SAP_HANA_PACKAGE_NAME, JdbcSAPHanaImportLiterals.BP_SAP_HANA_PACKAGE_DESC, JdbcSAPHanaImportLiterals.BP_PACKAGE_DEFAULT);
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			JdbcSAPHanaImportLiterals.BP_MISCELLANEOUS_NAME, JdbcSAPHanaImportLiterals.BP_MISCELLANEOUS_DESC, JdbcSAPHanaImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * Counter behind the warning codes. It has no initializer, so it is 0 when the class
	 * initializes, and warning() raises it before use, which makes the first code 1.
	 */
	private static int count;

	private static MessageLiteral warning(TextLiteral text) {
		// Pre-increments, then pads to four digits: the first call gives MBI_JDBC4HANA_W0001 and
		// the tenth gives MBI_JDBC4HANA_W0010. A count above 9999 would simply print more digits.
		return new MessageLiteral(String.format("MBI_JDBC4HANA_W%04d", ++count), text, MessageLevel.WARNING);
	}

	/**
	 * Static initializers run in textual order, so this field gets W0001 and each field below gets
	 * the next number. Inserting or reordering a field here renumbers every warning after it,
	 * while appending at the end keeps the existing codes.
	 */
	public static final MessageLiteral WRN_IO_CALC_VIEW_XML = warning(JdbcSAPHanaImportLiterals.WRN_IO_CALC_VIEW_XML);
	public static final MessageLiteral WRN_SAX_PARSER_ERROR = warning(JdbcSAPHanaImportLiterals.WRN_SAX_PARSER_ERROR);
	public static final MessageLiteral WRN_SCHEMA_NOT_FOUND = warning(JdbcSAPHanaImportLiterals.WRN_SCHEMA_NOT_FOUND);
	public static final MessageLiteral WRN_NAMESPACE_ELEMENT_NOT_FOUND = warning(JdbcSAPHanaImportLiterals.WRN_NAMESPACE_ELEMENT_NOT_FOUND);
	public static final MessageLiteral WRN_FEATURE_NOT_FOUND = warning(JdbcSAPHanaImportLiterals.WRN_FEATURE_NOT_FOUND);
	public static final MessageLiteral WRN_LINEAGE_NOT_BUILT = warning(JdbcSAPHanaImportLiterals.WRN_LINEAGE_NOT_BUILT);
	public static final MessageLiteral WRN_CONTROL_LINK_NOT_BUILT = warning(JdbcSAPHanaImportLiterals.WRN_CONTROL_LINK_NOT_BUILT);
	public static final MessageLiteral WRN_DATA_SOURCE_FEATURE_NOT_FOUND = warning(JdbcSAPHanaImportLiterals.WRN_DATA_SOURCE_FEATURE_NOT_FOUND);
	public static final MessageLiteral WRN_COLUMN_NOT_RESOLVED = warning(JdbcSAPHanaImportLiterals.WRN_COLUMN_NOT_RESOLVED);
	public static final MessageLiteral WRN_ORDER_NOT_PARSED = warning(JdbcSAPHanaImportLiterals.WRN_ORDER_NOT_PARSED);
	public static final MessageLiteral WRN_INPUT_PARAMETER_NOT_ADDED = warning(JdbcSAPHanaImportLiterals.WRN_INPUT_PARAMETER_NOT_ADDED);
	public static final MessageLiteral WRN_FILTER_INPUT_PARAMETER_NOT_ADDED = warning(JdbcSAPHanaImportLiterals.WRN_FILTER_INPUT_PARAMETER_NOT_ADDED);
	public static final MessageLiteral WRN_SEVERAL_DB_SPECIFIED = warning(JdbcSAPHanaImportLiterals.WRN_SEVERAL_DB_SPECIFIED);
	public static final MessageLiteral WRN_REMOTE_SOURCE_NOT_FOUND = warning(JdbcSAPHanaImportLiterals.WRN_REMOTE_SOURCE_NOT_FOUND);
	public static final MessageLiteral WRN_SRC_FEATURE_FOR_SHARED_DIM_NOT_FND = warning(JdbcSAPHanaImportLiterals.WRN_SRC_FEATURE_FOR_SHARED_DIM_NOT_FND);
	public static final MessageLiteral WRN_NO_PRIVILEGES = warning(JdbcSAPHanaImportLiterals.WRN_NO_PRIVILEGES);
	public static final MessageLiteral WRN_VIRTUAL_TABLE_NOT_CREATED = warning(JdbcSAPHanaImportLiterals.WRN_VIRTUAL_TABLE_NOT_CREATED);
	/**
	 * This is the eighteenth call, so its code is MBI_JDBC4HANA_W0018.
	 */
	public static final MessageLiteral WRN_PACKAGE_LIST_LOAD_FAILED = warning(JdbcSAPHanaImportLiterals.WRN_PACKAGE_LIST_LOAD_FAILED);
}
