package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;

/** Attribute: each Form element becomes a dimension attribute. */
public class AttributeImport extends SchemaObjectImport<MIRDimension> {
	public AttributeImport(MIRMicroStrategyImport bridge) {
		super(bridge);
	}

	protected void importContent(MIRDOMElement root, MIRDimension element) {
		importFeatures(root, "Form", element, MIRDimensionAttribute::new);
	}
}
