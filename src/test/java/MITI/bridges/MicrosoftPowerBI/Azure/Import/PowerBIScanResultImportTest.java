package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PowerBIScanResultImportTest {
	@TempDir
	Path dir;

	/**
	 * Written with single quotes for legibility; they become double quotes before the file is
	 * written.
	 */
	static final String ENVIRONMENTS = "{'environments':[{'cloudName':'GlobalCloud','services':["
			+ "{'name':'powerbi-backend','endpoint':'https://backend.invalid','resourceId':'x'},"
			+ "{'name':'powerbi-frontend','endpoint':'https://frontend.invalid','resourceId':''}]}]}";
	/**
	 * Backticks become \" when written, so the M expression's string literals stay escaped inside
	 * the JSON string: `dbhost` is read back as "dbhost".
	 */
	static final String SCAN = "{'workspaces':[{'id':'ws1','name':'Sales Workspace',"
			+ "'reports':[{'id':'r1','name':'Sales Report','reportType':'PowerBIReport','datasetId':'d1'}],"
			+ "'datasets':[{'id':'d1','name':'Sales','tables':[{'name':'Orders',"
			+ "'columns':[{'name':'Region','dataType':'String'},{'name':'Amount','dataType':'Double'}],"
			+ "'measures':[{'name':'Total','expression':'SUM(Orders[Amount])'}],"
			+ "'source':[{'expression':'let Source = Sql.Database(`dbhost`, `shop`), Orders = Source{[Schema=`dbo`,Item=`Orders`]}[Data] in Orders'}]}],"
			+ "'datasourceUsages':[{'datasourceInstanceId':'ds1'}]}]}],"
			+ "'datasourceInstances':[{'datasourceType':'Sql','connectionDetails':{'server':'dbhost','database':'shop'},'datasourceId':'ds1'}]}";

	@Test
	void importsWorkspaceFromScanResultFileWithoutTheService() throws Exception {
		Path offline = Files.createDirectories(dir.resolve("offline"));
		Files.writeString(offline.resolve("AzureEnvironments.json"), ENVIRONMENTS.replace('\'', '"'));
		Path scan = Files.writeString(dir.resolve("scan.json"), SCAN.replace('\'', '"').replace("`", "\\\""));
		BridgeOptions options = new BridgeOptions();
		options.addOption("Offline metadata directory", offline.toString());
		// The scan result comes from the file passed in Miscellaneous and the environments from
		// the offline directory; the endpoints use the reserved .invalid domain, so no call to the
		// service can succeed.
		options.addOption("Miscellaneous", "-scanResult " + scan);
		ImportedModel imported = ImportedModel.run(new MIRMicrosoftPowerBIImport(), options, dir.resolve("model.xml").toFile());
		MIRMixManager reader = imported.reader();
		MIRDirectoryStructureModel model = imported.model();
		MIRFolder workspace = (MIRFolder) model.getFolderContent("Sales Workspace");
		MIRContent dataset = (MIRContent) ((MIRFolder) workspace.getFolderContent("Datasets")).getFolderContent("Sales");
		assertNotNull(((MIRFolder) workspace.getFolderContent("Reports")).getFolderContent("Sales Report"));

		// the dataset's table with its columns and measure, read from the M source of the database table
		MIRStoreModel datasetModel = (MIRStoreModel) reader.loadModel(dataset);
		MIRClassifier orders = (MIRClassifier) new ObjectCollector(new short[] { 87 }).collect(datasetModel).iterator().next();
		assertEquals("Orders", orders.getName());
		Set<String> features = new TreeSet<>();
		for (MIRFeature f : orders.getFeatures()) features.add(f.getName());
		// The measure Total counts among the table's features next to the two columns.
		assertEquals(Set.of("Amount", "Region", "Total"), features);
		// The database store is named from the datasource's server and database joined by "#".
		assertEquals("dbhost#shop", model.getConnectionStoreContents().first().getName());
	}
}
