/*
 * Declares the Spotfire document import's one option and one warning. The option is a STRING with
 * id Miscellaneous and no default, and its texts come from TibcoSpotfireLiterals.
 */
package MITI.messages.MIRTibcoSpotfire;

import MITI.literals.TibcoSpotfireLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Spotfire document import parameters and messages shared with the server import. */
public class MBI_TISF {
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			TibcoSpotfireLiterals.BP_MISCELLANEOUS_NAME, TibcoSpotfireLiterals.BP_MISCELLANEOUS_DESC);
	/**
	 * Codes use the MBI_TISF_ prefix, separate from the server import's MBI_TSFS_ codes.
	 */
	public static final MessageLiteral WRN_UNKNOWN_CONNECTOR_TYPE = new MessageLiteral("MBI_TISF_W0001", TibcoSpotfireLiterals.WRN_UNKNOWN_CONNECTOR_TYPE, MessageLevel.WARNING);
}
