package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRDrillPath;

/** A hierarchy: only its description is read; its levels come from the attributes it drills through. */
public class HierarchyImport extends SchemaObjectImport<MIRDrillPath> {
	public HierarchyImport(MIRMicroStrategyImport bridge) {
		super(bridge);
	}

	/**
	 * Nothing beyond the description, which importElement has already set.
	 */
	protected void importContent(MIRDOMElement root, MIRDrillPath element) {
	}
}
