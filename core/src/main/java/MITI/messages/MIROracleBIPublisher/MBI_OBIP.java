/*
 * Declares one FILE-type bridge option, identified by the string Data sources file, whose display
 * name and description come from OracleBIPublisherImportLiterals; it is built without a default
 * value.
 */
package MITI.messages.MIROracleBIPublisher;

import MITI.literals.OracleBIPublisherImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;

/** Oracle BI Publisher import parameters. */
public class MBI_OBIP {
	public static final BridgeOptionLiteral BP_DATASOURCES_FILE = new BridgeOptionLiteral("Data sources file", BridgeOptionType.FILE,
			OracleBIPublisherImportLiterals.BP_DATASOURCES_FILE_NAME, OracleBIPublisherImportLiterals.BP_DATASOURCES_FILE_DESC);
}
