package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;

/**
 * Attribute: each Form element becomes a dimension attribute, fed by the logical table columns it
 * reads; a column read from another logical table than the attribute's lookup table joins that
 * table to the lookup table:
 * {@code <Attribute lookupTable="logical table id"><Form id="1" name="ID" expression="CUST_ID">
 * <Source table="logical table id" column="CUST_ID"/>...</Form>...</Attribute>}
 */
public class AttributeImport extends SchemaObjectImport<MIRDimension> {
	public AttributeImport(MIRMicroStrategyImport bridge) {
		super(bridge);
	}

	protected void importContent(MIRDOMElement root, MIRDimension element) {
		importFeatures(root, "Form", element, MIRDimensionAttribute::new);
	}

	protected void sourceRead(MIRDOMElement root, MIRClassifier attribute, MIRFeature column) {
		MIRElement lookup = table(bridge.logicalTables, attribute, root.getAttribute("lookupTable"));
		if (lookup != null)
			bridge.lookupLogicalTableID.put(column, lookup.getNativeId());
	}
}
