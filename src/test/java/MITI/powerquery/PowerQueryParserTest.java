package MITI.powerquery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelImport;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelObjectCache;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;
import org.junit.jupiter.api.Test;

class PowerQueryParserTest {
	/** A table's M query is parsed and executed; the table reads the SQL Server table it navigates to. */
	@Test
	void sqlDatabaseNavigation() throws Exception {
		MIRStoreModel model = new MIRStoreModel();
		TabularModelObjectCache cache = new TabularModelObjectCache(model);
		TabularModelImport tabularImport = new TabularModelImport(model, cache, MIRLogger.getLogger());
		MIRDimension table = cache.getTabularModelTable("Orders", true);

		tabularImport.parsePowerQueryExpression("let\n  Source = Sql.Database(\"host\", \"db\"),\n"
				+ "  T = Source{[Schema=\"dbo\",Item=\"orders\"]}[Data]\nin\n  T", table);

		MIRStoreConnection connection = (MIRStoreConnection) model.getStoreConnections().iterator().next();
		assertEquals("host#db", connection.getName());
		assertEquals("MICROSOFT SQL SERVER", connection.getSystemType());
		MIRConnectionPackage schema = (MIRConnectionPackage) connection.getConnectionPackages().iterator().next();
		assertEquals("dbo", schema.getName());
		MIRClassifier orders = (MIRClassifier) schema.getNamespaceElement("orders");
		assertNotNull(orders);

		MIRClassifier step = table.getDestinationOfClassifierMap().getSourceClassifiers().first();
		assertEquals("T", step.getName());
		assertTrue(step.getDestinationOfClassifierMap().getSourceClassifiers().contains(orders));
	}

	/** A pivot over a literal list of values: its star column takes the value column of the step before. */
	@Test
	void pivotOverALiteralList() throws Exception {
		MIRStoreModel model = new MIRStoreModel();
		TabularModelObjectCache cache = new TabularModelObjectCache(model);
		TabularModelImport tabularImport = new TabularModelImport(model, cache, MIRLogger.getLogger());
		MIRDimension table = cache.getTabularModelTable("Sales", true);

		tabularImport.parsePowerQueryExpression("let\n  Source = Sql.Database(\"host\", \"db\"),\n"
				+ "  T = Source{[Schema=\"dbo\",Item=\"sales\"]}[Data],\n"
				+ "  P = Table.Pivot(T, {\"East\", \"West\"}, \"region\", \"amount\", List.Sum)\nin\n  P", table);

		MIRClassifier step = table.getDestinationOfClassifierMap().getSourceClassifiers().first();
		assertEquals("P", step.getName());
		MIRFeature star = step.getFeature("*");
		assertNotNull(star);
		assertTrue(star.getDestinationOfFeatureMap().getSourceFeatures().stream().anyMatch(f -> f.getName().equals("amount")));
	}
}
