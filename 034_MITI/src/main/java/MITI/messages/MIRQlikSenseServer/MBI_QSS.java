/*
 * Holds the Qlik Sense server import's bridge parameters and its one message as constants. Each
 * BridgeOptionLiteral pairs an internal label and an option type with its name, description and
 * default. Those three come from the QlikSenseServerImportLiterals constants of the same stem,
 * pulled in by the static import.
 */
package MITI.messages.MIRQlikSenseServer;

import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

import static MITI.literals.QlikSenseServerImportLiterals.*;

/** Qlik Sense server import parameters and messages, from QlikSenseServerImportLiterals. */
public class MBI_QSS
{
	/**
	 * Returned by prefix() as the key prefix for this bridge's literals.
	 */
	private static final String PREFIX = "QlikSenseServerImport";

	public static String prefix()
	{
		return PREFIX;
	}

	/**
	 * A STRING option whose name, description and default come from the
	 * BP_QLIKSENSE_ENGINE_API_URL_* literals.
	 */
	public final static BridgeOptionLiteral BP_QLIKSENSE_ENGINE_API_URL = new BridgeOptionLiteral("Engine API URL", BridgeOptionType.STRING, BP_QLIKSENSE_ENGINE_API_URL_NAME, BP_QLIKSENSE_ENGINE_API_URL_DESC, BP_QLIKSENSE_ENGINE_API_URL_DEFAULT);
	public final static BridgeOptionLiteral BP_USER_DIRECTORY = new BridgeOptionLiteral("User directory", BridgeOptionType.STRING, BP_USER_DIRECTORY_NAME, BP_USER_DIRECTORY_DESC, BP_USER_DIRECTORY_DEFAULT);
	public final static BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING, BP_USER_NAME, BP_USER_DESC, BP_USER_DEFAULT);
	/**
	 * The certificate is a FILE option, while its password below is a PASSWORD option, so each
	 * gets its own option type.
	 */
	public final static BridgeOptionLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION = new BridgeOptionLiteral("Certificate", BridgeOptionType.FILE, BP_QLIKSENSE_CERTIFICATE_LOCATION_NAME, BP_QLIKSENSE_CERTIFICATE_LOCATION_DESC, BP_QLIKSENSE_CERTIFICATE_LOCATION_DEFAULT);
	public final static BridgeOptionLiteral BP_CERTIFICATE_PASSWORD = new BridgeOptionLiteral("Certificate Password", BridgeOptionType.PASSWORD, BP_CERTIFICATE_PASSWORD_NAME, BP_CERTIFICATE_PASSWORD_DESC, BP_CERTIFICATE_PASSWORD_DEFAULT);
	/**
	 * Applications and streams are both REPOSITORY_SUBSET options.
	 */
	public final static BridgeOptionLiteral BP_APP = new BridgeOptionLiteral("Applications", BridgeOptionType.REPOSITORY_SUBSET, BP_APP_NAME, BP_APP_DESC, BP_APP_DEFAULT);
	public final static BridgeOptionLiteral BP_STREAMS = new BridgeOptionLiteral("Streams", BridgeOptionType.REPOSITORY_SUBSET, BP_STREAMS_NAME, BP_STREAMS_DESC, BP_STREAMS_DEFAULT);
	/**
	 * The log and data folders are DIRECTORY options.
	 */
	public final static BridgeOptionLiteral BP_QLIKSENSE_LOG_LOCATION = new BridgeOptionLiteral("Log Folder", BridgeOptionType.DIRECTORY, BP_QLIKSENSE_LOG_LOCATION_NAME, BP_QLIKSENSE_LOG_LOCATION_DESC, BP_QLIKSENSE_LOG_LOCATION_DEFAULT);
	public final static BridgeOptionLiteral BP_QLIKSENSE_QVD_LOCATION = new BridgeOptionLiteral("Data Folder", BridgeOptionType.DIRECTORY, BP_QLIKSENSE_QVD_LOCATION_NAME, BP_QLIKSENSE_QVD_LOCATION_DESC, BP_QLIKSENSE_QVD_LOCATION_DEFAULT);
	public final static BridgeOptionLiteral BP_CUSTOMIZATION = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING, BP_CUSTOMIZATION_NAME, BP_CUSTOMIZATION_DESC, BP_CUSTOMIZATION_DEFAULT);

	/**
	 * The text is named with its full class name because the plain name CANNOT_CONNECT here would
	 * mean this field itself, not the imported literal. The message id is MBI_QSS_E0001 at ERROR
	 * level.
	 */
	public final static MessageLiteral CANNOT_CONNECT = new MessageLiteral("MBI_QSS_E0001", MITI.literals.QlikSenseServerImportLiterals.CANNOT_CONNECT, MessageLevel.ERROR);
}
