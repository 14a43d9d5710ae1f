/*
 * Builds a small store model by hand, with a SALES schema holding an ORDERS table and a _SYS_BIC
 * schema holding a calculation view whose XML definition is the view statement, then runs the
 * parser and the hierarchy builder in that order. The assertions check three things: view columns
 * map back to table columns through node mappings and formulas, a column absent from the XML stays
 * unmapped, and the view ends up in packages named after the dotted part of its physical name.
 */
package MITI.bridges.jdbc4.Import.database.calculationview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import MITI.bridges.jdbc4.Import.database.saphana.SchemaMapping;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** A calculation view's columns are followed through its nodes to the table of its data source. */
class CalculationViewParserTest {
	/**
	 * Returns the attribute it created and added so the test can later compare lineage results by
	 * identity.
	 */
	private static MIRFeature feature(MIRClassifier c, String name) {
		MIRAttribute a = new MIRAttribute();
		a.setName(name);
		c.addFeature(a);
		return a;
	}

	@Test
	void columnsReachTheTableThroughMappingsAndFormulas() {
		MIRStoreModel model = new MIRStoreModel();
		MIRDataPackage sales = new MIRDatabaseSchema();
		sales.setName("SALES");
		model.addDataPackage(sales);
		MIRClass orders = new MIRClass();
		orders.setName("ORDERS");
		sales.addNamespaceElement(orders);
		// ID and AMOUNT are the table columns that the lineage of the view columns must end at.
		MIRFeature id = feature(orders, "ID"), amount = feature(orders, "AMOUNT");
		MIRDataPackage sysBic = new MIRDatabaseSchema();
		sysBic.setName("_SYS_BIC");
		model.addDataPackage(sysBic);
		MIRSQLViewEntity view = new MIRSQLViewEntity();
		view.setName("CV_ORDERS");
		// The part before the slash, acme.sales, is the package path that the assertions at the
		// end expect as acme holding sales.
		view.setPhysicalName("acme.sales/CV_ORDERS");
		view.setNativeType("CALCULATION_VIEW");
		// Traced: ORDER_ID is keyed to Projection_1's ORDER_ID, which maps from ID of data source
		// ORD, and ORD is column object ORDERS in schema AUTHOR. TWICE is measured on
		// Projection_1's DOUBLE, whose formula reads AMT, and AMT maps from AMOUNT.
		view.setViewStatement("<scenario><dataSources><DataSource id=\"ORD\"><columnObject schemaName=\"AUTHOR\" columnObjectName=\"ORDERS\"/></DataSource></dataSources>"
				+ "<calculationViews><calculationView id=\"Projection_1\"><calculatedViewAttributes><calculatedViewAttribute id=\"DOUBLE\"><formula>\"AMT\" * 2</formula>"
				+ "</calculatedViewAttribute></calculatedViewAttributes><input node=\"#ORD\"><mapping target=\"ORDER_ID\" source=\"ID\"/><mapping target=\"AMT\" source=\"AMOUNT\"/>"
				+ "</input></calculationView></calculationViews><logicalModel id=\"Projection_1\"><attributes><attribute id=\"ORDER_ID\"><keyMapping columnObjectName=\"Projection_1\" columnName=\"ORDER_ID\"/>"
				+ "</attribute></attributes><baseMeasures><measure id=\"TWICE\"><measureMapping columnObjectName=\"Projection_1\" columnName=\"DOUBLE\"/></measure></baseMeasures></logicalModel></scenario>");
		sysBic.addNamespaceElement(view);
		// OTHER has no attribute or measure in the XML, so it must get no feature map.
		MIRFeature orderId = feature(view, "ORDER_ID"), twice = feature(view, "TWICE"), other = feature(view, "OTHER");

		// The model has no AUTHOR package, so reaching ORDERS depends on this mapping from the
		// authoring schema AUTHOR to the SALES package.
		new CalculationViewParser(model, Map.of("AUTHOR", new SchemaMapping("AUTHOR", "SALES"))).parse();
		new CalculationViewHierarchy(model).build();

		// The view as a whole gets a classifier map whose first source is the ORDERS table.
		assertEquals(orders, view.getDestinationOfClassifierMap().getSourceClassifiers().first());
		assertEquals(id, orderId.getDestinationOfFeatureMap().getSourceFeatures().first());
		assertEquals(amount, twice.getDestinationOfFeatureMap().getSourceFeatures().first());
		assertNull(other.getDestinationOfFeatureMap());
		assertEquals("sales", view.getNamespace().getName());
		assertEquals("acme", ((MIRDataPackage) view.getNamespace()).getNamespace().getName());
	}
}
