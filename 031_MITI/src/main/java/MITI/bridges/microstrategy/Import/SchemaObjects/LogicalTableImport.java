package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;

/** Logical table: its Column elements become its dimension attributes. */
public class LogicalTableImport extends SchemaObjectImport<MIRDimension> {
	public LogicalTableImport(MIRMicroStrategyImport bridge) {
		super(bridge);
	}

	protected void importContent(MIRDOMElement root, MIRDimension element) {
		importFeatures(root, "Column", element, MIRDimensionAttribute::new);
	}
}
