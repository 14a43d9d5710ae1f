/*
 * Declares the generic JDBC import parameters as static option literals. Each option combines a
 * fixed identifier string, a value type, and its name and description texts. Options specific to
 * this bridge take their texts from JdbcGenericImportLiterals, while catalog, user and parts of
 * miscellaneous reuse JdbcCommonImportLiterals, including their defaults. The case-sensitivity
 * option is the only enumerated one, and it is built from three enumeration values declared just
 * before it.
 */
package MITI.messages.MIRJdbcGeneric;

import MITI.literals.JdbcCommonImportLiterals;
import MITI.literals.JdbcGenericImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;

/** The parameters of the generic JDBC import bridge. */
public class MBI_JDBC4GEN {
	/**
	 * This equals the name given to the JdbcGenericImportLiterals collection, so both identify the
	 * bridge by the same string.
	 */
	private static final String PREFIX = "JdbcGenericImport";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * The first argument is a fixed identifier kept apart from the localizable name literal; here
	 * the two happen to read alike. Options without a fifth argument get no default.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_CLASS = new BridgeOptionLiteral("Driver class", BridgeOptionType.STRING,
			JdbcGenericImportLiterals.BP_DRIVER_CLASS_NAME, JdbcGenericImportLiterals.BP_DRIVER_CLASS_DESC);

	public static final BridgeOptionLiteral BP_URL_JDBC = new BridgeOptionLiteral("URL", BridgeOptionType.STRING,
			JdbcGenericImportLiterals.BP_URL_JDBC_NAME, JdbcGenericImportLiterals.BP_URL_JDBC_DESC);

	/**
	 * The fifth argument supplies the default from the common JDBC literals, as for BP_USER below.
	 */
	public static final BridgeOptionLiteral BP_CATALOG_GENERIC = new BridgeOptionLiteral("Catalog", BridgeOptionType.STRING,
			JdbcCommonImportLiterals.BP_CATALOG_GENERIC_NAME, JdbcCommonImportLiterals.BP_CATALOG_GENERIC_DESC, JdbcCommonImportLiterals.BP_CATALOG_JDBC_DEFAULT);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING,
			JdbcCommonImportLiterals.BP_USER_NAME, JdbcCommonImportLiterals.BP_USER_DESC, JdbcCommonImportLiterals.BP_USER_DEFAULT);

	public static final BridgeOptionLiteral BP_VIEW_DEFINITION_EXTRACTING_SQL = new BridgeOptionLiteral("View definition extracting SQL", BridgeOptionType.STRING,
			JdbcGenericImportLiterals.BP_VIEW_DEFINITION_EXTRACTING_SQL_NAME, JdbcGenericImportLiterals.BP_VIEW_DEFINITION_EXTRACTING_SQL_DESC);

	public static final BridgeOptionLiteral BP_SYNONYM_EXTRACTING_SQL = new BridgeOptionLiteral("Synonyms extracting SQL", BridgeOptionType.STRING,
			JdbcGenericImportLiterals.BP_SYNONYM_EXTRACTING_SQL_NAME, JdbcGenericImportLiterals.BP_SYNONYM_EXTRACTING_SQL_DESC);

	public static final BridgeOptionLiteral BP_PROCEDURES_EXTRACTING_SQL = new BridgeOptionLiteral("Procedures extracting SQL", BridgeOptionType.STRING,
			JdbcGenericImportLiterals.BP_PROCEDURES_EXTRACTING_SQL_NAME, JdbcGenericImportLiterals.BP_PROCEDURES_EXTRACTING_SQL_DESC);

	/**
	 * The values must be declared before BP_IS_CASE_SENSITIVE_DATABASE, since its initializer
	 * reads them and static fields initialize in textual order.
	 */
	public static final BridgeEnumerationLiteral BP_IS_CASE_UNDEFINED_VALUE = new BridgeEnumerationLiteral("Auto detect", JdbcGenericImportLiterals.BP_IS_CASE_UNDEFINED_VALUE);
	public static final BridgeEnumerationLiteral BP_IS_CASE_SENSITIVE_VALUE = new BridgeEnumerationLiteral("Case sensitive", JdbcGenericImportLiterals.BP_IS_CASE_SENSITIVE_VALUE);
	public static final BridgeEnumerationLiteral BP_IS_CASE_INSENSITIVE_VALUE = new BridgeEnumerationLiteral("Case insensitive", JdbcGenericImportLiterals.BP_IS_CASE_INSENSITIVE_VALUE);

	/**
	 * The same "Case sensitive" string serves as the identifier of this option and of the value
	 * BP_IS_CASE_SENSITIVE_VALUE. The last argument makes "Auto detect" the default choice.
	 */
	public static final BridgeOptionLiteral BP_IS_CASE_SENSITIVE_DATABASE = new BridgeOptionLiteral("Case sensitive", BridgeOptionType.ENUMERATED,
			JdbcGenericImportLiterals.BP_IS_CASE_SENSITIVE_DATABASE_NAME, JdbcGenericImportLiterals.BP_IS_CASE_SENSITIVE_DATABASE_DESC,
			new BridgeOptionEnumerationLiteral(BP_IS_CASE_UNDEFINED_VALUE, BP_IS_CASE_SENSITIVE_VALUE, BP_IS_CASE_INSENSITIVE_VALUE), BP_IS_CASE_UNDEFINED_VALUE);

	/**
	 * The name and default come from the common literals, while the description is the generic
	 * one, which extends the common text with the -dp.query-template options.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			JdbcCommonImportLiterals.BP_MISCELLANEOUS_NAME, JdbcGenericImportLiterals.BP_MISCELLANEOUS_DESC, JdbcCommonImportLiterals.BP_MISCELLANEOUS_DEFAULT);
}
