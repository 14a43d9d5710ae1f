/*
 * Declares the BigQuery import bridge's parameters and its fatal connection message. Each
 * parameter pairs a name and a value kind (directory, file, string or repository subset) with its
 * name and description literals.
 */
package MITI.messages.MIRGoogleBigQuery;

import MITI.literals.GoogleBigQueryImportLiterals;
import MITI.literals.JdbcCommonImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** The parameters and messages of the Google BigQuery import bridge. */
public class MBI_GOOG_BQ {
	private static final String PREFIX = "GoogleBigQueryImport";

	/**
	 * Returns the same string the bridge's literal collection is named by.
	 */
	public static String prefix() {
		return PREFIX;
	}

	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location", BridgeOptionType.DIRECTORY,
			GoogleBigQueryImportLiterals.BP_DRIVER_LOCATION_NAME, GoogleBigQueryImportLiterals.BP_DRIVER_LOCATION_DESC);

	public static final BridgeOptionLiteral BP_BQ_SERVICE_CLIENT_ID = new BridgeOptionLiteral("Service account email", BridgeOptionType.STRING,
			GoogleBigQueryImportLiterals.BP_SERVICE_CLIENT_ID_NAME, GoogleBigQueryImportLiterals.BP_SERVICE_CLIENT_ID_DESC);

	public static final BridgeOptionLiteral BP_KEY_FILE = new BridgeOptionLiteral("Service account private key file", BridgeOptionType.FILE,
			GoogleBigQueryImportLiterals.BP_KEY_FILE_NAME, GoogleBigQueryImportLiterals.BP_KEY_FILE_DESC);

	/**
	 * Several projects may be given; the connection opens on the first, and resetProjectId
	 * switches the ProjectId in place.
	 */
	public static final BridgeOptionLiteral BP_PROJECT_ID = new BridgeOptionLiteral("Project ID", BridgeOptionType.STRING,
			GoogleBigQueryImportLiterals.BP_PROJECT_ID_NAME, GoogleBigQueryImportLiterals.BP_PROJECT_ID_DESC);

	public static final BridgeOptionLiteral BP_LOCATIONS = new BridgeOptionLiteral("Locations", BridgeOptionType.STRING,
			GoogleBigQueryImportLiterals.BP_LOCATIONS_NAME, GoogleBigQueryImportLiterals.BP_LOCATIONS_DESC);

	/**
	 * Its description literal reuses the JDBC common schema text through a reference.
	 */
	public static final BridgeOptionLiteral BP_DATASET_ID = new BridgeOptionLiteral("Dataset", BridgeOptionType.REPOSITORY_SUBSET,
			GoogleBigQueryImportLiterals.BP_DATASET_ID_NAME, GoogleBigQueryImportLiterals.BP_DATASET_ID_DESC);

	/**
	 * Unlike the others, this option takes a third literal, its default, and borrows all three
	 * from the JDBC common import literals.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			JdbcCommonImportLiterals.BP_MISCELLANEOUS_NAME, JdbcCommonImportLiterals.BP_MISCELLANEOUS_DESC, JdbcCommonImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * FATAL level; the F in the id matches it, as the W0001 of the file system warning matches its
	 * WARNING.
	 */
	public static final MessageLiteral MSG_BQ_CONNECTION_FAILED = new MessageLiteral("MBI_GOOG_BQ_F0001",
			GoogleBigQueryImportLiterals.MSG_BQ_CONNECTION_FAILED, MessageLevel.FATAL);
}
