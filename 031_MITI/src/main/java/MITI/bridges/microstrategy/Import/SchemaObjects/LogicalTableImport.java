package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;

/**
 * Logical table: its Column elements become its dimension attributes, each fed by the column of the
 * same name of the warehouse table it maps:
 * {@code <Table dbTable="warehouse table id"><Column id="1" name="CUST_ID"/>...</Table>}
 */
public class LogicalTableImport extends SchemaObjectImport<MIRDimension> {
	public LogicalTableImport(MIRMicroStrategyImport bridge) {
		super(bridge);
	}

	/**
	 * Columns come first, so the name matching below sees every feature of the logical table.
	 */
	protected void importContent(MIRDOMElement root, MIRDimension element) {
		importFeatures(root, "Column", element, MIRDimensionAttribute::new);
		// The dbTable id is resolved within the element's project. An unknown id leaves the
		// attributes without a warehouse source.
		MIRClass table = (MIRClass) table(bridge.dbTables, element, root.getAttribute("dbTable"));
		if (table == null)
			return;
		MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(element, true), table);
		// Matched by name. A column with no same-named warehouse column is left without a source.
		for (MIRFeature column : element.getFeatures()) {
			MIRFeature source = bridge.findDBColumn(table, column.getName());
			if (source != null)
				MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(column, true), source);
		}
	}
}
