/*
 * Declares the Spotfire server import's options (server address, login, library selection and
 * document download) and its error and status messages, all with texts from TibcoSpotfireLiterals.
 * Option names and descriptions are reached through the static import, while message texts are
 * written qualified.
 */
package MITI.messages.MIRTibcoSpotfire;

import MITI.literals.TibcoSpotfireLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

import static MITI.literals.TibcoSpotfireLiterals.*;

/** Spotfire server import parameters and messages; codes MBI_TSFS_X****, X the level letter. */
public class MBI_TSFS {
	/**
	 * None of the options has a default. Both passwords use the PASSWORD type, two options use
	 * REPOSITORY_SUBSET, and the rest are STRING.
	 */
	public static final BridgeOptionLiteral BP_SERVER_URL = new BridgeOptionLiteral("Server URL", BridgeOptionType.STRING, BP_SERVER_URL_NAME, BP_SERVER_URL_DESC);
	public static final BridgeOptionLiteral BP_LOGIN_USER = new BridgeOptionLiteral("Login user", BridgeOptionType.STRING, BP_LOGIN_USER_NAME, BP_LOGIN_USER_DESC);
	public static final BridgeOptionLiteral BP_LOGIN_PASSWORD = new BridgeOptionLiteral("Login password", BridgeOptionType.PASSWORD, BP_LOGIN_PASSWORD_NAME, BP_LOGIN_PASSWORD_DESC);
	public static final BridgeOptionLiteral BP_LIBRARY_SUBSET = new BridgeOptionLiteral("Library subset", BridgeOptionType.REPOSITORY_SUBSET, BP_LIBRARY_SUBSET_NAME, BP_LIBRARY_SUBSET_DESC);
	public static final BridgeOptionLiteral BP_IMPORT_LOCAL_CONNECTIONS = new BridgeOptionLiteral("Import local connections", BridgeOptionType.REPOSITORY_SUBSET,
			BP_IMPORT_LOCAL_CONNECTIONS_NAME, BP_IMPORT_LOCAL_CONNECTIONS_DESC);
	/**
	 * A second user and password pair, separate from the login pair above.
	 */
	public static final BridgeOptionLiteral BP_DOWNLOAD_USER = new BridgeOptionLiteral("Download user", BridgeOptionType.STRING, BP_DOWNLOAD_USER_NAME, BP_DOWNLOAD_USER_DESC);
	public static final BridgeOptionLiteral BP_DOWNLOAD_PASSWORD = new BridgeOptionLiteral("Download password", BridgeOptionType.PASSWORD, BP_DOWNLOAD_PASSWORD_NAME, BP_DOWNLOAD_PASSWORD_DESC);

	/**
	 * The class qualifier is needed here. A simple name such as ERR_INVALID_URL would mean this
	 * class's own field, which shadows the static import, and a field cannot reference itself in
	 * its own initializer.
	 */
	public static final MessageLiteral ERR_INVALID_URL = new MessageLiteral("MBI_TSFS_E0001", TibcoSpotfireLiterals.ERR_INVALID_URL, MessageLevel.ERROR);
	public static final MessageLiteral ERR_LOGIN_FAILED = new MessageLiteral("MBI_TSFS_E0002", TibcoSpotfireLiterals.ERR_LOGIN_FAILED, MessageLevel.ERROR);
	public static final MessageLiteral ERR_DOWNLOADING_DOCUMENT = new MessageLiteral("MBI_TSFS_E0003", TibcoSpotfireLiterals.ERR_DOWNLOADING_DOCUMENT, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_LOADING_DOCUMENT = new MessageLiteral("MBI_TSFS_E0004", TibcoSpotfireLiterals.ERROR_LOADING_DOCUMENT, MessageLevel.ERROR);
	public static final MessageLiteral LIBRARY_ITEM_NOT_FOUND = new MessageLiteral("MBI_TSFS_E0005", TibcoSpotfireLiterals.LIBRARY_ITEM_NOT_FOUND, MessageLevel.ERROR);
	/**
	 * Errors take E0001 to E0005 and status messages S0006 to S0009, numbered in declaration order
	 * across levels.
	 */
	public static final MessageLiteral STS_BROWSING_LIBRARY = new MessageLiteral("MBI_TSFS_S0006", TibcoSpotfireLiterals.STS_BROWSING_LIBRARY, MessageLevel.STATUS);
	public static final MessageLiteral STS_DOWNLOADING_DOCUMENTS = new MessageLiteral("MBI_TSFS_S0007", TibcoSpotfireLiterals.STS_DOWNLOADING_DOCUMENTS, MessageLevel.STATUS);
	public static final MessageLiteral STS_IMPORTING_DOCUMENTS = new MessageLiteral("MBI_TSFS_S0008", TibcoSpotfireLiterals.STS_IMPORTING_DOCUMENTS, MessageLevel.STATUS);
	public static final MessageLiteral STS_IMPORTING_DOCUMENT = new MessageLiteral("MBI_TSFS_S0009", TibcoSpotfireLiterals.STS_IMPORTING_DOCUMENT, MessageLevel.STATUS);
}
