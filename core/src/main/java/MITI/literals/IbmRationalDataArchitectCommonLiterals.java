package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the IBM data model (physical model .dbm) import and export messages (MITI.messages.MIRIbmRationalDataArchitectCommon.MBC_RDA). */
public class IbmRationalDataArchitectCommonLiterals extends TextLiteralCollection {

	private IbmRationalDataArchitectCommonLiterals() {
		super("IbmRationalDataArchitectCommon");
	}

	/** Must stay above every use: the literals attach to it while MBC_RDA initializes. */
	private static TextLiteralCollection COLLECTION = new IbmRationalDataArchitectCommonLiterals();

	/**
	 * The first call initializes this class, so COLLECTION is set before the literal is made.
	 */
	public static TextLiteral t(String key, String text) {
		return COLLECTION.new TextLiteral(key, text);
	}
}
