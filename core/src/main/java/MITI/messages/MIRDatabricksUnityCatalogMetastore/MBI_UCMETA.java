/*
 * Declares the parameter descriptors and log messages of a catalog metadata import as static
 * constants. Each parameter pairs a fixed option name and a type with a display name and
 * description, taken from the literals class through the static import. Each message pairs a code
 * with a literal text and a level. The class holds no mutable state, so the constants are built
 * once when it initializes and every caller reads the same objects.
 */
package MITI.messages.MIRDatabricksUnityCatalogMetastore;

import MITI.literals.DatabricksUnityCatalogMetastoreLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

import static MITI.literals.DatabricksUnityCatalogMetastoreLiterals.*;

/** Databricks Unity Catalog import parameters and messages; codes MBI_UCMETA_X****, X the level letter. */
public class MBI_UCMETA {
	private static final String PREFIX = "DatabricksUnityCatalogMetastore";

	/**
	 * Returns the constant above unchanged; it is not the MBI_UCMETA_ start of the message codes,
	 * so codes cannot be built from it.
	 */
	public static String prefix() {
		return PREFIX;
	}

	public static final BridgeOptionLiteral BP_SERVER_URL = new BridgeOptionLiteral("Server URL", BridgeOptionType.STRING, BP_SERVER_URL_NAME, BP_SERVER_URL_DESC);
	/**
	 * The token and the secret below are the only options typed PASSWORD; the other five are
	 * STRING.
	 */
	public static final BridgeOptionLiteral BP_PERSONAL_ACCESS_TOKEN = new BridgeOptionLiteral("Personal access token", BridgeOptionType.PASSWORD, BP_PERSONAL_ACCESS_TOKEN_NAME, BP_PERSONAL_ACCESS_TOKEN_DESC);
	public static final BridgeOptionLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS = new BridgeOptionLiteral("Azure secret", BridgeOptionType.PASSWORD,
			BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_NAME, BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DESC);
	public static final BridgeOptionLiteral BP_CATALOG = new BridgeOptionLiteral("Catalog", BridgeOptionType.STRING, BP_CATALOG_NAME, BP_CATALOG_DESC);
	public static final BridgeOptionLiteral BP_SCHEMA = new BridgeOptionLiteral("Schema", BridgeOptionType.STRING, BP_SCHEMA_NAME, BP_SCHEMA_DESC);
	public static final BridgeOptionLiteral BP_TABLE = new BridgeOptionLiteral("Table", BridgeOptionType.STRING, BP_TABLE_NAME, BP_TABLE_DESC);
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING, BP_MISCELLANEOUS_NAME, BP_MISCELLANEOUS_DESC);

	/**
	 * The text is qualified with the literals class because the field being declared has the same
	 * name and shadows the statically imported one. A bare name would refer to the field in this
	 * class, here inside its own initializer, and not compile.
	 */
	public static final MessageLiteral ERROR_CONNECTING_TO_URL = new MessageLiteral("MBI_UCMETA_E0001", DatabricksUnityCatalogMetastoreLiterals.ERROR_CONNECTING_TO_URL, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_RECEIVED_FROM_URL = new MessageLiteral("MBI_UCMETA_E0002", DatabricksUnityCatalogMetastoreLiterals.ERROR_RECEIVED_FROM_URL, MessageLevel.ERROR);
	public static final MessageLiteral DRIVERLOAD_FAILED = new MessageLiteral("MBI_UCMETA_E0003", DatabricksUnityCatalogMetastoreLiterals.DRIVERLOAD_FAILED, MessageLevel.ERROR);
	public static final MessageLiteral EMPTY_HTTP_PATH = new MessageLiteral("MBI_UCMETA_W0004", DatabricksUnityCatalogMetastoreLiterals.EMPTY_HTTP_PATH, MessageLevel.WARNING);
	public static final MessageLiteral CONNECTING = new MessageLiteral("MBI_UCMETA_I0005", DatabricksUnityCatalogMetastoreLiterals.CONNECTING, MessageLevel.INFO);
	public static final MessageLiteral CONNECTED = new MessageLiteral("MBI_UCMETA_I0006", DatabricksUnityCatalogMetastoreLiterals.CONNECTED, MessageLevel.INFO);
	public static final MessageLiteral DISCONNECTED = new MessageLiteral("MBI_UCMETA_I0007", DatabricksUnityCatalogMetastoreLiterals.DISCONNECTED, MessageLevel.INFO);
	public static final MessageLiteral DRIVERLOADED = new MessageLiteral("MBI_UCMETA_I0008", DatabricksUnityCatalogMetastoreLiterals.DRIVERLOADED, MessageLevel.INFO);
	public static final MessageLiteral LOADING_CATALOGS = new MessageLiteral("MBI_UCMETA_I0009", DatabricksUnityCatalogMetastoreLiterals.LOADING_CATALOGS, MessageLevel.INFO);
	public static final MessageLiteral LOADING_SCHEMAS = new MessageLiteral("MBI_UCMETA_I0010", DatabricksUnityCatalogMetastoreLiterals.LOADING_SCHEMAS, MessageLevel.INFO);
	public static final MessageLiteral LOADING_TABLES = new MessageLiteral("MBI_UCMETA_I0011", DatabricksUnityCatalogMetastoreLiterals.LOADING_TABLES, MessageLevel.INFO);
	public static final MessageLiteral LOADING_FUNCTIONS = new MessageLiteral("MBI_UCMETA_I0012", DatabricksUnityCatalogMetastoreLiterals.LOADING_FUNCTIONS, MessageLevel.INFO);
	public static final MessageLiteral LOADED_N_OBJECTS = new MessageLiteral("MBI_UCMETA_I0013", DatabricksUnityCatalogMetastoreLiterals.LOADED_N_OBJECTS, MessageLevel.INFO);
	public static final MessageLiteral NEXT_PAGE = new MessageLiteral("MBI_UCMETA_D0014", DatabricksUnityCatalogMetastoreLiterals.NEXT_PAGE, MessageLevel.DEBUG);
}
