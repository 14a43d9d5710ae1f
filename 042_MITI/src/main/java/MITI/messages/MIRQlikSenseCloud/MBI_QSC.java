/*
 * Declares the Qlik Sense cloud import parameters and its single message as static final
 * constants, created once at class initialization; callers read them directly.
 */
package MITI.messages.MIRQlikSenseCloud;

import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

import static MITI.literals.QlikSenseCloudImportLiterals.*;

/** Qlik Sense cloud import parameters and messages, from QlikSenseCloudImportLiterals. */
public class MBI_QSC
{
	/**
	 * Equals the literals class name QlikSenseCloudImportLiterals without "Literals", as the JDBC
	 * messages class does.
	 */
	private static final String PREFIX = "QlikSenseCloudImport";

	public static String prefix()
	{
		return PREFIX;
	}

	public final static BridgeOptionLiteral BP_QLIKSENSE_ENGINE_API_URL = new BridgeOptionLiteral("Server URL", BridgeOptionType.STRING, BP_QLIKSENSE_ENGINE_API_URL_NAME, BP_QLIKSENSE_ENGINE_API_URL_DESC, BP_QLIKSENSE_ENGINE_API_URL_DEFAULT);
	/**
	 * Typed PASSWORD, the same type as the JDBC password parameter.
	 */
	public final static BridgeOptionLiteral BP_TOKEN = new BridgeOptionLiteral("Token", BridgeOptionType.PASSWORD, BP_TOKEN_NAME, BP_TOKEN_DESC, BP_TOKEN_DEFAULT);
	public final static BridgeOptionLiteral BP_APP = new BridgeOptionLiteral("Applications", BridgeOptionType.REPOSITORY_SUBSET, BP_APP_NAME, BP_APP_DESC, BP_APP_DEFAULT);
	public final static BridgeOptionLiteral BP_CUSTOMIZATION = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING, BP_CUSTOMIZATION_NAME, BP_CUSTOMIZATION_DESC, BP_CUSTOMIZATION_DEFAULT);

	/**
	 * The literal is written fully qualified because this field's own simple name shadows the
	 * statically imported CANNOT_CONNECT, and naming it plainly would make the field refer to
	 * itself.
	 */
	public final static MessageLiteral CANNOT_CONNECT = new MessageLiteral("MBI_QSC_E0001", MITI.literals.QlikSenseCloudImportLiterals.CANNOT_CONNECT, MessageLevel.ERROR);
}
