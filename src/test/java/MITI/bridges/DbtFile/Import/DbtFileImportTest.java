/*
 * Runs the dbt import bridge on a project folder that holds a packaged manifest.json, then checks
 * the result. It checks the tables and columns of the connected database, the column lineage from
 * a mart through a staging model back to the source tables, and the join relationship built from
 * the mart's join condition. The second test checks that the bridge's test call on a folder
 * without a manifest throws a MIRException that says so. The model SDK's case sensitivity is read
 * when the test instance is made and put back after each test.
 */
package MITI.bridges.DbtFile.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRJoinRelationship;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DbtFileImportTest {
	@TempDir
	Path dir;
	/**
	 * JUnit makes a new test instance before each test method by default, so this holds the
	 * setting as it was before that test's import ran.
	 */
	boolean savedCaseSensitive = MIRObjectCollections.__getSdkCaseSensitive();

	/** The bridge makes the model SDK case sensitive for the whole JVM: the other tests run as before. */
	@AfterEach
	void restore() {
		MIRObjectCollections.__setSdkCaseSensitive(savedCaseSensitive);
	}

	/**
	 * Directory is the only option the import gets here: the project folder.
	 */
	static BridgeOptions options(Path folder) {
		BridgeOptions options = new BridgeOptions();
		options.addOption("Directory", folder.toString());
		return options;
	}

	/**
	 * Qualifies a feature as package.table.column, taking the package from the table's connection
	 * data package, e.g. "raw.orders.amount". The expected maps of the test are written in this
	 * form.
	 */
	static String name(MIRFeature f) {
		MIRClassifier c = f.getClassifier();
		return c.getConnectionDataPackage().getName() + "." + c.getName() + "." + f.getName();
	}

	/** The summary lineage of a DI model: each store column written, from the store columns it reads. */
	public static Map<String, Set<String>> lineage(MIRDiModel model) {
		// The sorted map and sets give a stable order when a failed assertion prints them.
		// Equality with Map.of and Set.of does not depend on order.
		Map<String, Set<String>> lineage = new TreeMap<>();
		// Each object the collector gathers is cast to a summary map. A destination column that
		// appears in several maps gets the union of their sources through computeIfAbsent.
		for (Object o : new ObjectCollector(new short[] { 476 }).collect(model)) {
			MIRSummaryMap map = (MIRSummaryMap) o;
			Set<String> sources = lineage.computeIfAbsent(name(map.getDestinationFeature()), k -> new TreeSet<>());
			map.getSourceFeatures().forEach(f -> sources.add(name(f)));
		}
		return lineage;
	}

	/**
	 * The manifest is copied into shop/target. The model is written to model.xml in the temporary
	 * folder and read back through the ImportedModel reader.
	 */
	@Test
	void importsProjectWithLineageFromMartToSources() throws Exception {
		// a dbt project: two sources, a staging model on one, a mart joining it with the other
		Path project = dir.resolve("shop");
		Files.createDirectories(project.resolve("target"));
		// getResourceAsStream returns null for a missing resource, and Files.copy then fails with
		// a NullPointerException.
		try (InputStream in = getClass().getResourceAsStream("/dbt/shop/target/manifest.json")) {
			Files.copy(in, project.resolve("target/manifest.json"));
		}
		ImportedModel imported = ImportedModel.run(new DbtFileImport(), options(project), dir.resolve("model.xml").toFile());
		MIRMixManager reader = imported.reader();
		MIRDirectoryStructureModel model = imported.model();
		MIRFolder target = (MIRFolder) model.getFolderContent("target");
		// The content path follows the manifest's target folder. marts/customer_orders.sql and
		// staging/stg_orders.sql are each loaded as their own DI model.
		MIRDiModel mart = (MIRDiModel) reader.loadModel((MIRContent) ((MIRFolder) target.getFolderContent("marts")).getFolderContent("customer_orders.sql"));
		MIRDiModel staging = (MIRDiModel) reader.loadModel((MIRContent) ((MIRFolder) target.getFolderContent("staging")).getFolderContent("stg_orders.sql"));

		// the database the models read and write holds the sources' and the models' tables
		MIRStoreContent store = model.getConnectionStoreContents().first();
		// Only the first connection store content is inspected, and it must hold both the raw
		// source tables and the tables the models build.
		MIRStoreModel database = (MIRStoreModel) reader.loadModel(store);
		// Each table is keyed "schema.table" with the names of its columns, e.g. "raw.orders" with
		// id, customer_id and amount.
		Map<String, Set<String>> tables = new TreeMap<>();
		database.getDataPackages().forEach(p -> p.getNamespaceElements().forEach(t -> {
			Set<String> columns = tables.computeIfAbsent(p.getName() + "." + t.getName(), k -> new TreeSet<>());
			((MIRClassifier) t).getFeatures().forEach(f -> columns.add(f.getName()));
		}));
		assertEquals(Map.of("raw.orders", Set.of("id", "customer_id", "amount"), "raw.customers", Set.of("id", "name"),
				"staging.stg_orders", Set.of("order_id", "customer_id", "amount"),
				"marts.customer_orders", Set.of("customer_name", "total_amount")), tables);

		// each mart column back to the source columns it reads, through the staging model
		Map<String, Set<String>> stagingLineage = lineage(staging);
		// Composes two lineage steps. Each mart source that staging writes is replaced by
		// staging's own sources, and getOrDefault keeps a source staging does not write as it is.
		// Example: total_amount reads staging.stg_orders.amount, which becomes raw.orders.amount,
		// while customer_name keeps raw.customers.name.
		Map<String, Set<String>> toSources = new TreeMap<>();
		lineage(mart).forEach((column, sources) -> sources.forEach(s ->
				toSources.computeIfAbsent(column, k -> new TreeSet<>()).addAll(stagingLineage.getOrDefault(s, Set.of(s)))));
		assertEquals(Map.of("marts.customer_orders.customer_name", Set.of("raw.customers.name"),
				"marts.customer_orders.total_amount", Set.of("raw.orders.amount")), toSources);

		// the join's ON condition became a join relationship between the joined tables
		MIRJoinRelationship join = (MIRJoinRelationship) new ObjectCollector(new short[] { 431 }).collect(mart).iterator().next();
		assertEquals("staging.stg_orders.customer_id = raw.customers.id", name(join.getJoinConditions().first().getLeftFeature())
				+ " = " + name(join.getJoinConditions().first().getRightFeature()));
	}

	@Test
	void testReportsFolderWithoutManifest() throws Exception {
		// The folder exists, so the failure can only come from the missing manifest and not from a
		// missing directory.
		Files.createDirectories(dir.resolve("empty"));
		MIRException e = assertThrows(MIRException.class, () -> new DbtFileImport().test(options(dir.resolve("empty"))));
		// The actual message is passed as the assertion message, so a failure shows what the
		// bridge reported.
		assertTrue(e.getMessage().contains("could not find any manifest.json"), e.getMessage());
	}
}
