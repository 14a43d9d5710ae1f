/*
 * Runs the PostgreSQL import bridge against two databases loaded before the tests, and once runs
 * the generic JDBC bridge, then checks the models they produce. pg builds the options by adding
 * extra name and value pairs to a fixed connection. element looks up a named object in a schema's
 * data package and casts it. assertSalesModel holds the expectations for the first database. It is
 * reused after a multi-model write and read, and after a restore from backup, so both of those
 * paths must yield the same model as a direct import.
 */
package MITI.bridges.jdbc4.Import.database.postgresql;

import static MITI.bridges.jdbc4.Import.database.LocalDatabases.options;
import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridgeinterface.DataQualityObjectId;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.jdbc4.Import.database.LocalDatabases;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcImportBridge;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRSequence;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRTrigger;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The PostgreSQL bridge, and the generic JDBC bridge, against the local PostgreSQL server. */
class PgSqlImportBridgeTest {
	/**
	 * Server URL without a database; fill and the generic bridge append the database name.
	 */
	static final String URL = "jdbc:postgresql://localhost:5432/";

	/**
	 * A fresh temporary folder for each test, used for the multi-model file, the profiling output
	 * and the backup.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void fill() throws Exception {
		// Each database gets its own script; the second one supplies the stock schema that the
		// multi-model test reads.
		LocalDatabases.fill(URL + "mimb_pg", "postgresql.sql");
		LocalDatabases.fill(URL + "mimb_pg2", "postgresql2.sql");
	}

	/**
	 * Extra arguments are read in pairs, name then value, and added after the base options, so
	 * callers pass an even count.
	 */
	static BridgeOptions pg(String... more) {
		BridgeOptions options = options("Host", "localhost", "Port", "5432", "Database", "mimb_pg", "User", LocalDatabases.USER, "Password", LocalDatabases.PASSWORD);
		for (int i = 0; i < more.length; i += 2) {
			options.addOption(more[i], more[i + 1]);
		}
		return options;
	}

	/**
	 * Asserts the schema exists first and names it in the failure message, so a missing package
	 * fails clearly. The element itself may still be null, since Class.cast passes null through.
	 */
	static <T> T element(MIRStoreModel model, String schema, String name, Class<T> type) {
		MIRDataPackage dataPackage = model.getDataPackage(schema);
		assertNotNull(dataPackage, schema);
		return type.cast(dataPackage.getNamespaceElement(name));
	}

	/** Checks the tables, keys, index, views, function, trigger, sequence and comments of mimb_pg. */
	static void assertSalesModel(MIRStoreModel model) {
		assertEquals("Sales data", model.getDataPackage("sales").getDescription());
		MIRClass customer = element(model, "sales", "customer", MIRClass.class);
		assertEquals("Customers", customer.getDescription());
		assertEquals("Contact e-mail", customer.getFeature("email").getDescription());
		assertEquals("SQL_VARCHAR", customer.getFeature("email").getType().getDataType());
		assertEquals("customer_pkey", customer.getPrimaryCandidateKey().getName());
		MIRClass orders = element(model, "sales", "orders", MIRClass.class);
		assertEquals("customer_pkey", ((MIRForeignKey) orders.getKey("orders_customer_fk")).getCandidateKey().getName());
		// The index on orders has two members, so every column of a multi-column index must be
		// kept.
		assertEquals(2, orders.getIndex("orders_customer_idx").getIndexMemberCount());
		// The trigger appears among the table's operations and must fire on both insert and
		// update.
		MIRTrigger trigger = (MIRTrigger) orders.getOperations().stream().filter(o -> o.getName().equals("orders_touch")).findAny().orElseThrow();
		assertTrue(trigger.getFireOnInsert() && trigger.getFireOnUpdate());
		// Each string gives a view column, then the source table and column it must trace back to.
		LocalDatabases.assertLineage(element(model, "sales", "customer_orders", MIRSQLViewEntity.class),
				"name<-customer.name", "amount<-orders.amount", "ordered<-orders.ordered");
		MIRSQLViewEntity totals = element(model, "sales", "order_totals", MIRSQLViewEntity.class);
		// The aggregate view must report view type 2, and its total must trace back to
		// orders.amount.
		assertEquals(2, totals.getViewType());
		LocalDatabases.assertLineage(totals, "customer_id<-orders.customer_id", "total<-orders.amount");
		assertNotNull(element(model, "sales", "order_total", MIRStoredProcedure.class).getArgument("p_customer"));
		assertNotNull(element(model, "sales", "order_seq", MIRSequence.class));
		assertNotNull(element(model, "hr", "payment", MIRClass.class).getFeature("paid"));
	}

	@Test
	void importsSchemasWithTheirObjects() throws Exception {
		assertSalesModel(new PgSqlImportBridge().run(pg()));
	}

	@Test
	void deferrableForeignKeyStaysEnabled() throws Exception {
		// This foreign key is deferrable in the database and is expected to stay marked as
		// generated.
		MIRClass employee = element(new PgSqlImportBridge().run(pg()), "hr", "employee", MIRClass.class);
		assertTrue(employee.getKey("employee_customer_id_fkey").getGenerate());
	}

	@Test
	void testReportsTheConnection() throws Exception {
		assertTrue(new PgSqlImportBridge().test(pg()));
	}

	@Test
	void wrongPasswordIsAConnectionFailure() {
		MIRException e = assertThrows(MIRException.class, () -> new PgSqlImportBridge().test(pg("Password", "wrong")));
		// Only the message prefix is fixed; the full message is shown if it differs.
		assertTrue(e.getMessage().startsWith("Could not log into database"), e.getMessage());
	}

	@Test
	void browseListsTheSchemas() throws Exception {
		MIRDirectoryStructureModel model = new PgSqlImportBridge().browse("Schema", pg());
		assertNotNull(model.getFolderContent("sales"));
		assertNotNull(model.getFolderContent("hr"));
	}

	@Test
	void schemaFilterKeepsTheSchemaItNames() throws Exception {
		MIRStoreModel model = new PgSqlImportBridge().run(pg("Schema", "hr"));
		assertNotNull(model.getDataPackage("hr"));
		assertNull(model.getDataPackage("sales"));
	}

	@Test
	void severalDatabasesGiveOneModelEach() throws Exception {
		// The multi-model is written to the temporary folder and read back with a new manager, so
		// the checks cover what was saved, not the objects still in memory.
		File file = dir.toFile();
		MIRMixManager manager = new MIRMixManager(file);
		// Two comma-separated databases with -multiModel give a directory structure instead of a
		// single store model.
		MIRDirectoryStructureModel directory = new PgSqlImportBridge().run(pg("Database", "mimb_pg,mimb_pg2", "Miscellaneous", "-multiModel"), manager);
		manager.writeFile(file, directory);
		MIRMixManager reader = new MIRMixManager(file);
		MIRDirectoryStructureModel read = reader.loadDirectoryStructure();
		// Each database becomes a folder holding one store content of the same name; mimb_pg2 must
		// hold the stock.item table.
		MIRStoreContent content = (MIRStoreContent) ((MIRFolder) read.getFolderContent("mimb_pg2")).getFolderContent("mimb_pg2");
		MIRModel model = reader.loadModel(content);
		assertNotNull(element((MIRStoreModel) model, "stock", "item", MIRClass.class));
		assertSalesModel((MIRStoreModel) reader.loadModel((MIRStoreContent) ((MIRFolder) read.getFolderContent("mimb_pg")).getFolderContent("mimb_pg")));
	}

	@Test
	void dataQualityProfilesTheColumnsOfATable() throws Exception {
		// Profiling reads at most 100 rows and sampling keeps at most 5, with results written to
		// the temporary folder.
		DataQualityOptions quality = new DataQualityOptions();
		quality.setDataProfilingEnabled(true);
		quality.setDataSamplingEnabled(true);
		quality.setProfilingRowLimit(100);
		quality.setSamplingRowLimit(5);
		quality.setOutputDirectory(dir.toFile());
		DataQualityObjectId orders = new DataQualityObjectId();
		// The model object id 7 names the output file, 7.xml; the bridge object id is the schema
		// and table path.
		orders.setMmObjectId(7);
		orders.setMimbObjectId(new String[] { "sales", "orders" });
		quality.setObjectIds(List.of(orders));
		new PgSqlImportBridge().profile(pg(), quality);
		String profile = Files.readString(dir.resolve("7.xml"));
		// Expected from the loaded data: orders holds 3 rows and 2 distinct customer_id values,
		// amounts run from 7.25 to 20.00, and the sample begins with the column names.
		assertTrue(profile.contains("rowCount=\"3\""), profile);
		assertTrue(profile.contains("distinct=\"2\"") && profile.contains("name=\"customer_id\""), profile);
		assertTrue(profile.contains("<Sample>id,customer_id,amount,ordered"), profile);
		assertTrue(profile.contains("max=\"20.00\" min=\"7.25\" name=\"amount\""), profile);
	}

	@Test
	void restoreReimportsTheBackupWithoutTheServer() throws Exception {
		String backup = dir.resolve("backup").toString();
		// Imports once from the server while writing the backup folder.
		new PgSqlImportBridge().run(pg("Miscellaneous", "-backup " + backup));
		// The host does not resolve and no user is given, so this import can only succeed by
		// reading the backup named by -restore.
		BridgeOptions noServer = options("Host", "nohost.invalid", "Port", "1", "Database", "mimb_pg", "Miscellaneous", "-restore " + backup);
		assertSalesModel(new PgSqlImportBridge().run(noServer));
	}

	@Test
	void genericBridgeImportsGivenDriverClassAndUrl() throws Exception {
		// The generic bridge gets no host options. It takes a driver class, a full URL, and the
		// SQL that reads view definitions and procedure bodies, each filtered by schema through an
		// IN (?) placeholder.
		MIRStoreModel model = new JdbcImportBridge().run(options("Driver class", "org.postgresql.Driver", "URL", URL + "mimb_pg",
				"User", LocalDatabases.USER, "Password", LocalDatabases.PASSWORD,
				"View definition extracting SQL", "SELECT schemaname, viewname, definition FROM pg_views WHERE schemaname IN (?)",
				"Procedures extracting SQL", "SELECT n.nspname, p.proname, p.prosrc FROM pg_proc p JOIN pg_namespace n ON n.oid = p.pronamespace WHERE n.nspname IN (?)"));
		MIRClass orders = element(model, "sales", "orders", MIRClass.class);
		assertEquals("orders_pkey", orders.getPrimaryCandidateKey().getName());
		assertNotNull(orders.getKey("orders_customer_fk"));
		LocalDatabases.assertLineage(element(model, "sales", "customer_orders", MIRSQLViewEntity.class),
				"name<-customer.name", "amount<-orders.amount", "ordered<-orders.ordered");
		// The procedure body comes from the supplied SQL, so its text must show up in the
		// procedure's semantics.
		assertTrue(element(model, "sales", "order_total", MIRStoredProcedure.class).getSemantics().contains("SELECT sum(amount) FROM sales.orders"));
	}
}
