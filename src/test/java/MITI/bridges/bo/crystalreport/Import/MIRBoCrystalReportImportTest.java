/*
 * Imports a report from a resource file, writes and rereads the model, and checks the author, the
 * typed database tables on the connection, the report's tables, command and link with their
 * lineage, its formula, SQL expression, summary and filter fields, and how the layout refers to
 * them. A second test opens a report of the local repository folder by document id, checks the
 * description and origin taken from there, and expects a document of another kind to be rejected.
 * `sources` renders a feature's source columns as "classifier.feature" strings, and `map` gives a
 * feature's incoming map.
 */
package MITI.bridges.bo.crystalreport.Import;

import static MITI.bridges.jdbc4.Import.database.LocalDatabases.sources;
import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.bridges.bo.BoRepositoryFolder;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MIRBoCrystalReportImportTest {
	@TempDir
	Path dir;

	/**
	 * Null when no map leads into the feature; callers then fail on `getOperation`.
	 */
	private static MIRFeatureMap map(MIRFeature f) {
		return f.getDestinationOfFeatureMap();
	}

	@Test
	void importsReportDescriptionWithTablesFormulasLayoutAndLineage() throws Exception {
		Path report = dir.resolve("Sales.rpt");
		// Copied out because the import takes a file path; a missing resource gives a null stream,
		// and the copy throws.
		try (InputStream in = getClass().getResourceAsStream("/crystal/Sales.rpt")) {
			Files.copy(in, report);
		}
		File file = dir.resolve("model.xml").toFile();
		// Written and reread, so the checks cover what survives the model file.
		new MIRMixManager(file).writeFile(file, run(report));
		MIRStoreModel model = (MIRStoreModel) new MIRMixManager(file).readFile(file);
		assertEquals("Ann", model.getAuthor());

		// the database tables of the report on its connection, typed
		MIRStoreConnection shop = model.getStoreConnection("shop");
		assertEquals("POSTGRESQL", shop.getSystemType());
		// Database names keep the report's upper case.
		MIRClassifier orders = (MIRClassifier) shop.getConnectionPackage("public").getNamespaceElement("ORDERS");
		assertEquals(Set.of("ID", "CUST_ID", "AMOUNT"), orders.getFeatures().stream().map(MIRFeature::getName).collect(Collectors.toSet()));
		assertEquals("SQL_DECIMAL", orders.getFeature("AMOUNT").getType().getDataType());

		// the report's tables, its command and its link
		MIRDesignPackage folder = model.getDesignPackage("Report");
		MIRFeature amount = ((MIRClassifier) folder.getNamespaceElement("Orders")).getFeature("AMOUNT");
		// The report table's column comes from the database table's column.
		assertEquals(Set.of("ORDERS.AMOUNT"), sources(amount));
		// The command reads the report table Orders, not the database table.
		assertEquals(Set.of("Orders.AMOUNT"), sources(((MIRClassifier) folder.getNamespaceElement("BigOrders")).getFeature("AMOUNT")));
		// The link becomes a classifier whose single feature carries the join formula.
		MIRFeature link = ((MIRClassifier) folder.getNamespaceElement("Orders-Customers")).getFeatures().first();
		assertEquals("{Orders.CUST_ID}={Customers.ID}", map(link).getOperation());
		assertEquals(Set.of("Orders.CUST_ID", "Customers.ID"), sources(link));

		// the formulas and summary, from the fields they read
		MIRReport sales = (MIRReport) folder.getNamespaceElement("Sales.rpt");
		MIRFeature withTax = sales.getClassifier("Formula Fields").getFeature("WithTax");
		assertEquals("{Orders.AMOUNT} * 1.2", map(withTax).getOperation());
		// The formula's source is the very object read above, not an equal copy.
		assertSame(amount, map(withTax).getSourceFeatures().first());
		assertEquals(Set.of("Orders.AMOUNT"), sources(sales.getClassifier("SQL Expression Fields").getFeature("Net")));
		assertEquals(Set.of("Formula Fields.WithTax", "Customers.REGION"),
				sources(sales.getClassifier("Summary Fields").getFeature("Sum ({@WithTax}, {Customers.REGION})")));
		assertEquals(Set.of("Customers.REGION", "Region.Region"), sources(sales.getClassifier("Record Filter").getFeatures().first()));

		// the layout: its fields show the formulas, the subreport object points at the subreport's page
		MIRReportItem detail = sales.getReportItems().first().getChildReportItem("Body").getChildReportItem("DetailArea1").getChildReportItem("DetailSection1");
		assertSame(withTax, ((MIRReportField) detail.getChildReportItem("Tax")).getFeature());
		MIRReport big = (MIRReport) ((MIRDesignPackage) folder.getNamespaceElement("Big")).getNamespaceElement("Big");
		// The subreport object is among the items referring to the subreport's first page.
		assertTrue(big.getReportItems().first().getReferencedByReportItems().contains(detail.getChildReportItem("Sub")));
	}

	@Test
	void importsAReportOfTheRepositoryByItsDocumentId() throws Exception {
		BridgeOptions options = BoRepositoryFolder.logon("secret");
		// Selects a report document of the repository folder.
		options.addOption("Crystal Report Document ID", "203");
		options.addOption("Java API path", dir.toString());
		MIRStoreModel model = new MIRBoCrystalReportImport().run(options);
		// found through the InfoStore: its repository description and id; opened: its tables and formulas
		assertEquals("Monthly sales, by region", model.getDescription());
		// The document id is kept as the model's origin source.
		assertEquals("203", model.getMetadataOrigin().getSource());
		MIRDesignPackage folder = model.getDesignPackage("Report");
		assertEquals(Set.of("ORDERS.AMOUNT"), sources(((MIRClassifier) folder.getNamespaceElement("Orders")).getFeature("AMOUNT")));
		MIRReport sales = (MIRReport) folder.getNamespaceElement("Sales.rpt");
		assertEquals("{Orders.AMOUNT} * 1.2", map(sales.getClassifier("Formula Fields").getFeature("WithTax")).getOperation());
		// a Web Intelligence document's id is no Crystal report
		options.addOption("Crystal Report Document ID", "201");
		assertThrows(MIRException.class, () -> new MIRBoCrystalReportImport().run(options));
	}

	/** Runs the import on a report file, in file mode, as JavaBridge runs it. */
	private MIRStoreModel run(Path report) throws MIRException {
		BridgeOptions options = new BridgeOptions();
		// Giving File runs the import in file mode.
		options.addOption("File", report.toString());
		options.addOption("Java API path", dir.toString());
		return new MIRBoCrystalReportImport().run(options);
	}
}
