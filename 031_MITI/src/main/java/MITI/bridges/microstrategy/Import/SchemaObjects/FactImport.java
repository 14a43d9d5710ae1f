package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;

/** Fact: each Expression element (one per source table) becomes a dimension attribute. */
public class FactImport extends SchemaObjectImport<MIRDimension> {
	public FactImport(MIRMicroStrategyImport bridge) {
		super(bridge);
	}

	protected void importContent(MIRDOMElement root, MIRDimension element) {
		importFeatures(root, "Expression", element, MIRDimensionAttribute::new);
	}
}
