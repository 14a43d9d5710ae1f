package MITI.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import MITI.literals.BridgeLibLiterals;
import MITI.messages.Licensing.LICD;

class TextLiteralTest
{
	/** ${Collection.key} takes that text; {n} takes the argument, quotes around it stay. */
	@Test
	void referencesAndArguments()
	{
		// Only the first sentence is compared: the text is split after a period followed by a
		// space.
		assertEquals("Any bridge is warranted to be read only and only extracts metadata.",
			BridgeLibLiterals.BRIDGE_SPEC_COMMON_PERMISSIONS_READ_ONLY_DISCLAIMER.getText().split("(?<=\\.) ")[0]);
		assertEquals("The license expired on '2020-01-01'", LICD.ERR_EXPIRED_LICENSE.getMessage("2020-01-01"));
	}
}
