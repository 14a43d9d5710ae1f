/*
 * Runs the server import in a separate JVM through JavaBridgeRun on engine responses kept in the
 * restore resource folder, then reads the written directory model and the app and QVD models back.
 * run() always passes the import class, -x Import, the output file and an engine URL, then appends
 * each extra option after replacing $RESTORE with the resource folder's path. Tests that change
 * files first copy that folder into the temp folder and point -restore at the copy; the others use
 * the resource folder directly. sources() reduces a column's lineage to a sorted set of
 * classifier.feature names.
 */
package MITI.bridges.qliksenseserver.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.javabridge.JavaBridgeRun;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRMix;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.file.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Qlik Sense server import run by JavaBridge (its own JVM, cache in the test folder) on the
 * engine responses saved in a restore folder (src/test/resources/qliksense/restore): one app whose
 * script loads a table from SQL with a preceding LOAD, one from a QVD file, and stores a QVD.
 */
class QlikSenseServerRestoreImportTest {
	@TempDir
	Path dir;

	/**
	 * Resolved in a field initializer. toURI can throw a checked exception here.
	 */
	private final String restore = new File(getClass().getResource("/qliksense/restore").toURI()).getPath();

	/**
	 * Declared only so that the field initializer above may throw checked exceptions.
	 */
	QlikSenseServerRestoreImportTest() throws Exception {
	}

	/**
	 * Returns the run's exit code and appends its log to log, so callers can use that text as the
	 * assertion message.
	 */
	private int run(Path out, StringBuilder log, String... options) throws Exception {
		List<String> args = new ArrayList<>(List.of("-c", MIRQlikSenseServerImport.class.getName(), "-x", "Import", "-f", out.toString(),
				"-o", "Engine API URL=wss://localhost:4747"));
		for (String o : options)
			args.addAll(List.of("-o", o.replace("$RESTORE", restore)));
		JavaBridgeRun run = JavaBridgeRun.run(dir, List.of(), args.toArray(new String[0]));
		log.append(run.log());
		return run.code();
	}

	private static Set<String> sources(MIRClassifier table, String column) {
		Set<String> names = new TreeSet<>();
		MIRFeature f = table.getFeature(column);
		// A column without a feature map gives an empty set instead of failing; the reload-log
		// test relies on this for Orders.OrderID.
		if (f.getDestinationOfFeatureMap() != null)
			for (MIRFeature s : f.getDestinationOfFeatureMap().getSourceFeatures())
				names.add(s.getClassifier().getName() + "." + s.getName());
		return names;
	}

	@Test
	void appTablesHaveLineageToDatabaseAndQvdFiles() throws Exception {
		Path out = dir.resolve("out/model.xml");
		StringBuilder log = new StringBuilder();
		assertEquals(0, run(out, log, "Miscellaneous=-restore $RESTORE -log.notavailable"), log.toString());

		MIRMixManager manager = new MIRMixManager(out.toFile());
		MIRDirectoryStructureModel dsm = (MIRDirectoryStructureModel) manager.readFile(out.toFile());
		MIRContent app = MIRMix.contents(dsm).stream().filter(c -> c.getName().equals("Sales")).findFirst().orElseThrow(() -> new AssertionError(log));
		assertEquals("Everyone", app.getParent().getName());
		MIRStoreModel model = (MIRStoreModel) manager.loadModel(app);
		MIRDesignPackage tables = model.getDesignPackage("Tables");
		MIRClassifier orders = (MIRClassifier) tables.getNamespaceElement("Orders");
		// OrderID traces to the SQL table orders. DoubleAmount traces to the Orders table's own
		// Amount, which comes through the preceding LOAD.
		assertEquals(Set.of("orders.OrderID"), sources(orders, "OrderID"));
		assertEquals(Set.of("Orders.Amount"), sources(orders, "DoubleAmount"));
		assertEquals(Set.of("CUSTOMERS.QVD.Name"), sources((MIRClassifier) tables.getNamespaceElement("Customers"), "Name"));

		MIRStoreContent qvd = (MIRStoreContent) MIRMix.contents(dsm).stream().filter(c -> c.getName().equals("customers.qvd")).findFirst().orElseThrow();
		// The QVD has exactly one connection, and its client is the app.
		assertEquals(1, qvd.getSupplierOfConnectionCount());
		assertEquals(app, qvd.getSupplierOfConnections().first().getClientContent());
		MIRStoreModel qvdModel = (MIRStoreModel) manager.loadModel(qvd);
		assertTrue(((MIRClassifier) qvdModel.getDesignPackage("Tables").getNamespaceElement("CUSTOMERS.QVD")).getFeature("Name") != null);
	}

	/** A copy of the restore folder, for a test that changes its files. */
	private Path copyOfRestore() throws Exception {
		Path copy = dir.resolve("restore");
		// FileUtil.copy reports success as true; the copy is made fresh inside each test's temp
		// folder.
		assertTrue(FileUtil.copy(new File(restore), copy.toFile()));
		return copy;
	}

	/** The statements are read from the reload log (variables expanded there) rather than from the script. */
	@Test
	void statementsComeFromTheReloadLog() throws Exception {
		Path copy = copyOfRestore();
		// Each log line starts with this timestamp prefix, followed by the statement number or by
		// indented result text.
		String t = "2024-01-15 10:00:00 ";
		Files.createDirectories(copy.resolve("logfiles"));
		// The log loads Customers from clients.qvd, not the customers.qvd that the script uses.
		// Lines end with CRLF, and the trailing empty element makes the text end with a line
		// break.
		Files.writeString(copy.resolve("logfiles/app1.log"), String.join("\r\n", t + "0006 Customers:",
				t + "0007 LOAD CustomerID, Name FROM [lib://DataFiles/clients.qvd] (qvd)", t + "     2 fields found: CustomerID, Name, ",
				t + "     5 lines fetched", t + "     Execution finished.", ""));
		Path out = dir.resolve("out/model.xml");
		StringBuilder log = new StringBuilder();
		// Log Folder points at the copy's logfiles folder, which holds the app1.log written above.
		assertEquals(0, run(out, log, "Miscellaneous=-restore " + copy, "Log Folder=" + copy.resolve("logfiles")), log.toString());
		MIRMixManager manager = new MIRMixManager(out.toFile());
		MIRDirectoryStructureModel dsm = (MIRDirectoryStructureModel) manager.readFile(out.toFile());
		MIRStoreModel model = (MIRStoreModel) manager.loadModel(MIRMix.contents(dsm).stream().filter(c -> c.getName().equals("Sales")).findFirst().orElseThrow());
		MIRDesignPackage tables = model.getDesignPackage("Tables");
		// Customers.Name now traces to CLIENTS.QVD, the file named in the log. Orders.OrderID has
		// no source, because the log has no Orders statement.
		assertEquals(Set.of("CLIENTS.QVD.Name"), sources((MIRClassifier) tables.getNamespaceElement("Customers"), "Name"));
		assertEquals(Set.of(), sources((MIRClassifier) tables.getNamespaceElement("Orders"), "OrderID"));
	}

	/** A script split into tabs, with a comment at the top of the tab, keeps the same lineage. */
	@Test
	void commentInATabIsRemovedFromTheScript() throws Exception {
		Path copy = copyOfRestore();
		Path script = copy.resolve("app1/5");
		// Prefixes the qScript JSON string with a ///$tab Main header and a block comment. Line
		// breaks are written as \r\n escapes, so the file stays valid JSON.
		Files.writeString(script, Files.readString(script).replace("\"qScript\": \"", "\"qScript\": \"///$tab Main\\r\\n/* sales */\\r\\n"));
		Path out = dir.resolve("out/model.xml");
		StringBuilder log = new StringBuilder();
		assertEquals(0, run(out, log, "Miscellaneous=-restore " + copy + " -log.notavailable"), log.toString());
		MIRMixManager manager = new MIRMixManager(out.toFile());
		MIRDirectoryStructureModel dsm = (MIRDirectoryStructureModel) manager.readFile(out.toFile());
		MIRContent app = MIRMix.contents(dsm).stream().filter(c -> c.getName().equals("Sales")).findFirst().orElseThrow(() -> new AssertionError(log));
		MIRDesignPackage tables = ((MIRStoreModel) manager.loadModel(app)).getDesignPackage("Tables");
		// The lineage is the same as in the first test, so the tab header and comment do not
		// disturb the parse.
		assertEquals(Set.of("orders.OrderID"), sources((MIRClassifier) tables.getNamespaceElement("Orders"), "OrderID"));
	}

	@Test
	void appWithoutRequiredLogIsNotImported() throws Exception {
		Path out = dir.resolve("out/model.xml");
		StringBuilder log = new StringBuilder();
		// Log Folder is the temp folder itself, which holds no log for the app.
		assertEquals(0, run(out, log, "Miscellaneous=-restore $RESTORE", "Log Folder=" + dir), log.toString());
		// The log must contain this message code, and the model below must then have no Sales
		// content.
		assertTrue(log.toString().contains("MBI_QS_E"), log.toString());
		MIRMixManager manager = new MIRMixManager(out.toFile());
		MIRDirectoryStructureModel dsm = (MIRDirectoryStructureModel) manager.readFile(out.toFile());
		assertTrue(MIRMix.contents(dsm).stream().noneMatch(c -> c.getName().equals("Sales")));
	}
}
