/*
 * Runs the Hive metastore import against a metastore schema loaded once into the local PostgreSQL
 * database before all tests. metastore builds the connection options together with a schema
 * filter. The tests cover a single-schema import of tables, columns, partition keys, views and a
 * Spark table, then a multi-model run that reuses its cache. The last test is a backup followed by
 * a restore that needs no reachable metastore.
 */
package MITI.bridges.hive.Import.metastore;

import static MITI.bridges.jdbc4.Import.database.LocalDatabases.options;
import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.database.LocalDatabases;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;
import MITI.bridges.jdbc4.Import.cache.CacheManager;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Hive metastore import, reading a metastore schema in the local PostgreSQL server. */
class HiveMetastoreImportBridgeTest {
	@TempDir
	Path dir;

	/**
	 * Static and run once for the class, since every test reads the same filled database.
	 */
	@BeforeAll
	static void fill() throws Exception {
		LocalDatabases.fill("jdbc:postgresql://localhost:5432/mimb_pg2", "hive_metastore.sql");
	}

	/**
	 * The option names are given exactly as written, asterisks included; schemas limits which
	 * schemas are imported, and the multi-model test passes an empty string and still gets both
	 * sales and tmp.
	 */
	static BridgeOptions metastore(String schemas) {
		return options("Metastore JDBC Driver class*", "org.postgresql.Driver", "Metastore JDBC URL*", "jdbc:postgresql://localhost:5432/?currentSchema=hive",
				"Metastore Database name*", "mimb_pg2", "Metastore User", LocalDatabases.USER, "Metastore Password", LocalDatabases.PASSWORD, "Schema", schemas);
	}

	@Test
	void importsTablesColumnsPartitionsAndViews() throws Exception {
		MIRStoreModel model = new HiveMetastoreImportBridge().run(metastore("sales"));
		// Only sales was asked for, so tmp has no package.
		assertNull(model.getDataPackage("tmp"));
		MIRDataPackage sales = model.getDataPackage("sales");
		assertEquals("Sales data", sales.getDescription());
		MIRClass orders = (MIRClass) sales.getNamespaceElement("orders");
		assertEquals("Customer orders", orders.getDescription());
		assertEquals("Order number", orders.getFeature("id").getDescription());
		// partition keys follow the columns, as the members of the index PARTITION
		assertEquals(4, ((MIRModelObject) orders.getFeature("dt")).getPosition());
		assertEquals(2, orders.getIndex("PARTITION").getIndexMemberCount());
		MIRSQLViewEntity view = (MIRSQLViewEntity) sales.getNamespaceElement("big_orders");
		assertTrue(view.getViewStatement().contains("amount > 100"), view.getViewStatement());
		// a Spark table: its columns come from the JSON schema in the table parameters
		MIRClass clicks = (MIRClass) sales.getNamespaceElement("clicks");
		// No feature named col is made for this table; its columns come from the JSON schema
		// instead.
		assertNull(clicks.getFeature("col"));
		assertEquals("Who clicked", clicks.getFeature("user").getDescription());
		MIRFeature target = clicks.getFeature("target");
		// A nested column gets a type of its own.
		assertNotNull(target.getType(), "struct type of target");
	}

	/** One model per schema; a second run takes the unchanged schemas from the cache. */
	@Test
	void multiModelReusesUnchangedSchemas() throws Exception {
		File file = dir.toFile();
		BridgeOptions options = metastore("");
		// -cache.clear empties the cache before this run, so the count taken afterwards reflects
		// this import alone.
		options.addOption("Miscellaneous", "-multiModel -cache.clear");
		MIRMixManager manager = new MIRMixManager(file);
		MIRDirectoryStructureModel directory = new HiveMetastoreImportBridge().run(options, manager);
		assertNotNull(directory.getFolderContent("sales"));
		MIRStoreContent tmp = (MIRStoreContent) ((MIRFolder) directory.getFolderContent("tmp")).getFolderContent("tmp");
		assertNotNull(((MIRStoreModel) manager.loadModel(tmp)).getDataPackage("tmp").getNamespaceElement("junk"));
		// Taken after the first run. The second run, without -cache.clear, must leave the cache
		// exactly two objects larger.
		int cached = CacheManager.getObjectsInCache();
		options.addOption("Miscellaneous", "-multiModel");
		new HiveMetastoreImportBridge().run(options, new MIRMixManager(file));
		assertEquals(cached + 2, CacheManager.getObjectsInCache());
	}

	/** A run with -backup saves what it read; -restore imports it again without the metastore. */
	@Test
	void restoresBackupWithoutMetastore() throws Exception {
		BridgeOptions options = metastore("sales");
		// The backup goes to the temporary directory, which the restore run then reads.
		options.addOption("Miscellaneous", "-backup " + dir);
		new HiveMetastoreImportBridge().run(options);
		// The JDBC URL leads to no metastore, so a passing run shows that the restore folder alone
		// supplied the data.
		MIRStoreModel model = new HiveMetastoreImportBridge().run(options("Metastore JDBC Driver class*", "org.postgresql.Driver",
				"Metastore JDBC URL*", "jdbc:postgresql://localhost:1/none", "Miscellaneous", "-restore " + dir));
		MIRClass orders = (MIRClass) model.getDataPackage("sales").getNamespaceElement("orders");
		assertEquals("Order number", orders.getFeature("id").getDescription());
		// The struct type built from the JSON schema also survives the backup and restore.
		assertNotNull(((MIRClass) model.getDataPackage("sales").getNamespaceElement("clicks")).getFeature("target").getType());
	}
}
