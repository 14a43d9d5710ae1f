/*
 * Defines the bridge service client's message texts. Each one is created through a small private
 * helper that binds a key and its default text to this class's single collection instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the bridge service client messages (MITI.messages.MimbAxis.SFCL). */
public class MimbAxisLiterals extends TextLiteralCollection {

	private MimbAxisLiterals() {
		super("MimbAxis");
	}

	/** Must stay above every literal: the literals attach to it while the class initializes. */
	private static TextLiteralCollection COLLECTION = new MimbAxisLiterals();

	/**
	 * Creates the literal as an inner instance of COLLECTION. The helper is private, so only this
	 * class adds literals to the collection through it.
	 */
	private static TextLiteral t(String key, String text) {
		return COLLECTION.new TextLiteral(key, text);
	}

	public final static TextLiteral ERR_MIMB_REQUEST = t("err_mimb_request", "The bridge request failed: {0}");
	public final static TextLiteral DBG_ABORT_REQUESTED = t("dbg_abort_requested", "Abort requested.");
	public final static TextLiteral DELETING_REMOTE_FILE_FAILED = t("deleting_remote_file_failed", "Could not delete the remote file: {0}");
	public final static TextLiteral DOWNLOADING_FAILED = t("downloading_failed", "Could not download the file: {0}");
	/**
	 * The only literal here without placeholders that describes an error, so callers pass no
	 * arguments.
	 */
	public final static TextLiteral ERR_UNSUPPORTED_MIMB_XML = t("err_unsupported_mimb_xml", "The run file must be a RunMimbRequest naming an import and an export bridge.");
	public final static TextLiteral ERR_FAILED_TO_CREATE_TEMP_DIR = t("err_failed_to_create_temp_dir", "Could not create the temporary directory {0}.");
}
