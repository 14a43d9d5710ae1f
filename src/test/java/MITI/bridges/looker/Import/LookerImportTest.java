/*
 * Runs the Looker import on saved API answers, kept as JSON files in a directory, and writes the
 * result to model.xml in a temporary directory. The tests then walk the directory structure
 * model's folders, reopen the written file to load the LookML model's store model, and check field
 * lineage, connections, the look's link to the model and a dashboard. One test edits a copy of the
 * saved answers to use a three-part table name, and another shows how a project filter that
 * matches nothing empties the result.
 */
package MITI.bridges.looker.Import;

import static MITI.bridges.jdbc4.Import.database.LocalDatabases.sources;
import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.file.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Imports the offline metadata (API answers) of a Looker server with one LookML model, a look and a dashboard. */
class LookerImportTest {
	@TempDir
	Path dir;

	/**
	 * The default run reads the saved answers kept under the test resources.
	 */
	private MIRDirectoryStructureModel run(String projectFilter) throws Exception {
		return run(projectFilter, new File("src/test/resources/looker/offline"));
	}

	/**
	 * The offline directory supplies the API answers. The project filter is added only when not
	 * null, so a null filter leaves the option unset.
	 */
	private MIRDirectoryStructureModel run(String projectFilter, File offline) throws Exception {
		BridgeOptions options = new BridgeOptions();
		options.addOption("Server API URL", "https://localhost:19999");
		options.addOption("Login User", "id");
		options.addOption("Login Password", "secret");
		options.addOption("Offline metadata directory", offline.getAbsolutePath());
		if (projectFilter != null)
			options.addOption("Project filter", projectFilter);
		// The model is written to model.xml in the temporary directory, and the tests reopen that
		// same file to load the contents of stored models.
		return ImportedModel.run(new MIRLookerImport(), options, dir.resolve("model.xml").toFile()).model();
	}

	@Test
	void importsModelLookAndDashboard() throws Exception {
		MIRDirectoryStructureModel ds = run(null);
		MIRMixManager reader = new MIRMixManager(dir.resolve("model.xml").toFile());
		// The LookML model sits under Projects, then the project shop_project, then the model
		// E-Commerce.
		MIRStoreContent modelContent = (MIRStoreContent) ((MIRFolder) ((MIRFolder) ds.getFolderContent("Projects")).getFolderContent("shop_project")).getFolderContent("E-Commerce");
		MIRStoreModel model = (MIRStoreModel) reader.loadModel(modelContent);
		MIRDimension orders = (MIRDimension) model.getDesignPackage("Views").getNamespaceElement("Orders");
		// ${TABLE}.col reads the column of the explore's table, ${field} another field
		assertEquals(Set.of("orders.status"), sources(orders.getFeature("Orders Status")));
		// Orders Total Amount reads the field Orders Amount of the Orders view.
		assertEquals(Set.of("Orders.Orders Amount"), sources(orders.getFeature("Orders Total Amount")));
		// The warehouse connection is stored as host and port, then a slash, then the database.
		assertEquals("localhost:5432/shop", model.getStoreConnection("warehouse").getConnection());
		// the connection no model uses is dropped; the look reads the model
		assertNotNull(ds.getConnectionStoreContent("warehouse"));
		assertNull(ds.getConnectionStoreContent("unused"));
		MIRFolder sales = (MIRFolder) ((MIRFolder) ((MIRFolder) ds.getFolderContent("Spaces")).getFolderContent("Shared")).getFolderContent("Sales");
		MIRContent look = (MIRContent) sales.getFolderContent("Orders by Status");
		MIRConnection link = look.getClientOfConnections().first();
		// The look's first client connection must point to the very same stored content object as
		// the model loaded above.
		assertSame(modelContent, link.getSupplierStoreContent());
		// The dashboard Sales Overview sits in the same Sales folder as the look.
		assertNotNull(sales.getFolderContent("Sales Overview"));
	}

	/** An explore table named database.schema.table is the table of that schema. */
	@Test
	void aThreePartTableNameSkipsTheDatabase() throws Exception {
		// Copying the saved answers into the temporary directory lets the test edit an explore
		// without changing the shared resources.
		Path offline = dir.resolve("offline");
		assertTrue(FileUtil.copy(new File("src/test/resources/looker/offline"), offline.toFile()));
		Path explore = offline.resolve("lookml_models_ecommerce_explores_orders.json");
		// The explore's table changes from public.orders to shop.public.orders, while the alias
		// orders stays the same.
		Files.writeString(explore, Files.readString(explore).replace("\"public.orders AS orders\"", "\"shop.public.orders AS orders\""));
		MIRDirectoryStructureModel ds = run(null, offline.toFile());
		MIRMixManager reader = new MIRMixManager(dir.resolve("model.xml").toFile());
		MIRStoreContent modelContent = (MIRStoreContent) ((MIRFolder) ((MIRFolder) ds.getFolderContent("Projects")).getFolderContent("shop_project")).getFolderContent("E-Commerce");
		MIRStoreModel model = (MIRStoreModel) reader.loadModel(modelContent);
		MIRDimension orders = (MIRDimension) model.getDesignPackage("Views").getNamespaceElement("Orders");
		assertEquals(Set.of("orders.status"), sources(orders.getFeature("Orders Status")));
		// Following the first feature map to its source column, that column's table must sit in
		// the public schema package.
		assertEquals("public", orders.getFeature("Orders Status").getDestinationOfFeatureMaps().first().getSourceFeatures().first().getClassifier().getNamespace().getName());
	}

	@Test
	void anUnknownModelInTheFilterSelectsNothing() throws Exception {
		// A filter naming no existing model leaves no Projects folder, and the warehouse
		// connection is dropped as well.
		MIRDirectoryStructureModel ds = run("nosuchmodel");
		assertNull(ds.getFolderContent("Projects"));
		assertNull(ds.getConnectionStoreContent("warehouse"));
	}
}
