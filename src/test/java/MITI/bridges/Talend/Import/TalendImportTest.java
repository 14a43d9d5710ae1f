package MITI.bridges.Talend.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRWriterTransformation;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Talend import run as JavaBridge runs it on the project src/test/resources/talend/DEMO: a tFileInputJSON, a tMap and a tPostgresqlOutput. */
class TalendImportTest {
	@TempDir
	Path dir;

	/** The "data set.column" a feature is read from, through the maps before it. */
	static Set<String> origins(MIRFeature feature) {
		Set<String> origins = new TreeSet<String>();
		for (MIRFeatureMap map : feature.getDestinationOfFeatureMaps())
			for (MIRFeature source : map.getSourceFeatures())
				origins.addAll(source.getDestinationOfFeatureMapCount() == 0 ? Set.of(source.getClassifier().getName() + "." + source.getName()) : origins(source));
		return origins;
	}

	@Test
	void importsTheJobWithLineageFromTheJsonFileToTheTable() throws Exception {
		Files.createDirectories(dir.resolve("home/conf/MIRModelBridgeTemplate/Talend/js"));
		MIRSetup installation = MIRSetup.getDefault();
		MIRSetup.setDefault(new MIRSetup(dir.resolve("home").toFile(), dir.resolve("home").toFile()));
		BridgeOptions options = new BridgeOptions();
		options.addOption("Project directory", new File("src/test/resources/talend/DEMO").getAbsolutePath());
		File file = dir.resolve("out/model.xml").toFile();
		MIRMixManager manager = new MIRMixManager(file);
		try {
			manager.writeFile(file, new MIRTalendImport().run(options, manager));
		} finally {
			MIRSetup.setDefault(installation);
		}

		MIRMixManager reader = new MIRMixManager(file);
		MIRDirectoryStructureModel directory = (MIRDirectoryStructureModel) reader.readFile(file);
		MIRFolder jobs = (MIRFolder) ((MIRFolder) directory.getFolderContent("Job Designs")).getFolderContent("sales");
		assertNotNull(jobs.getFolderContent("load_customers"));
		MIRDiRuntimeContent runtime = (MIRDiRuntimeContent) ((MIRFolder) directory.getFolderContent("RunJobActivity")).getReferencedFolderContents().first();
		MIRDiModel model = (MIRDiModel) reader.loadModel(runtime);
		assertEquals("\"/data/in\" + \"/customers.json\"", model.getTransformation("tFileInputJSON_1").getConnectionName());
		MIRWriterTransformation writer = (MIRWriterTransformation) model.getTransformation("tPostgresqlOutput_1");
		assertEquals("localhost/mimb_pg", writer.getConnectionName());
		MIRConnectionDataSet table = writer.getConnectionDataSets().first();
		assertEquals("public", table.getConnectionDataPackage().getName());
		assertEquals(Set.of("json.json"), origins(table.getFeature("full_name")));
		assertEquals("$.customers[*].name", model.getTransformation("tFileInputJSON_1").getOutputTransformationDataSet().getFeature("name").getComment());
	}
}
