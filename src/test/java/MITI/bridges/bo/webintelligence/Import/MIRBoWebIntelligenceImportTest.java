/*
 * Runs the Web Intelligence import for one document of the repository folder, writes the model to
 * a file and reads it back. It then follows the lineage through that model: universe objects feed
 * the query, the query feeds the data provider, and these feed the report's variables, formulas,
 * table fields and filter. The statically imported sources gives the set of class-qualified names
 * a feature reads. The second test checks that universe objects no query reads are left out of the
 * model.
 */
package MITI.bridges.bo.webintelligence.Import;

import static MITI.bridges.jdbc4.Import.database.LocalDatabases.sources;
import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.bo.BoRepositoryFolder;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Imports a Web Intelligence document of a local repository folder (the report engine stand-in reads its description). */
class MIRBoWebIntelligenceImportTest {
	@TempDir
	Path dir;

	/**
	 * Each call runs the import again for document 201 and round-trips the model through a file,
	 * so the tests see only what the file keeps.
	 */
	private MIRStoreModel run() throws Exception {
		BridgeOptions options = BoRepositoryFolder.logon("secret");
		options.addOption("WebIntelligence Document ID", "201");
		File file = dir.resolve("model.xml").toFile();
		MIRMixManager manager = new MIRMixManager(file);
		manager.writeFile(file, new MIRBoWebIntelligenceImport().run(options));
		return (MIRStoreModel) new MIRMixManager(file).readFile(file);
	}

	/**
	 * Keeps only the direct children that are report fields, in position order. Each entry is the
	 * field's name, then "<", then the name of the feature it shows: a City column showing feature
	 * City gives "City<City". Other items are skipped.
	 */
	private static List<String> fields(MIRReportItem item) {
		List<String> names = new ArrayList<>();
		for (MIRReportItem child : item.getChildReportItemByPosition())
			if (child instanceof MIRReportField)
				names.add(child.getName() + "<" + ((MIRReportField) child).getFeature().getName());
		return names;
	}

	@Test
	void importsQueriesReportsAndTheirLineage() throws Exception {
		MIRStoreModel model = run();
		assertEquals("AaUniv", model.getStoreConnection("eFashion").getConnection());
		MIRNamespace provider = (MIRNamespace) model.getDesignPackage("Data Providers").getNamespaceElement("Query 1");
		MIRClassifier query = (MIRClassifier) ((MIRDesignPackage) provider.getNamespaceElement("Queries")).getNamespaceElement("Query 1");
		// the query's objects read the universe's, the data provider's the query's
		assertEquals(Set.of("Store.City"), sources(query.getFeature("City")));
		assertEquals(Set.of("Measures.Revenue"), sources(query.getFeature("Revenue")));
		// A query condition is a feature as well, and it reads the filter named Large stores.
		assertEquals(Set.of("Large stores.Large stores"), sources(query.getFeature("Condition")));
		MIRClassifier dataProvider = (MIRClassifier) provider.getNamespaceElement("Query 1");
		assertEquals(Set.of("Query 1.Cost"), sources(dataProvider.getFeature("Cost")));

		MIRReport report = (MIRReport) model.getDesignPackage("Reports and Document Variables").getNamespaceElement("Revenue by City");
		MIRFeature margin = report.getClassifier("Variables").getFeature("Margin");
		// The Margin variable reads both Cost and Revenue of the data provider, while the Sum
		// formula reads Revenue alone.
		assertEquals(Set.of("Query 1.Cost", "Query 1.Revenue"), sources(margin));
		assertEquals(Set.of("Query 1.Revenue"), sources(report.getClassifier("Formulas").getFeature("=Sum([Revenue])")));

		MIRReportItem page = report.getReportItems().first();
		assertEquals("Revenue", page.getName());
		MIRReportItem table = page.getChildReportItem("Page Body").getChildReportItem("Stores");
		// Each shown column appears twice: once as a cell showing its NameOf formula and once as a
		// cell showing the feature. The expected order lists the NameOf cells first, then the
		// plain features and the formula.
		assertEquals(List.of("City<=NameOf([City])", "Revenue<=NameOf([Revenue])", "City<City", "Revenue<Revenue", "Margin<Margin", "=Sum([Revenue])<=Sum([Revenue])"), fields(table));
		// The table's filter reads the Margin variable, so the lineage reaches report filters as
		// well.
		assertEquals(Set.of("Variables.Margin"), sources(report.getClassifier("Stores filter").getFeature("Stores filter")));
	}

	/** The universe's objects that no query reads are left out; the classes keep those read. */
	@Test
	void leavesOutTheUniverseObjectsNoQueryReads() throws Exception {
		MIRStoreModel model = run();
		// The universe is the first connection package of the connection named eFashion.
		MIRNamespace universe = model.getStoreConnection("eFashion").getConnectionPackages().first();
		assertEquals(List.of("City"), names(((MIRClassifier) universe.getNamespaceElement("Store")).getFeatures()));
		assertEquals(List.of("Cost", "Revenue"), names(((MIRClassifier) universe.getNamespaceElement("Measures")).getFeatures()));
	}

	/**
	 * Collects feature names in the collection's own iteration order, with no sort by position.
	 */
	private static List<String> names(Iterable<? extends MIRFeature> features) {
		List<String> names = new ArrayList<>();
		features.forEach(f -> names.add(f.getName()));
		return names;
	}
}
