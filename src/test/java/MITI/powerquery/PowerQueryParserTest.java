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

/**
 * Power Query (M) expressions of tabular model tables, parsed into lineage from the model's tables
 * to their sources.
 */
class PowerQueryParserTest {
	/** Parses and executes the M query of a new table of the model, as the tabular import does. */
	private static MIRDimension parse(MIRStoreModel model, String tableName, String query) throws Exception {
		// Each call builds its own cache and import over the given model, so tests share no state.
		TabularModelObjectCache cache = new TabularModelObjectCache(model);
		TabularModelImport tabularImport = new TabularModelImport(model, cache, MIRLogger.getLogger());
		MIRDimension table = cache.getTabularModelTable(tableName, true);
		tabularImport.parsePowerQueryExpression(query, table);
		return table;
	}

	/** A table's M query is parsed and executed; the table reads the SQL Server table it navigates to. */
	@Test
	void sqlDatabaseNavigation() throws Exception {
		MIRStoreModel model = new MIRStoreModel();
		MIRDimension table = parse(model, "Orders", "let\n  Source = Sql.Database(\"host\", \"db\"),\n"
				+ "  T = Source{[Schema=\"dbo\",Item=\"orders\"]}[Data]\nin\n  T");

		MIRStoreConnection connection = (MIRStoreConnection) model.getStoreConnections().iterator().next();
		// The connection is named server#database from the Sql.Database arguments, with SQL Server
		// as system type.
		assertEquals("host#db", connection.getName());
		assertEquals("MICROSOFT SQL SERVER", connection.getSystemType());
		MIRConnectionPackage schema = (MIRConnectionPackage) connection.getConnectionPackages().iterator().next();
		assertEquals("dbo", schema.getName());
		MIRClassifier orders = (MIRClassifier) schema.getNamespaceElement("orders");
		assertNotNull(orders);

		// The table reads the let's result step, here T; T in turn reads the navigated dbo.orders.
		// The lineage is table, then step, then source table.
		MIRClassifier step = table.getDestinationOfClassifierMap().getSourceClassifiers().first();
		assertEquals("T", step.getName());
		assertTrue(step.getDestinationOfClassifierMap().getSourceClassifiers().contains(orders));
	}

	/** A pivot over a literal list of values: its star column takes the value column of the step before. */
	@Test
	void pivotOverALiteralList() throws Exception {
		MIRDimension table = parse(new MIRStoreModel(), "Sales", "let\n  Source = Sql.Database(\"host\", \"db\"),\n"
				+ "  T = Source{[Schema=\"dbo\",Item=\"sales\"]}[Data],\n"
				+ "  P = Table.Pivot(T, {\"East\", \"West\"}, \"region\", \"amount\", List.Sum)\nin\n  P");

		MIRClassifier step = table.getDestinationOfClassifierMap().getSourceClassifiers().first();
		assertEquals("P", step.getName());
		// The pivoted columns come from the literal list, so they are represented by a single "*"
		// feature that reads the value column named in the call.
		MIRFeature star = step.getFeature("*");
		assertNotNull(star);
		assertTrue(star.getDestinationOfFeatureMap().getSourceFeatures().stream().anyMatch(f -> f.getName().equals("amount")));
	}
}
