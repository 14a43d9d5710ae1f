package MITI.messages.MIRJdbcTeradata;

import MITI.literals.JdbcTeradataImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** The parameters and messages of the Teradata import bridge. */
public class MBI_JDBCTERA {
	private static final String PREFIX = "JdbcTeradataImport";

	public static String prefix() {
		return PREFIX;
	}

	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location", BridgeOptionType.DIRECTORY,
			JdbcTeradataImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcTeradataImportLiterals.BP_DRIVER_LOCATION_DESC, JdbcTeradataImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_DBMS_HOST = new BridgeOptionLiteral("Host", BridgeOptionType.STRING,
			JdbcTeradataImportLiterals.BP_DBMS_HOST_NAME, JdbcTeradataImportLiterals.BP_DBMS_HOST_DESC, JdbcTeradataImportLiterals.BP_DBMS_HOST_DEFAULT);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING,
			JdbcTeradataImportLiterals.BP_USER_NAME, JdbcTeradataImportLiterals.BP_USER_DESC, JdbcTeradataImportLiterals.BP_USER_DEFAULT);

	public static final BridgeOptionLiteral BP_TERADATA_SCHEMA = new BridgeOptionLiteral("Schema", BridgeOptionType.REPOSITORY_SUBSET,
			JdbcTeradataImportLiterals.BP_TERADATA_SCHEMA_NAME, JdbcTeradataImportLiterals.BP_TERADATA_SCHEMA_DESC, JdbcTeradataImportLiterals.BP_SCHEMA_DEFAULT);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS_TERADATA = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			JdbcTeradataImportLiterals.BP_MISCELLANEOUS_TERADATA_NAME, JdbcTeradataImportLiterals.BP_MISCELLANEOUS_TERADATA_DESC);

	public static final MessageLiteral WRN_UNEXPECTED_CHARSET = new MessageLiteral("MBI_JDBCTERA_W0001",
			JdbcTeradataImportLiterals.WRN_UNEXPECTED_CHARSET, MessageLevel.WARNING);

	public static final MessageLiteral WRN_UNEXPECTED_TMODE = new MessageLiteral("MBI_JDBCTERA_W0002",
			JdbcTeradataImportLiterals.WRN_UNEXPECTED_TMODE, MessageLevel.WARNING);
}
