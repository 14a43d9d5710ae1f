/*
 * Defines the texts of the Spotfire bridge's parameters, errors, status lines and one warning as
 * TextLiteral constants. Each constant is built by t from a key and an English text, and is bound
 * to the single TibcoSpotfireLiterals instance, whose collection name is "TibcoSpotfire". The
 * private constructor allows only the one instance held in COLLECTION. The literals are created in
 * declaration order while the class initializes.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the Spotfire server and document imports (MITI.messages.MIRTibcoSpotfire.MBI_TSFS and MBI_TISF). */
public class TibcoSpotfireLiterals extends TextLiteralCollection {

	/**
	 * Private, so the static COLLECTION below is the only instance; it passes the collection name
	 * on to TextLiteralCollection.
	 */
	private TibcoSpotfireLiterals() {
		super("TibcoSpotfire");
	}

	/** Must stay above every literal: the literals attach to it while the class initializes. */
	private static TextLiteralCollection COLLECTION = new TibcoSpotfireLiterals();

	/**
	 * Uses a qualified inner-class creation, COLLECTION.new TextLiteral, so each literal is tied
	 * to this collection instance; if called while COLLECTION is still null, the qualified new
	 * throws a NullPointerException.
	 */
	private static TextLiteral t(String key, String text) {
		return COLLECTION.new TextLiteral(key, text);
	}

	/**
	 * Parameter texts come in pairs: a _NAME literal whose key ends in _name holds the label, and
	 * a _DESC literal whose key ends in _desc holds its description.
	 */
	public final static TextLiteral BP_SERVER_URL_NAME = t("bp_server_url_name", "Server URL");
	public final static TextLiteral BP_SERVER_URL_DESC = t("bp_server_url_desc", "The URL of the Spotfire server, e.g. https://host:8080/spotfire");
	public final static TextLiteral BP_LOGIN_USER_NAME = t("bp_login_user_name", "Login user");
	public final static TextLiteral BP_LOGIN_USER_DESC = t("bp_login_user_desc", "The user that browses the library.");
	public final static TextLiteral BP_LOGIN_PASSWORD_NAME = t("bp_login_password_name", "Login password");
	public final static TextLiteral BP_LOGIN_PASSWORD_DESC = t("bp_login_password_desc", "The password of the login user.");
	public final static TextLiteral BP_LIBRARY_SUBSET_NAME = t("bp_library_subset_name", "Library subset");
	/**
	 * The description fixes the input format: ids joined by ';', and an empty value means the
	 * whole library.
	 */
	public final static TextLiteral BP_LIBRARY_SUBSET_DESC = t("bp_library_subset_desc", "The library items and folders to import, by id, separated by ';'. Empty imports the whole library.");
	public final static TextLiteral BP_IMPORT_LOCAL_CONNECTIONS_NAME = t("bp_import_local_connections_name", "Import local connections");
	public final static TextLiteral BP_IMPORT_LOCAL_CONNECTIONS_DESC = t("bp_import_local_connections_desc", "The documents, by id separated by ';', whose embedded (not library) connections are imported as well.");
	public final static TextLiteral BP_DOWNLOAD_USER_NAME = t("bp_download_user_name", "Download user");
	public final static TextLiteral BP_DOWNLOAD_USER_DESC = t("bp_download_user_desc", "The user that downloads the documents, when not the login user's session.");
	public final static TextLiteral BP_DOWNLOAD_PASSWORD_NAME = t("bp_download_password_name", "Download password");
	public final static TextLiteral BP_DOWNLOAD_PASSWORD_DESC = t("bp_download_password_desc", "The password of the download user.");
	public final static TextLiteral BP_MISCELLANEOUS_NAME = t("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * The text is a ${...} reference to a key in the BridgeLib collection rather than wording of
	 * its own.
	 */
	public final static TextLiteral BP_MISCELLANEOUS_DESC = t("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}");
	/**
	 * Error and status texts carry numbered placeholders, {0} and {1}, which callers fill in
	 * order; here {0} is the URL.
	 */
	public final static TextLiteral ERR_INVALID_URL = t("err_invalid_url", "The URL {0} is not valid.");
	/**
	 * {0} is the server and {1} the failure reason.
	 */
	public final static TextLiteral ERR_LOGIN_FAILED = t("err_login_failed", "Login to {0} failed: {1}");
	public final static TextLiteral ERR_DOWNLOADING_DOCUMENT = t("err_downloading_document", "Failed to download the document {0}: {1}");
	public final static TextLiteral ERROR_LOADING_DOCUMENT = t("error_loading_document", "Failed to load the model of document {0}: {1}");
	public final static TextLiteral LIBRARY_ITEM_NOT_FOUND = t("library_item_not_found", "The library item {0} was not found.");
	public final static TextLiteral STS_BROWSING_LIBRARY = t("sts_browsing_library", "Browsing the library.");
	public final static TextLiteral STS_DOWNLOADING_DOCUMENTS = t("sts_downloading_documents", "Downloading the documents.");
	public final static TextLiteral STS_IMPORTING_DOCUMENTS = t("sts_importing_documents", "Importing the documents.");
	public final static TextLiteral STS_IMPORTING_DOCUMENT = t("sts_importing_document", "Importing the document {0}.");
	/**
	 * {0} takes the connector type that was not recognized; the text says such a connection falls
	 * back to ODBC.
	 */
	public final static TextLiteral WRN_UNKNOWN_CONNECTOR_TYPE = t("wrn_unknown_connector_type", "Unknown connector type {0}: the connection is imported as ODBC.");
}
