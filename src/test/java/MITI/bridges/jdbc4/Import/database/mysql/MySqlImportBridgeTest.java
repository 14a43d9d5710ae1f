/*
 * Runs the MySQL import bridge against a local server that is loaded once before the tests, then
 * checks the model it returns: both databases become data packages, each holding tables, keys,
 * indexes, views, procedures and other named elements. Most tests go through run. The foreign key
 * test calls the bridge itself because it must pass a full JDBC URL as the host. Every test reads
 * the same loaded databases, and none of them writes to the server.
 */
package MITI.bridges.jdbc4.Import.database.mysql;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.jdbc4.Import.database.LocalDatabases;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The MySQL bridge against the local MariaDB server, whose databases are the schemas of the model. */
class MySqlImportBridgeTest {

	@BeforeAll
	static void fill() throws Exception {
		// The URL names no database, so the script runs at server level.
		LocalDatabases.fill("jdbc:mysql://localhost:3306/", "mariadb.sql");
	}

	/**
	 * Takes either no arguments or one option name and value. With none, Miscellaneous is set to
	 * an empty string. The connection options follow that pair.
	 */
	static MIRStoreModel run(String... more) throws Exception {
		return new MySqlImportBridge().run(LocalDatabases.options(more.length > 0 ? more[0] : "Miscellaneous", more.length > 0 ? more[1] : "",
				"Host", "localhost", "Port", "3306", "User", LocalDatabases.USER, "Password", LocalDatabases.PASSWORD));
	}

	@Test
	void importsBothDatabasesAsSchemas() throws Exception {
		MIRStoreModel model = run();
		MIRClass customer = (MIRClass) model.getDataPackage("mimb_a").getNamespaceElement("customer");
		assertEquals("Customers", customer.getDescription());
		assertEquals("PRIMARY", customer.getPrimaryCandidateKey().getName());
		assertNotNull(customer.getKey("customer_email_uk"));
		MIRClass orders = (MIRClass) model.getDataPackage("mimb_a").getNamespaceElement("orders");
		// The foreign key must point to the very same object as the customer primary key, not an
		// equal copy, so identity is checked.
		assertSame(customer.getPrimaryCandidateKey(), ((MIRForeignKey) orders.getKey("orders_customer_fk")).getCandidateKey());
		assertNotNull(orders.getIndex("orders_customer_idx"));
		assertTrue(orders.getOperations().stream().anyMatch(o -> o.getName().equals("orders_amount")));
		MIRSQLViewEntity view = (MIRSQLViewEntity) model.getDataPackage("mimb_a").getNamespaceElement("customer_orders");
		// Lineage: the view's amount column must map back to the orders table's own amount
		// feature, again checked by identity.
		assertSame(orders.getFeature("amount"), view.getFeature("amount").getDestinationOfFeatureMap().getSourceFeatures().first());
		MIRStoredProcedure procedure = (MIRStoredProcedure) model.getDataPackage("mimb_a").getNamespaceElement("add_order");
		MIRArgument id = procedure.getArgument("p_id");
		assertEquals(2, id.getKind());
		assertEquals(3, procedure.getArgumentCount());
		assertNotNull(model.getDataPackage("mimb_a").getNamespaceElement("order_count"));
		assertNotNull(((MIRClass) model.getDataPackage("mimb_b").getNamespaceElement("stock")).getKey("stock_product_fk"));
	}

	@Test
	void schemaFilterKeepsOneDatabase() throws Exception {
		MIRStoreModel model = run("Schema", "mimb_b");
		assertNotNull(model.getDataPackage("mimb_b"));
		assertNull(model.getDataPackage("mimb_a"));
	}

	@Test
	void plainIndexGivesANonUniqueKey() throws Exception {
		MIRClass orders = (MIRClass) run().getDataPackage("mimb_a").getNamespaceElement("orders");
		assertFalse(((MIRCandidateKey) orders.getKey("orders_customer_idx")).getUniqueKey());
	}

	@Test
	void foreignKeyChecksOffDisablesEveryForeignKey() throws Exception {
		// The Host option carries a whole JDBC URL whose session variable turns foreign key checks
		// off. With checks off, the imported foreign key is expected to be marked as not
		// generated.
		MIRStoreModel model = new MySqlImportBridge().run(LocalDatabases.options("Host",
				"jdbc:mysql://localhost:3306/?useSSL=false&sessionVariables=foreign_key_checks=0", "Port", "3306",
				"User", LocalDatabases.USER, "Password", LocalDatabases.PASSWORD));
		MIRClass orders = (MIRClass) model.getDataPackage("mimb_a").getNamespaceElement("orders");
		assertFalse(orders.getKey("orders_customer_fk").getGenerate());
	}

	@Test
	void backupHoldsEachKeyColumnOnce(@TempDir Path dir) throws Exception {
		run("Miscellaneous", "-backup " + dir);
		// Counts the backup lines that belong to table customer in database mimb_a. Exactly two
		// are expected, which is how the test checks that each key column is written only once.
		assertEquals(2, Files.readAllLines(dir.resolve("ck_columns.csv")).stream()
				.filter(line -> line.contains(",mimb_a,") && line.contains(",customer,")).count());
	}
}
