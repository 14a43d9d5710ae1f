/*
 * Holds the labels, descriptions, and progress and error messages of a catalog import as
 * constants, each a lower-case key equal to its field name plus its default English text. Every
 * constant is created through t as an inner TextLiteral of the one collection object, so
 * COLLECTION must be assigned first. The catalog, schema and table descriptions share the FILTER
 * suffix, so its wording changes in one place.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the Databricks Unity Catalog import (MITI.messages.MIRDatabricksUnityCatalogMetastore.MBI_UCMETA). */
public class DatabricksUnityCatalogMetastoreLiterals extends TextLiteralCollection {

	private DatabricksUnityCatalogMetastoreLiterals() {
		super("DatabricksUnityCatalogMetastore");
	}

	/** Must stay above every literal: the literals attach to it while the class initializes. */
	private static TextLiteralCollection COLLECTION = new DatabricksUnityCatalogMetastoreLiterals();

	/**
	 * COLLECTION must already be assigned here: static fields initialize in text order, and a
	 * qualified new on a null outer object throws NullPointerException, which fails class
	 * initialization.
	 */
	private static TextLiteral t(String key, String text) {
		return COLLECTION.new TextLiteral(key, text);
	}

	/**
	 * Starts with a space so each use reads "Catalog filter: …"; the schema and table texts then
	 * add which qualified forms their names accept.
	 */
	private static final String FILTER = " filter: names separated by ';', '%' matches any text, NOT excludes, single quotes keep case and spaces, e.g. 'sales%; NOT tmp%'. Empty imports all.";

	public final static TextLiteral BP_SERVER_URL_NAME = t("bp_server_url_name", "Server URL");
	public final static TextLiteral BP_SERVER_URL_DESC = t("bp_server_url_desc", "The host name of the Databricks workspace, without https://, e.g. adb-1234.5.azuredatabricks.net");
	public final static TextLiteral BP_PERSONAL_ACCESS_TOKEN_NAME = t("bp_personal_access_token_name", "Personal access token");
	public final static TextLiteral BP_PERSONAL_ACCESS_TOKEN_DESC = t("bp_personal_access_token_desc", "The personal access token the REST API and JDBC connections authenticate with.");
	public final static TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_NAME = t("bp_secret_azure_access_token_databricks_name", "Azure secret");
	public final static TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DESC = t("bp_secret_azure_access_token_databricks_desc", "A secret holding a line 'AccessToken: <token>', used when no personal access token is given.");
	public final static TextLiteral BP_CATALOG_NAME = t("bp_catalog_name", "Catalog");
	public final static TextLiteral BP_CATALOG_DESC = t("bp_catalog_desc", "Catalog" + FILTER);
	public final static TextLiteral BP_SCHEMA_NAME = t("bp_schema_name", "Schema");
	public final static TextLiteral BP_SCHEMA_DESC = t("bp_schema_desc", "Schema" + FILTER + " A name may be qualified as catalog.schema.");
	public final static TextLiteral BP_TABLE_NAME = t("bp_table_name", "Table");
	public final static TextLiteral BP_TABLE_DESC = t("bp_table_desc", "Table" + FILTER + " A name may be qualified as schema.table or catalog.schema.table.");
	public final static TextLiteral BP_MISCELLANEOUS_NAME = t("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * Opens with the placeholder ${BridgeLib.bp_misc_common_import_options}, then lists -http.path
	 * and -cache.clear; blank lines separate each flag from its help.
	 */
	public final static TextLiteral BP_MISCELLANEOUS_DESC = t("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}\n\n-http.path <path>\nThe HTTP path of the SQL warehouse or cluster that data profiling connects to.\n\n-cache.clear\nClears the cache before the import.");
	public final static TextLiteral CONNECTING = t("connecting", "Connecting to the database.");
	public final static TextLiteral CONNECTED = t("connected", "Connected to the database.");
	public final static TextLiteral DISCONNECTED = t("disconnected", "Disconnected from the database.");
	/**
	 * The whole text is its single argument.
	 */
	public final static TextLiteral DRIVERLOADED = t("driverloaded", "{0}");
	public final static TextLiteral DRIVERLOAD_FAILED = t("driverload_failed", "Failed to load the JDBC driver {0}.");
	/**
	 * Refers to the -http.path flag described in the Miscellaneous text above.
	 */
	public final static TextLiteral EMPTY_HTTP_PATH = t("empty_http_path", "No -http.path in the Miscellaneous parameter: data profiling is skipped.");
	/**
	 * Takes three arguments, against two in the message after it.
	 */
	public final static TextLiteral ERROR_CONNECTING_TO_URL = t("error_connecting_to_url", "Error connecting to {0} (status {1}): {2}");
	public final static TextLiteral ERROR_RECEIVED_FROM_URL = t("error_received_from_url", "Error received from {0}: {1}");
	public final static TextLiteral LOADED_N_OBJECTS = t("loaded_n_objects", "Loaded {0} {1}.");
	public final static TextLiteral LOADING_CATALOGS = t("loading_catalogs", "Loading catalogs.");
	public final static TextLiteral LOADING_SCHEMAS = t("loading_schemas", "Loading schemas.");
	public final static TextLiteral LOADING_TABLES = t("loading_tables", "Loading tables.");
	public final static TextLiteral LOADING_FUNCTIONS = t("loading_functions", "Loading functions.");
	public final static TextLiteral NEXT_PAGE = t("next_page", "Loading the next page of {0}.");
}
