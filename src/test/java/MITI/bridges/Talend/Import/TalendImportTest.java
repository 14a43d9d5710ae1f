/*
 * Runs the import bridge on a sample project and checks the model it writes: the job's folder, a
 * data-integration model loaded on demand from the runtime content, connection names with their
 * context expressions evaluated, the target table, and column lineage traced back to the source
 * files. `importProject` swaps the global `MIRSetup` for the run and restores it afterwards.
 * `origins` walks feature maps backwards to name the stored columns a feature comes from. The
 * three tests cover the plain import, an extra context folder holding a null-valued key and a
 * comment-only file, and a folder rejected with an error code.
 */
package MITI.bridges.Talend.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRWriterTransformation;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Talend import run as JavaBridge runs it on the project src/test/resources/talend/DEMO: two tFileInputJSON, a tMap and a tPostgresqlOutput, with the program's conf/ (its Talend template, core/src/main/conf). */
class TalendImportTest {
	/**
	 * JUnit gives each test a fresh folder, so every run writes its own out/model.xml.
	 */
	@TempDir
	Path dir;

	/** The "store connection:data set.column" a feature is read from, through the maps before it. */
	static Set<String> origins(MIRFeature feature) {
		// A `TreeSet` drops duplicates, so two map paths reaching one column count once; the
		// assertions compare it by equality, so its order does not matter.
		Set<String> origins = new TreeSet<String>();
		// A source that is the destination of no map (count 0) is taken as a stored column, and
		// its classifier is cast to a connection data set in a connection package to build
		// "store:dataSet.feature". Any other source is followed recursively. Example: `amount` of
		// the table goes through the map to the `json` feature of the `json` data set on
		// "/lake/landing/orders.json".
		for (MIRFeatureMap map : feature.getDestinationOfFeatureMaps())
			for (MIRFeature source : map.getSourceFeatures())
				origins.addAll(source.getDestinationOfFeatureMapCount() == 0 ? Set.of(((MIRConnectionPackage) ((MIRConnectionDataSet) source.getClassifier()).getConnectionDataPackage()).getStoreConnection().getName()
						+ ":" + source.getClassifier().getName() + "." + source.getName()) : origins(source));
		// The set is empty when the feature is the destination of no map.
		return origins;
	}

	/** Imports the project with the given further options (name, value, ...). */
	static ImportedModel importProject(File project, File file, String... more) throws Exception {
		// Kept so the finally block can put back the process-wide default.
		MIRSetup installation = MIRSetup.getDefault();
		// Same home directory, with the output file's parent as the second directory, so what the
		// run writes outside the model goes beside the model file.
		MIRSetup.setDefault(new MIRSetup(installation.getHomeDirectory(), file.getParentFile()));
		BridgeOptions options = new BridgeOptions();
		// Made absolute here, so the bridge does not depend on its own working directory.
		options.addOption("Project directory", project.getAbsolutePath());
		// Read in name/value pairs; an odd count throws `ArrayIndexOutOfBoundsException` on the
		// last name.
		for (int i = 0; i < more.length; i += 2)
			options.addOption(more[i], more[i + 1]);
		try {
			return ImportedModel.run(new MIRTalendImport(), options, file);
		} finally {
			// Restored even when the run throws, as in the rejected-folder test, so later tests
			// see the normal setup.
			MIRSetup.setDefault(installation);
		}
	}

	@Test
	void importsTheJobWithItsContextEvaluatedAndLineageFromTheJsonFilesToTheTable() throws Exception {
		// The relative resource path resolves against the process working directory.
		ImportedModel imported = importProject(new File("src/test/resources/talend/DEMO"), dir.resolve("out/model.xml").toFile());

		MIRDirectoryStructureModel directory = imported.model();
		// Casts follow the project's folder layout, "Job Designs" then "sales"; a missing folder
		// fails here with an exception rather than an assertion.
		MIRFolder jobs = (MIRFolder) ((MIRFolder) directory.getFolderContent("Job Designs")).getFolderContent("sales");
		assertNotNull(jobs.getFolderContent("load_orders"));
		// The runtime content is found through the folder's references, not as a child of the job
		// folder.
		MIRDiRuntimeContent runtime = (MIRDiRuntimeContent) ((MIRFolder) directory.getFolderContent("RunJobActivity")).getReferencedFolderContents().first();
		// The data-integration model is not held in the directory model; the reader loads it from
		// the runtime content.
		MIRDiModel model = (MIRDiModel) imported.reader().loadModel(runtime);
		// context.landing + "/orders.json", with the context's landing = "/lake/landing"; the other is a constant expression
		assertEquals("/lake/landing/orders.json", model.getTransformation("tFileInputJSON_1").getConnectionName());
		assertEquals("/lake/landing/customers.json", model.getTransformation("tFileInputJSON_2").getConnectionName());
		MIRWriterTransformation writer = (MIRWriterTransformation) model.getTransformation("tPostgresqlOutput_1");
		assertEquals("localhost/mimb_pg", writer.getConnectionName());
		MIRConnectionDataSet table = writer.getConnectionDataSets().first();
		assertEquals("fact_orders", table.getName());
		assertEquals("public", table.getConnectionDataPackage().getName());
		// The table's column reaches back through the mapping to a single JSON source column.
		assertEquals(Set.of("/lake/landing/orders.json:json.json"), origins(table.getFeature("order_id")));
		assertEquals(Set.of("/lake/landing/orders.json:json.json"), origins(table.getFeature("amount")));
		assertEquals(Set.of("/lake/landing/customers.json:json.json"), origins(table.getFeature("customer_name")));
		// The JSON path the input reads a column from is kept as that column's comment on the
		// input's output data set.
		assertEquals("$.orders[*].total.amount", model.getTransformation("tFileInputJSON_1").getOutputTransformationDataSet().getFeature("amount").getComment());
	}

	/** Context files where a key has no value (YAML null) or that hold only a comment are read with the others. */
	@Test
	void importsWithAContextFileHavingAKeyWithoutValue() throws Exception {
		// The file is named after the job, and its keys leave `landing` alone, so the evaluated
		// connection name must match the first test's.
		Path contexts = Files.createDirectories(dir.resolve("contexts"));
		Files.writeString(contexts.resolve("load_orders.yaml"), "archive: /lake/archive\nspare:\n");
		Files.writeString(contexts.resolve("notes.yaml"), "# nothing yet\n");
		ImportedModel imported = importProject(new File("src/test/resources/talend/DEMO"), dir.resolve("out/model.xml").toFile(),
				"Context files directory", contexts.toString());
		MIRDiRuntimeContent runtime = (MIRDiRuntimeContent) ((MIRFolder) imported.model().getFolderContent("RunJobActivity")).getReferencedFolderContents().first();
		MIRDiModel model = (MIRDiModel) imported.reader().loadModel(runtime);
		// Same value as the first test: the null key and the comment-only file neither fail the
		// import nor change the landing path.
		assertEquals("/lake/landing/orders.json", model.getTransformation("tFileInputJSON_1").getConnectionName());
	}

	@Test
	void reportsAFolderThatIsNotATalendProject() throws Exception {
		// The folder holds only a text file, so nothing in it looks like a project.
		Files.writeString(dir.resolve("notes.txt"), "not a project");
		// The temporary folder is given as the project directory itself.
		MIRException error = assertThrows(MIRException.class, () -> importProject(dir.toFile(), dir.resolve("out/model.xml").toFile()));
		// The message is also the failure text, so a mismatch shows what was reported.
		assertTrue(error.getMessage().contains("MBI_TALEND_E0001"), error.getMessage());
	}
}
