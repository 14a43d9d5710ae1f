/*
 * Holds the Apache Atlas export bridge's option and status literals as static constants, created
 * once when the class loads and shared by any code that reads them. Each of the six options pairs
 * a key string and a value type with name, description and default text taken from
 * ApacheAtlasExportLiterals. Each of the five status messages pairs its own MBI_ATLASEXP code with
 * text from the same literals class at STATUS level. Every field is final, so none is reassigned
 * after initialization.
 */
package MITI.messages.MIRApacheAtlas;

import MITI.literals.ApacheAtlasExportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/**
 * Bridge option and status message literals for the Apache Atlas export bridge
 *
 */
public class MBE_ATLAS {

	private final static String PREFIX = "ApacheAtlasExport";
	/**
	 * Gives read-only access to PREFIX; because that field is final, every call returns the same
	 * string.
	 */
	public static String prefix()
	{
		return PREFIX;
	}

	//BPs

	public static final BridgeOptionLiteral BP_URL = new BridgeOptionLiteral(
			"URL",
			BridgeOptionType.STRING,
			ApacheAtlasExportLiterals.BP_URL_NAME,
			ApacheAtlasExportLiterals.BP_URL_DESC,
			ApacheAtlasExportLiterals.BP_URL_DEFAULT
	);

	public static final BridgeOptionLiteral BP_LOGIN = new BridgeOptionLiteral(
			"Login",
			BridgeOptionType.STRING,
			ApacheAtlasExportLiterals.BP_LOGIN_NAME,
			ApacheAtlasExportLiterals.BP_LOGIN_DESC,
			ApacheAtlasExportLiterals.BP_LOGIN_DEFAULT
	);

	/**
	 * The only option here typed PASSWORD rather than STRING.
	 */
	public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral(
			"Password",
			BridgeOptionType.PASSWORD,
			ApacheAtlasExportLiterals.BP_PASSWORD_NAME,
			ApacheAtlasExportLiterals.BP_PASSWORD_DESC,
			ApacheAtlasExportLiterals.BP_PASSWORD_DEFAULT
	);

	/**
	 * This option and BP_LOGIN_CONF pass null as their default, while the other four options take
	 * a default from ApacheAtlasExportLiterals.
	 */
	public static final BridgeOptionLiteral BP_KRB5 = new BridgeOptionLiteral(
			"Kerberos configuration file",
			BridgeOptionType.STRING,
			ApacheAtlasExportLiterals.BP_KRB5_NAME,
			ApacheAtlasExportLiterals.BP_KRB5_DESC,
			null
	);

	public static final BridgeOptionLiteral BP_LOGIN_CONF = new BridgeOptionLiteral(
			"Kerberos login.conf file path",
			BridgeOptionType.STRING,
			ApacheAtlasExportLiterals.BP_LOGIN_CONF_NAME,
			ApacheAtlasExportLiterals.BP_LOGIN_CONF_DESC,
			null
	);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous",
			BridgeOptionType.STRING,
			ApacheAtlasExportLiterals.BP_MISCELLANEOUS_NAME,
			ApacheAtlasExportLiterals.BP_MISCELLANEOUS_DESC,
			ApacheAtlasExportLiterals.BP_MISCELLANEOUS_DEFAULT
	);

	//Status
	public static final MessageLiteral ST_EXPORTING = new MessageLiteral("MBI_ATLASEXP_S001", ApacheAtlasExportLiterals.ST_EXPORTING, MessageLevel.STATUS);
	/**
	 * Each status literal uses a distinct code made of the MBI_ATLASEXP_S stem plus a three-digit
	 * number.
	 */
	public static final MessageLiteral ST_TYPES_CREATING = new MessageLiteral("MBI_ATLASEXP_S002", ApacheAtlasExportLiterals.ST_TYPES_CREATING, MessageLevel.STATUS);
	public static final MessageLiteral ST_ENTITIES_CREATING = new MessageLiteral("MBI_ATLASEXP_S003", ApacheAtlasExportLiterals.ST_ENTITIES_CREATING, MessageLevel.STATUS);
	public static final MessageLiteral ST_EXPORTED = new MessageLiteral("MBI_ATLASEXP_S005", ApacheAtlasExportLiterals.ST_EXPORTED, MessageLevel.STATUS);
	public static final MessageLiteral ST_PROCESSED_ENTITIES = new MessageLiteral("MBI_ATLASEXP_S006", ApacheAtlasExportLiterals.ST_PROCESSED_ENTITIES, MessageLevel.STATUS);
}
