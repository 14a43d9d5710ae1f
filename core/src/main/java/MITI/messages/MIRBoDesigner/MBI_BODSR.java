/*
 * Declares three universe import options; MBI_BOIDT reuses the join and hierarchy options as the
 * same objects.
 */
package MITI.messages.MIRBoDesigner;

import MITI.literals.BoDesignerLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;

/** BusinessObjects Designer (universe) import parameters, shared by the repository import. */
public class MBI_BODSR {
	public static final BridgeOptionLiteral BP_CLASS_REPRESENTATION = new BridgeOptionLiteral("Class representation", BridgeOptionType.STRING,
			BoDesignerLiterals.BP_CLASS_REPRESENTATION_NAME, BoDesignerLiterals.BP_CLASS_REPRESENTATION_DESC);
	/**
	 * The fifth argument, BoDesignerLiterals.BP_TRUE, is the default value; the STRING option
	 * above passes none.
	 */
	public static final BridgeOptionLiteral BP_IMPORT_JOINS = new BridgeOptionLiteral("Import joins", BridgeOptionType.BOOLEAN,
			BoDesignerLiterals.BP_IMPORT_JOINS_NAME, BoDesignerLiterals.BP_IMPORT_JOINS_DESC, BoDesignerLiterals.BP_TRUE);
	public static final BridgeOptionLiteral BP_IMPORT_HIERARCHIES = new BridgeOptionLiteral("Import hierarchies", BridgeOptionType.BOOLEAN,
			BoDesignerLiterals.BP_IMPORT_HIERARCHIES_NAME, BoDesignerLiterals.BP_IMPORT_HIERARCHIES_DESC, BoDesignerLiterals.BP_TRUE);
}
