package MITI.bridges.microstrategy.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MicroStrategy import from a -restore folder, without a server: the project source list, and
 * for each project its session and the structure files the browse writes (each pointing by
 * CachePath to the list of objects, each object to its own XML file).
 */
class MicroStrategyRestoreTest {
	@TempDir
	Path dir;

	/**
	 * Parent folders are created first, since nested paths such as objects/ and structure/ do not
	 * exist yet.
	 */
	static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	/** The structure file of the objects of a kind and the small file pointing to it; each object's own file holds its content. */
	static void structure(Path project, String kind, String... objects) throws Exception {
		// The objects come in triples: file id, structure entry, content. The loop ignores a
		// trailing incomplete triple. Called with none, it writes an empty <Objects></Objects>
		// list.
		StringBuilder list = new StringBuilder("<Objects>");
		for (int i = 0; i + 2 < objects.length; i += 3) {
			Path file = project.resolve("objects/" + objects[i] + ".xml");
			write(file, objects[i + 2]);
			// The entry must end in "/>" so that CachePath is spliced in as its last attribute.
			// Otherwise the replace changes nothing and the entry points to no file.
			list.append(objects[i + 1].replace("/>", " CachePath=\"" + file + "\"/>"));
		}
		write(project.resolve("structure/" + kind + ".xml"), list + "</Objects>");
		// There are two levels: KIND.xml points to structure/KIND.xml, which lists the objects,
		// and each object points to objects/ID.xml.
		write(project.resolve(kind + ".xml"), "<Structure CachePath=\"" + project.resolve("structure/" + kind + ".xml") + "\"/>");
	}

	static void project(Path source, String id, String name) throws Exception {
		Path project = source.resolve(id);
		// The warehouse role has id "R"+id and name "<name> Warehouse". The catalog repeats the
		// role, so removing WareHouseDBRoles still leaves a role for the connection.
		write(project.resolve("ProjectSession.xml"), "<ProjectSession><Source><Project id=\"" + id + "\" Name=\"" + name + "\" Description=\"\" Comments=\"\""
				+ " ComputedSchemaModificationDate=\"2024-01-02 10:00:00\" CreationTime=\"2024-01-01 10:00:00\" Owner=\"admin\" Hidden=\"false\">"
				+ "<WareHouseDBRoles><DBRole id=\"R" + id + "\" Name=\"" + name + " Warehouse\" DatabaseType=\"0\" DatabaseVersion=\"0\"/></WareHouseDBRoles></Project>"
				+ "<Catalogs><Catalog><DBRole idref=\"R" + id + "\" Name=\"" + name + " Warehouse\" DatabaseType=\"0\" DatabaseVersion=\"0\"/></Catalog></Catalogs>"
				+ "</Source></ProjectSession>");
		// The folder id "F"+id is the parent the metric names, which puts Revenue under Public
		// Objects.
		structure(project, "Folder", "F", "<Folder id=\"F" + id + "\" name=\"Public Objects\" parent=\"\"/>", "<Folder/>");
		// two warehouse tables, a logical table on each; the fact reads ORDERS, the attribute's lookup table is CUSTOMERS
		structure(project, "DbTable", "W1", "<DbTable id=\"W1\" name=\"ORDERS\" schema=\"dbo\"/>", "<DbTable><Column name=\"CUST_ID\" dataType=\"INTEGER\"/><Column name=\"AMOUNT\" dataType=\"DECIMAL\" length=\"10\" scale=\"2\"/></DbTable>",
				"W2", "<DbTable id=\"W2\" name=\"CUSTOMERS\" schema=\"dbo\"/>", "<DbTable><Column name=\"CUST_ID\" dataType=\"INTEGER\"/><Column name=\"CUST_NAME\" dataType=\"VARCHAR\" length=\"50\"/></DbTable>");
		structure(project, "Table", "L1", "<Table id=\"L1\" name=\"ORDERS\"/>", "<Table dbTable=\"W1\"><Column id=\"1\" name=\"CUST_ID\"/><Column id=\"2\" name=\"AMOUNT\"/></Table>",
				"L2", "<Table id=\"L2\" name=\"CUSTOMERS\"/>", "<Table dbTable=\"W2\"><Column id=\"1\" name=\"CUST_ID\"/><Column id=\"2\" name=\"CUST_NAME\"/></Table>");
		structure(project, "Fact", "FA", "<Fact id=\"FA\" name=\"Revenue\"/>", "<Fact><Expression id=\"1\" name=\"AMOUNT\" expression=\"AMOUNT\"><Source table=\"L1\" column=\"AMOUNT\"/></Expression></Fact>");
		// The ID form reads CUST_ID from both logical tables. assertSchema expects a join of
		// ORDERS and CUSTOMERS on CUST_ID.
		structure(project, "Attribute", "A" + id, "<Attribute id=\"A" + id + "\" name=\"Customer\"/>", "<Attribute lookupTable=\"L2\"><Form id=\"1\" name=\"ID\">"
				+ "<Source table=\"L1\" column=\"CUST_ID\"/><Source table=\"L2\" column=\"CUST_ID\"/></Form><Form id=\"2\" name=\"Name\"><Source table=\"L2\" column=\"CUST_NAME\"/></Form></Attribute>");
		structure(project, "Metric", "M" + id, "<Metric id=\"M" + id + "\" name=\"Revenue\" type=\"Metric\" parent=\"F" + id + "\"/>",
				"<Metric expression=\"Sum(Amount)\"/>");
		// Each remaining kind gets a structure file that lists no objects.
		for (String kind : new String[] { "DocumentDefinition", "Dimension", "ReportDefinition", "AggMetric", "Filter", "MDSecurityFilter", "Prompt",
				"Consolidation", "Shortcut" })
			structure(project, kind);
	}

	/** The options of a run on a restore folder of two projects, with the program's data folder in the test's folder. */
	BridgeOptions restore() throws Exception {
		Path restore = dir.resolve("restore");
		// The source list name "Tutorial" is the value given as the "Project Source" option below.
		write(restore.resolve("ProjectSourceList.xml"), "<ProjectSourceList Name=\"Tutorial\"/>");
		project(restore.resolve("S1"), "P1", "Sales");
		// Both projects sit under the same source folder S1, with ids P1 and P2.
		project(restore.resolve("S1"), "P2", "Finance");
		// Only the data folder moves into the test folder; the saved home directory is kept.
		// restoreSetup puts the original default back after each test.
		MIRSetup.setDefault(new MIRSetup(saved.getHomeDirectory(), dir.resolve("data").toFile()));
		BridgeOptions options = new BridgeOptions();
		options.addOption("Project Source", "Tutorial");
		options.addOption("Miscellaneous", "-restore " + restore);
		return options;
	}

	/**
	 * Captured when JUnit builds the test instance, before any test replaces the default.
	 */
	final MIRSetup saved = MIRSetup.getDefault();

	@AfterEach
	void restoreSetup() {
		MIRSetup.setDefault(saved);
	}

	/** The warehouse tables and logical tables kept, the warehouse tables in their schema of the warehouse connection, the fact traced through its logical table to a typed warehouse column, and the join of the logical tables. */
	static void assertSchema(MIRStoreModel schema, String project) {
		MIRDesignPackage design = schema.getDesignPackage(project);
		// Keeps warehouse tables (MIRClass) and logical tables by native type. Sorting on
		// "Type:Name" puts the MIRClass entries before the MIRDimension ones.
		assertEquals(List.of("MIRClass:CUSTOMERS", "MIRClass:ORDERS", "MIRDimension:CUSTOMERS", "MIRDimension:ORDERS"), design.getNamespaceElements().stream()
				.filter(e -> e instanceof MIRClass || "Logical Table".equals(e.getNativeType())).map(e -> e.getClass().getSimpleName() + ":" + e.getName()).sorted().toList(), project);
		// Two hops of feature maps: the fact's AMOUNT reads a logical column, and that column
		// reads the warehouse column.
		MIRFeature logical = ((MIRClassifier) design.getNamespaceElement("Revenue")).getFeature("AMOUNT").getDestinationOfFeatureMap().getSourceFeatures().first();
		MIRFeature column = logical.getDestinationOfFeatureMap().getSourceFeatures().first();
		// The warehouse type DECIMAL comes out as SQL_DECIMAL.
		assertEquals("ORDERS.AMOUNT SQL_DECIMAL", column.getClassifier().getName() + "." + column.getName() + " " + column.getType().getDataType(), project);
		MIRConnectionPackage dbo = schema.getStoreConnection(project + " Warehouse").getConnectionPackage("dbo");
		assertEquals(List.of("CUSTOMERS", "ORDERS"), dbo.getImportedNamespaceElements().stream().map(MIRNamespaceElement::getName).toList(), project);
		// The column's table must be the very object imported into the dbo connection package, not
		// a copy.
		assertSame(column.getClassifier(), dbo.getImportedNamespaceElement("ORDERS"), project);
		MIRJoin join = (MIRJoin) design.getNamespaceElements().stream().filter(MIRJoin.class::isInstance).findFirst().orElseThrow();
		// Names in the join expression are double-quoted, as "T"."C"="T"."C".
		assertEquals("\"ORDERS\".\"CUST_ID\"=\"CUSTOMERS\".\"CUST_ID\"", join.getFeatures().first().getDestinationOfFeatureMap().getDescription(), project);
	}

	@Test
	void restoreOfTwoProjectsGivesBoth() throws Exception {
		BridgeOptions options = restore();
		// The out folder is created first, since MultiModel.xml is written into it.
		ImportedModel imported = ImportedModel.run(new MIRMicroStrategyMultiModelImport(), options, Files.createDirectories(dir.resolve("out")).resolve("MultiModel.xml").toFile());
		MIRMixManager reader = imported.reader();
		MIRDirectoryStructureModel model = imported.model();
		assertEquals("Tutorial", model.getName());
		// a folder per project: the project's schema model, and its folders with their objects
		for (String project : List.of("Sales", "Finance")) {
			MIRFolder folder = (MIRFolder) model.getFolderContent(project);
			// A project's folder holds its schema model as a content named like the project.
			MIRStoreModel schema = (MIRStoreModel) reader.loadModel((MIRContent) folder.getFolderContent(project));
			MIRDimension customer = (MIRDimension) schema.getDesignPackage(project).getNamespaceElement("Customer");
			assertEquals(List.of("ID", "Name"), customer.getFeatures().stream().map(MIRFeature::getName).toList(), project);
			assertSchema(schema, project);
			// the warehouse's Database Instance model, connected to the project, holds its schema's tables with their typed columns
			MIRStoreContent warehouse = model.getConnectionStoreContent(project + " Warehouse");
			// The warehouse connection's client is the project's schema content.
			assertSame(folder.getFolderContent(project), warehouse.getSupplierOfConnections().first().getClientContent(), project);
			MIRDataPackage dbo = ((MIRStoreModel) reader.loadModel(warehouse)).getDataPackage("dbo");
			assertEquals(List.of("CUSTOMERS.CUST_ID SQL_INTEGER", "CUSTOMERS.CUST_NAME SQL_VARCHAR", "ORDERS.AMOUNT SQL_DECIMAL", "ORDERS.CUST_ID SQL_INTEGER"),
					dbo.getNamespaceElements().stream().flatMap(t -> ((MIRClassifier) t).getFeatures().stream())
							.map(f -> f.getClassifier().getName() + "." + f.getName() + " " + ((MIRDerivedType) f.getType()).getDerivedFromConcreteType().getDataType()).sorted().toList(), project);
			// The metric lies under Public Objects because its parent is the folder "F"+id.
			MIRStoreModel metric = (MIRStoreModel) reader.loadModel((MIRContent) ((MIRFolder) folder.getFolderContent("Public Objects")).getFolderContent("Revenue"));
			assertEquals("Sum(Amount)", metric.getDesignPackages().first().getNamespaceElements().first().getDescription(), project);
		}
	}

	/** Runs the single-model import as JavaBridge does, writing its model file, and reads the file back. */
	private MIRStoreModel singleModel(BridgeOptions options) throws Exception {
		File file = Files.createDirectories(dir.resolve("out")).resolve("Model.xml").toFile();
		// The import's result is written and then read back with a new manager, so the assertions
		// see the file and not the objects in memory.
		new MIRMixManager(file).writeFile(file, new MIRMicroStrategySingleModelImport().run(options));
		return (MIRStoreModel) new MIRMixManager(file).readFile(file);
	}

	/** The single-model import reads the first project of the source into one model. */
	@Test
	void singleModelRestore() throws Exception {
		BridgeOptions options = restore();
		MIRStoreModel model = singleModel(options);
		// The single model is named after the first project, and its design package carries that
		// name.
		assertSchema(model, model.getName());
	}

	/** A project without warehouse roles: its catalog's role gives the warehouse connection. */
	@Test
	void projectWithoutWarehouseRoles() throws Exception {
		BridgeOptions options = restore();
		Path session = dir.resolve("restore/S1/P1/ProjectSession.xml");
		// In regular expressions "." does not match line breaks. The session is written on one
		// line, so the whole element, both tags included, is removed.
		Files.writeString(session, Files.readString(session).replaceAll("<WareHouseDBRoles>.*</WareHouseDBRoles>", ""));
		MIRStoreModel model = singleModel(options);
		assertSchema(model, model.getName());
	}
}
