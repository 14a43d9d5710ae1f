/*
 * Runs the Tableau file import on copies of a packaged workbook, writes the model out and reads it
 * back. The copies are a plain .twb, a .twb with its connection edited, and a .twbx zip. The main
 * test follows the worksheet's fields down to the database table: the connection, the data source
 * fields and a calculation, the shelves, the filter and the dashboard. The last test gives the
 * bridge's test call the same workbook text under the names .hyper and .tds, so any difference in
 * its answer comes from the file name.
 */
package MITI.bridges.Tableau.Import.file;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAxis;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableauImportTest {
	@TempDir
	Path dir;

	private MIRStoreModel run(Path file) throws Exception {
		BridgeOptions options = new BridgeOptions();
		options.addOption("File", file.toString());
		File out = dir.resolve("out.xml").toFile();
		// Each run writes to the same out.xml and reads it back with a new manager.
		new MIRMixManager(out).writeFile(out, new MIRTableauImport().run(options));
		return (MIRStoreModel) new MIRMixManager(out).readFile(out);
	}

	private Path workbook(String name) throws Exception {
		Path file = dir.resolve(name);
		// Whatever the name, each file holds the same resource workbook.
		try (InputStream in = getClass().getResourceAsStream("/tableau/Sales.twb")) {
			Files.copy(in, file);
		}
		return file;
	}

	private static MIRReportPage page(MIRReport report, String name) {
		// Returns null when no item has that name, and calls on the page then fail with a
		// NullPointerException.
		return (MIRReportPage) report.getReportItems().stream().filter(i -> i.getName().equals(name)).findFirst().orElse(null);
	}

	private static MIRFeature source(MIRFeature f) {
		// Follows the feature's single incoming map and takes its first source feature.
		return f.getDestinationOfFeatureMap().getSourceFeatures().first();
	}

	@Test
	void importsWorkbookWithCalculatedFieldAndFilterDownToTheDatabaseTable() throws Exception {
		MIRStoreModel model = run(workbook("Sales.twb"));

		// the database table the data source reads, with the columns the worksheet uses
		MIRStoreConnection connection = model.getStoreConnection("SALES");
		// The connection is named SALES and gets the system type POSTGRESQL from the postgres
		// class.
		assertEquals("POSTGRESQL", connection.getSystemType());
		MIRClassifier orders = (MIRClassifier) connection.getConnectionPackage("public").getNamespaceElement("orders");
		MIRFeature amount = orders.getFeature("amount");
		assertNotNull(orders.getFeature("region"));
		assertNull(orders.getFeature("id"), "a column no worksheet uses is left out");

		// the data source fields by caption, the calculated field from its formula
		MIRDesignPackage ds = model.getDesignPackage("Sales DB");
		MIRFeature amountField = ((MIRClassifier) ds.getNamespaceElement("orders")).getFeature("Amount");
		// assertSame requires the very object of the table column, not an equal copy.
		assertSame(amount, source(amountField));
		MIRFeature tax = ((MIRClassifier) ds.getNamespaceElement("Calculations")).getFeature("Amount With Tax");
		// The calculation's formula is kept as the operation of its feature map.
		assertEquals("[amount] * 1.2", tax.getDestinationOfFeatureMap().getOperation());
		assertSame(amountField, source(tax));

		// the worksheet: a field on each shelf, its filter, and the dashboard showing it
		MIRReport report = (MIRReport) model.getDesignPackage("Report").getNamespaceElement("Sales");
		MIRReportPage sheet = page(report, "Sales by Region");
		// Each shelf is an axis named Columns or Marks, and the field's aggregation Sum is kept as
		// its comment.
		MIRReportField col = (MIRReportField) ((MIRReportAxis) sheet.getChildReportItem("Columns")).getChildReportItem("Amount");
		assertSame(amountField, col.getFeature());
		assertEquals("Sum", col.getComment());
		MIRReportField mark = (MIRReportField) ((MIRReportAxis) sheet.getChildReportItem("Marks")).getChildReportItem("Amount With Tax");
		assertSame(tax, mark.getFeature());
		// The filter classifier is named "filter " + sheet + "__" + field. Its operation still
		// names the data source by its internal name postgres.0abc.
		MIRCondition filter = (MIRCondition) ((MIRFilter) report.getClassifier("filter Sales by Region__Region")).getFeature("Region");
		assertEquals("[postgres.0abc].[region] IN ('East', 'West')", filter.getDestinationOfFeatureMap().getOperation());
		assertEquals("Region", source(filter).getName());
		// The dashboard Overview refers to the worksheet.
		assertTrue(sheet.getReferencedByReportItems().contains(page(report, "Overview")));
	}

	/** An ODBC connection through a DSN names no database, file or server: the connection takes the data source's name. */
	@Test
	void importsAConnectionWithoutAStoreName() throws Exception {
		Path file = workbook("Dsn.twb");
		// The replaced text must match the resource exactly; if it does not, nothing changes and
		// the connection keeps its postgres name.
		Files.writeString(file, Files.readString(file).replace("class='postgres' dbname='sales' port='5432' schema='public' server='localhost'",
				"class='genericodbc' odbc-dsn='SalesDsn' schema='public'"));
		MIRStoreModel model = run(file);
		// With no database, file or server, the connection is named after the data source's
		// internal name.
		MIRStoreConnection connection = model.getStoreConnection("postgres.0abc");
		assertEquals("postgres.0abc", connection.getConnection());
		assertNotNull(connection.getConnectionPackage("public").getNamespaceElement("orders"));
	}

	@Test
	void readsTheWorkbookOfAPackage() throws Exception {
		Path twbx = dir.resolve("Sales.twbx");
		try (OutputStream os = Files.newOutputStream(twbx); ZipOutputStream zip = new ZipOutputStream(os)) {
			// An empty entry comes first, so the import has to find the workbook among other
			// entries. putNextEntry closes the previous entry.
			zip.putNextEntry(new ZipEntry("Data/Extracts/readme.txt"));
			zip.putNextEntry(new ZipEntry("Sales.twb"));
			zip.write(Files.readAllBytes(workbook("Sales.twb")));
		}
		MIRStoreModel model = run(twbx);
		assertNotNull(model.getStoreConnection("SALES"));
		assertNotNull(model.getDesignPackage("Report"));
	}

	@Test
	void testRejectsAFileThatIsNoWorkbookOrDataSource() throws Exception {
		BridgeOptions options = new BridgeOptions();
		options.addOption("File", workbook("Sales.hyper").toString());
		assertFalse(new MIRTableauImport().test(options));
		options = new BridgeOptions();
		options.addOption("File", workbook("Sales.tds").toString());
		assertTrue(new MIRTableauImport().test(options));
	}
}
