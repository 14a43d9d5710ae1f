/*
 * Tests the Azure Data Factory import of an ARM template export, run by JavaBridge in its own
 * process, by reading back the model file it writes. importTemplate writes a template made of the
 * shared linked services and datasets in RESOURCES plus the resources of one test, runs the
 * import, and opens the runtime model of a design content found by a "type/name" path.
 * factoryParameter also writes a parameter file and reads the runtime parameters instead. origins
 * follows feature maps back through every step to check column lineage, and connectionMap finds
 * the map that holds a source query.
 */
package MITI.bridges.azuredatafactory.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.JavaBridgeRun;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Imports an ARM template export of a factory with the bridge run by JavaBridge in its own process (the bridge keeps its state in statics). */
class ADFImportTest {
	@TempDir
	Path dir;

	/**
	 * Written with single quotes and ending in a comma, so a test's resources can be appended
	 * directly inside the resources array.
	 */
	static final String RESOURCES = "{'name': \"[concat(parameters('factoryName'), '/SqlLS')]\", 'type': 'Microsoft.DataFactory/factories/linkedServices',"
		+ " 'properties': {'type': 'AzureSqlDatabase', 'typeProperties': {}}},"
		+ "{'name': \"[concat(parameters('factoryName'), '/BlobLS')]\", 'type': 'Microsoft.DataFactory/factories/linkedServices',"
		+ " 'properties': {'type': 'AzureBlobStorage', 'typeProperties': {}}},"
		+ "{'name': \"[concat(parameters('factoryName'), '/Customers')]\", 'type': 'Microsoft.DataFactory/factories/datasets',"
		+ " 'properties': {'linkedServiceName': {'referenceName': 'SqlLS'}, 'type': 'AzureSqlTable',"
		+ " 'schema': [{'name': 'id', 'type': 'int'}, {'name': 'name', 'type': 'nvarchar'}], 'typeProperties': {'schema': 'dbo', 'table': 'Customers'}}},"
		+ "{'name': \"[concat(parameters('factoryName'), '/Csv')]\", 'type': 'Microsoft.DataFactory/factories/datasets',"
		+ " 'properties': {'linkedServiceName': {'referenceName': 'BlobLS'}, 'type': 'DelimitedText',"
		+ " 'schema': [{'name': 'id'}, {'name': 'name'}], 'typeProperties': {'location': {'type': 'AzureBlobStorageLocation',"
		+ " 'container': 'out', 'folderPath': 'export', 'fileName': 'customers.csv'}, 'columnDelimiter': ','}}},";

	/** Runs the import of the template with these resources (and Miscellaneous options) and returns the runtime model of the executable named. */
	MIRDiModel importTemplate(String resources, String executable, String... options) throws Exception {
		Path project = Files.createDirectories(dir.resolve("project"));
		// After every single quote becomes a double quote, the last two replaces give the concat
		// expressions their single quotes back. For example "[concat(parameters('factoryName'),
		// '/SqlLS')]" first becomes "[concat(parameters("factoryName"), "/SqlLS")]" and is then
		// turned back into the original.
		Files.writeString(project.resolve("arm_template.json"), ("{'parameters': {'factoryName': {'type': 'string', 'defaultValue': 'adf1'}},"
			+ " 'resources': [" + RESOURCES + resources + "]}").replace('\'', '"').replace("\"[concat(parameters(\"factoryName\"), \"", "\"[concat(parameters('factoryName'), '").replace("\")]\"", "')]\""));
		File out = dir.resolve("out/model.xml").toFile();
		String log = run(project, out, options);
		// The log of the run is used as the failure message.
		assertTrue(out.exists(), log);
		MIRMixManager reader = new MIRMixManager(out);
		MIRDirectoryStructureModel model = (MIRDirectoryStructureModel) reader.readFile(out);
		// adf1 is the default value of the factoryName parameter, so every resource lands under
		// that factory folder.
		MIRFolder factory = (MIRFolder) ((MIRFolder) model.getFolderContent("armTemplate")).getFolderContent("adf1");
		// For example "pipelines/CopyPipeline" picks the folder pipelines and then the design
		// content CopyPipeline inside it.
		MIRFolder type = (MIRFolder) factory.getFolderContent(executable.split("/")[0]);
		MIRDiDesignContent design = (MIRDiDesignContent) type.getFolderContent(executable.split("/")[1]);
		// The first runtime content of the design is expected to hold the transformations.
		return (MIRDiModel) reader.loadModel(design.getDiRuntimeContents().first());
	}

	/** Runs JavaBridge on the project folder with these other Miscellaneous options and returns what it logged. */
	static String run(Path project, File out, String... options) throws Exception {
		// Creates the out folder, which the bridge writes the model file into.
		out.getParentFile().mkdirs();
		// Every Miscellaneous option goes in one value: -armt with the project folder, then the
		// extra options joined by spaces.
		return JavaBridgeRun.run(null, List.of(), "-c", MIRADFImportBridge.class.getName(), "-x", "Import", "-f", out.getPath(),
			"-o", "Miscellaneous=-armt " + project + " " + String.join(" ", options)).log();
	}

	/** Imports a pipeline with the parameter file "region: west" of the factory and these options; returns the value of the factory's runtime parameter named. */
	String factoryParameter(String name, String... options) throws Exception {
		// The file sits in an armTemplate/adf1.yaml path, matching the folders of the factory, and
		// -parameters is given the parent folder "parameters".
		Path parameters = Files.createDirectories(dir.resolve("parameters/armTemplate"));
		Files.writeString(parameters.resolve("adf1.yaml"), "region: west\n");
		String[] all = Stream.concat(Stream.of("-parameters", parameters.getParent().toString()), Stream.of(options)).toArray(String[]::new);
		// A single Wait activity gives a pipeline to import; the runtime parameters are then read
		// from the factory's parameter content.
		importTemplate("{'name': \"[concat(parameters('factoryName'), '/Wait')]\", 'type': 'Microsoft.DataFactory/factories/pipelines',"
			+ " 'properties': {'activities': [{'name': 'Wait1', 'type': 'Wait', 'typeProperties': {}}]}}", "pipelines/Wait", all);
		File out = dir.resolve("out/model.xml").toFile();
		// importTemplate does not return its reader, so the same model file is opened again here.
		MIRMixManager reader = new MIRMixManager(out);
		MIRFolder factory = (MIRFolder) ((MIRFolder) ((MIRDirectoryStructureModel) reader.readFile(out)).getFolderContent("armTemplate")).getFolderContent("adf1");
		return ((MIRDiModel) reader.loadModel((MIRDiDesignContent) factory.getFolderContent("adf1.parameters"))).getParameterDefinition(name).getValue();
	}

	/** The "transformation.dataset.column" names a feature reads from, through every map before it. */
	static Set<String> origins(MIRFeature feature) {
		Set<String> origins = new TreeSet<>();
		for (MIRFeatureMap map : feature.getDestinationOfFeatureMaps())
			for (MIRFeature source : map.getSourceFeatures()) {
				// Each origin is named "transformation.dataset.column", for example "[Copy
				// customers] source.input.name"; the recursive call adds the origins of that
				// source as well.
				origins.add(((MIRTransformation) source.getClassifier().getParent()).getName() + "." + source.getClassifier().getName() + "." + source.getName());
				origins.addAll(origins(source));
			}
		return origins;
	}

	static MIRClassifierMap connectionMap(MIRTransformation t) {
		// The classifier map with a non-empty operation holds the read query; orElseThrow fails
		// the test if there is none.
		return t.getClassifierMaps().stream().filter(m -> !m.getOperation().isEmpty()).findFirst().orElseThrow();
	}

	@Test
	void copyActivityReadsTheSqlTableAndWritesTheBlobFile() throws Exception {
		MIRDiModel model = importTemplate("{'name': \"[concat(parameters('factoryName'), '/CopyPipeline')]\", 'type': 'Microsoft.DataFactory/factories/pipelines',"
			+ " 'properties': {'activities': [{'name': 'Copy customers', 'type': 'Copy', 'inputs': [{'referenceName': 'Customers'}],"
			+ " 'outputs': [{'referenceName': 'Csv'}], 'typeProperties': {'source': {'type': 'AzureSqlSource'}, 'sink': {'type': 'DelimitedTextSink'}}}]}}",
			"pipelines/CopyPipeline");
		MIRTransformation reader = model.getTransformation("[Copy customers] source");
		assertEquals("SqlLS", reader.getConnectionName());
		// The source query is the schema and table of the Customers dataset, each in double
		// quotes.
		assertEquals("\"dbo\".\"Customers\"", connectionMap(reader).getOperation());
		MIRTransformation writer = model.getTransformation("[Copy customers] sink");
		// The blob file is placed under a blob storage URL with the linked service name, then
		// container, folder and file name.
		assertEquals("https://blob.core.windows.net@BlobLS/out/export/customers.csv", writer.getConnectionName());
		MIRConnectionDataSet file = ((MIRConnectedTransformation) writer).getConnectionDataSets().first();
		// The file's name column must trace back to the name column read by the source step.
		assertTrue(origins(file.getFeature("name")).contains("[Copy customers] source.input.name"), origins(file.getFeature("name")).toString());
	}

	/** A dataset that hands a value to a parameter of its linked service. */
	@Test
	void copyActivityReadsADatasetWhoseLinkedServiceTakesAParameter() throws Exception {
		MIRDiModel model = importTemplate("{'name': \"[concat(parameters('factoryName'), '/Orders')]\", 'type': 'Microsoft.DataFactory/factories/datasets',"
			+ " 'properties': {'linkedServiceName': {'referenceName': 'SqlLS', 'parameters': {'dbName': 'sales'}}, 'type': 'AzureSqlTable',"
			+ " 'schema': [{'name': 'id', 'type': 'int'}], 'typeProperties': {'schema': 'dbo', 'table': 'Orders'}}},"
			+ "{'name': \"[concat(parameters('factoryName'), '/CopyOrders')]\", 'type': 'Microsoft.DataFactory/factories/pipelines',"
			+ " 'properties': {'activities': [{'name': 'Copy orders', 'type': 'Copy', 'inputs': [{'referenceName': 'Orders'}],"
			+ " 'outputs': [{'referenceName': 'Csv'}], 'typeProperties': {'source': {'type': 'AzureSqlSource'}, 'sink': {'type': 'DelimitedTextSink'}}}]}}",
			"pipelines/CopyOrders");
		// The dataset's value for dbName must not change the expected query, which is still built
		// from schema and table.
		assertEquals("\"dbo\".\"Orders\"", connectionMap(model.getTransformation("[Copy orders] source")).getOperation());
	}

	/** A data lake file dataset is located under the url of its linked service. */
	@Test
	void copyActivityWritesTheLakeFileUnderItsLinkedServiceUrl() throws Exception {
		MIRDiModel model = importTemplate("{'name': \"[concat(parameters('factoryName'), '/LakeLS')]\", 'type': 'Microsoft.DataFactory/factories/linkedServices',"
			+ " 'properties': {'type': 'AzureBlobFS', 'typeProperties': {'url': 'https://acct1.dfs.core.windows.net/'}}},"
			+ "{'name': \"[concat(parameters('factoryName'), '/LakeFile')]\", 'type': 'Microsoft.DataFactory/factories/datasets',"
			+ " 'properties': {'linkedServiceName': {'referenceName': 'LakeLS'}, 'type': 'AzureBlobFSFile', 'typeProperties': {'folderPath': 'fs1/export', 'fileName': 'customers.csv'}}},"
			+ "{'name': \"[concat(parameters('factoryName'), '/CopyLake')]\", 'type': 'Microsoft.DataFactory/factories/pipelines',"
			+ " 'properties': {'activities': [{'name': 'Copy lake', 'type': 'Copy', 'inputs': [{'referenceName': 'Customers'}],"
			+ " 'outputs': [{'referenceName': 'LakeFile'}], 'typeProperties': {'source': {'type': 'AzureSqlSource'}, 'sink': {'type': 'AzureBlobFSSink'}}}]}}",
			"pipelines/CopyLake");
		// The file path is appended to the url of the linked service, which already ends with a
		// slash.
		assertEquals("https://acct1.dfs.core.windows.net/fs1/export/customers.csv", model.getTransformation("[Copy lake] sink").getConnectionName());
	}

	@Test
	void factoryParameterFileGivesTheRuntimeParameters() throws Exception {
		assertEquals("west", factoryParameter("region"));
	}

	@Test
	void overrideInTheOptionsReplacesTheValueOfTheParameterFile() throws Exception {
		// The override passed in the options takes the place of "west" from the parameter file.
		assertEquals("east", factoryParameter("region", "-internal.parameter.overwrite", "region=east"));
	}

	@Test
	void dataflowScriptFiltersDerivesAndMapsTheSinkColumns() throws Exception {
		// The script lines list the sink before the filter and the derive it reads from, so the
		// steps must be linked by name rather than by order. mapColumn writes upper_name to the
		// sink's name column.
		MIRDiModel model = importTemplate("{'name': \"[concat(parameters('factoryName'), '/DF1')]\", 'type': 'Microsoft.DataFactory/factories/dataflows',"
			+ " 'properties': {'type': 'MappingDataFlow', 'typeProperties': {'sources': [{'dataset': {'referenceName': 'Customers'}, 'name': 'src'}],"
			+ " 'sinks': [{'dataset': {'referenceName': 'Csv'}, 'name': 'snk'}], 'scriptLines': ['source(output(', 'id as integer,', 'name as string', '),',"
			+ " 'allowSchemaDrift: true) ~> src', 'drv sink(mapColumn(', 'id,', 'name = upper_name', ')) ~> snk', 'src filter(id > 5) ~> flt',"
			+ " 'flt derive(upper_name = upper(name)) ~> drv']}}}", "dataflows/DF1");
		MIRTransformation filter = model.getTransformation("flt");
		// The first non-empty feature map operation in the filter step is expected to be the
		// filter condition.
		assertEquals("id > 5", filter.getClassifierMaps().stream().flatMap(m -> m.getFeatureMaps().stream())
			.map(MIRFeatureMap::getOperation).filter(o -> !o.isEmpty()).findFirst().orElseThrow());
		MIRConnectionDataSet file = ((MIRConnectedTransformation) model.getTransformation("snk")).getConnectionDataSets().first();
		// name comes from upper_name, which comes from the source's name, so both must appear
		// among its origins.
		assertTrue(origins(file.getFeature("name")).containsAll(Set.of("drv.drv.upper_name", "src.input.name")), origins(file.getFeature("name")).toString());
		// id is mapped straight through, so the derived column must not be among its origins.
		assertFalse(origins(file.getFeature("id")).contains("drv.drv.upper_name"));
	}

	@Test
	void folderWithoutArmTemplateFailsTheImport() throws Exception {
		File out = dir.resolve("out/model.xml").toFile();
		// The folder exists but holds no arm_template.json.
		String log = run(Files.createDirectories(dir.resolve("empty")), out);
		assertTrue(log.contains("MBI_ADF_F0007") && log.contains("can not be read"), log);
		// A failed import is expected to leave no model file.
		assertFalse(out.exists());
	}
}
