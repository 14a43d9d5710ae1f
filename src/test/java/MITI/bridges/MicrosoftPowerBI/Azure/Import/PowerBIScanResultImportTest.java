/*
 * Tests the Power BI import in two ways, with no real service reached. The first test writes a
 * cloud environment list into an offline metadata directory and a saved scan result to a file,
 * then imports from them and checks the workspace, dataset, report and connection it builds. The
 * second test starts its own HTTPS token endpoint that hands out tokens valid for one second and
 * checks that the client asks for a new one after expiry. The default socket factory is swapped
 * only for that test and restored in finally.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.MicrosoftPowerBI.Azure.Environment.CloudEnvironment;
import MITI.bridges.MicrosoftPowerBI.Azure.Environment.CloudService;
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
import MITI.util.LocalTls;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PowerBIScanResultImportTest {
	@TempDir
	Path dir;

	/**
	 * The .invalid domain is reserved and never resolves, so the import cannot reach these
	 * endpoints and has to work from the files.
	 */
	static final String ENVIRONMENTS = "{'environments':[{'cloudName':'GlobalCloud','services':["
			+ "{'name':'powerbi-backend','endpoint':'https://backend.invalid','resourceId':'x'},"
			+ "{'name':'powerbi-frontend','endpoint':'https://frontend.invalid','resourceId':''}]}]}";
	/**
	 * Written with single quotes, which become double quotes, and backticks, which become escaped
	 * quotes inside the M expression; for example `dbhost` becomes \"dbhost\" within the
	 * expression string.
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
		options.addOption("Miscellaneous", "-scanResult " + scan);
		ImportedModel imported = ImportedModel.run(new MIRMicrosoftPowerBIImport(), options, dir.resolve("model.xml").toFile());
		MIRMixManager reader = imported.reader();
		MIRDirectoryStructureModel model = imported.model();
		MIRFolder workspace = (MIRFolder) model.getFolderContent("Sales Workspace");
		MIRContent dataset = (MIRContent) ((MIRFolder) workspace.getFolderContent("Datasets")).getFolderContent("Sales");
		assertNotNull(((MIRFolder) workspace.getFolderContent("Reports")).getFolderContent("Sales Report"));

		// the dataset's table with its columns and measure, read from the M source of the database table
		MIRStoreModel datasetModel = (MIRStoreModel) reader.loadModel(dataset);
		// Collects elements of the given type code from the dataset model and takes the first; the
		// dataset has only the table Orders.
		MIRClassifier orders = (MIRClassifier) new ObjectCollector(new short[] { 87 }).collect(datasetModel).iterator().next();
		assertEquals("Orders", orders.getName());
		Set<String> features = new TreeSet<>();
		for (MIRFeature f : orders.getFeatures()) features.add(f.getName());
		assertEquals(Set.of("Amount", "Region", "Total"), features);
		// The connection is named by the server and database from connectionDetails, joined with
		// "#".
		assertEquals("dbhost#shop", model.getConnectionStoreContents().first().getName());
	}

	/** The client secret flow asks again for a token that has expired; the token server here gives tokens of one second. */
	@Test
	void clientSecretTokenIsAskedForAgainOnceExpired() throws Exception {
		SSLContext tls = LocalTls.context(dir);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		AtomicInteger tokens = new AtomicInteger();
		server.createContext("/adfs/oauth2/token", exchange -> {
			// Each request gets the next token, t1, t2 and so on, and each is valid for one
			// second.
			byte[] body = ("{\"access_token\":\"t" + tokens.incrementAndGet() + "\",\"token_type\":\"Bearer\",\"expires_in\":1}").getBytes();
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();
		// Set before the client makes its first request so that the token call trusts the local
		// key.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		server.start();
		try {
			String authority = "https://localhost:" + server.getAddress().getPort() + "/adfs/";
			CloudEnvironment environment = new CloudEnvironment();
			// All three services point at the local token endpoint, so any token request the
			// client makes reaches this server.
			environment.setServices(List.of(new CloudService("aad", authority, ""), new CloudService("aad-organizations", authority, ""),
				new CloudService("powerbi-backend", authority, "https://localhost/powerbi")));
			AzureADClient client = new AzureADClient(environment, "", "secret", "client1", "");
			assertEquals("t1", client.getAccessToken());
			// Waits 1.5 seconds, past the one second lifetime of t1, so the next call must fetch
			// t2; a client that kept t1 would fail this check.
			Thread.sleep(1500);
			assertEquals("t2", client.getAccessToken());
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(previous);
			server.stop(0);
		}
	}
}
