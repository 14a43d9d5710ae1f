package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;

/**
 * Fact: each Expression element (one per source table) becomes a dimension attribute, fed by the
 * logical table columns it reads:
 * {@code <Fact><Expression id="1" name="AMOUNT" expression="AMOUNT"><Source table="logical table id" column="AMOUNT"/></Expression></Fact>}
 */
public class FactImport extends SchemaObjectImport<MIRDimension> {
	public FactImport(MIRMicroStrategyImport bridge) {
		super(bridge);
	}

	/**
	 * Each Expression child becomes a dimension attribute with native type "Expression", mapped
	 * from the logical table columns its Source elements name.
	 */
	protected void importContent(MIRDOMElement root, MIRDimension element) {
		importFeatures(root, "Expression", element, MIRDimensionAttribute::new);
	}
}
