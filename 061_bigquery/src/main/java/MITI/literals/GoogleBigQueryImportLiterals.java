/*
 * Defines the English texts of the Google BigQuery import bridge's parameters and its connection
 * failure. Each is a literal keyed by an id in one collection named GoogleBigQueryImport, and
 * MBI_GOOG_BQ builds its options and message from them.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** The texts of the Google BigQuery import bridge. */
public class GoogleBigQueryImportLiterals extends TextLiteralCollection {

	private GoogleBigQueryImportLiterals() {
		super("GoogleBigQueryImport");
	}

	/**
	 * Set before the literals below, whose initializers need it; static fields initialize in
	 * textual order.
	 */
	private static TextLiteralCollection COLLECTION = new GoogleBigQueryImportLiterals();

	public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");
	public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc", "The folder of the BigQuery JDBC driver files.");
	public static final TextLiteral BP_SERVICE_CLIENT_ID_NAME = COLLECTION.new TextLiteral("bp_service_client_id_name", "Service account email");
	/**
	 * The connection string gets the email only when it is non-empty, next to the key file path.
	 */
	public static final TextLiteral BP_SERVICE_CLIENT_ID_DESC = COLLECTION.new TextLiteral("bp_service_client_id_desc", "The email of the service account, required with a .p12 key file.");
	public static final TextLiteral BP_KEY_FILE_NAME = COLLECTION.new TextLiteral("bp_key_file_name", "Service account private key file");
	public static final TextLiteral BP_KEY_FILE_DESC = COLLECTION.new TextLiteral("bp_key_file_desc", "The private key file (.json or .p12) of the service account.");
	public static final TextLiteral BP_PROJECT_ID_NAME = COLLECTION.new TextLiteral("bp_project_id_name", "Project ID");
	public static final TextLiteral BP_PROJECT_ID_DESC = COLLECTION.new TextLiteral("bp_project_id_desc", "The project(s) to import, as a comma or semicolon separated list; the first one is connected to.");
	public static final TextLiteral BP_LOCATIONS_NAME = COLLECTION.new TextLiteral("bp_locations_name", "Locations");
	/**
	 * The options class splits this on commas and semicolons and trims each part: "US; EU" gives
	 * US and EU, and the first, US, goes into the connection string.
	 */
	public static final TextLiteral BP_LOCATIONS_DESC = COLLECTION.new TextLiteral("bp_locations_desc", "The locations (regions) of the datasets, as a comma or semicolon separated list, e.g. US; EU");
	public static final TextLiteral BP_DATASET_ID_NAME = COLLECTION.new TextLiteral("bp_dataset_id_name", "Dataset");
	/**
	 * Holds a reference to a text of the JDBC common import collection instead of its own wording.
	 */
	public static final TextLiteral BP_DATASET_ID_DESC = COLLECTION.new TextLiteral("bp_dataset_id_desc", "${JdbcCommonImport.bp_schema_generic_desc}");
	public static final TextLiteral MSG_BQ_CONNECTION_FAILED = COLLECTION.new TextLiteral("msg_bq_connection_failed",
			"Cannot connect to Google BigQuery. Check the project, the key file and the service account.");
}
