/*
 * Runs the dbt Cloud import bridge against an in-process HttpServer, then checks the model it
 * builds, account browsing and how a rejected token is reported. The server answers the account,
 * environment, project, job, run and manifest endpoints. Each test calls options(), which starts
 * the server through start(). setup() sends data files to a temporary folder, and stop() restores
 * MIRSetup and the SDK's case sensitivity.
 */
package MITI.bridges.DbtCloudApi.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.bridges.DbtFile.Import.DbtFileImportTest;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.mix.MIRMixManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The dbt Cloud import against a stand-in of its REST API on this machine (an account with two
 * projects, their jobs and the manifests of their last successful runs): the manifests go to the dbt
 * file bridge, run by the program's launcher (bin/MIMB.sh) as the bridge does.
 */
class DbtCloudApiImportTest {
	@TempDir
	Path dir;
	/**
	 * Set in start(); stop() dereferences it, and every test here reaches start() through
	 * options().
	 */
	HttpServer server;
	MIRSetup saved;
	/**
	 * Read when JUnit creates the instance, which by default happens once per test method, before
	 * that test runs.
	 */
	boolean savedCaseSensitive = MIRObjectCollections.__getSdkCaseSensitive();
	/** The accounts the stand-in lists. */
	String accounts = "[{\"id\": 7, \"name\": \"Acme\", \"locked\": false}]";

	@BeforeEach
	void setup() {
		saved = MIRSetup.getDefault();
		// Keeps the real home, where the launcher and conf live, but puts data files under the
		// temporary folder.
		MIRSetup.setDefault(new MIRSetup(saved.getHomeDirectory(), dir.resolve("data").toFile()));
	}

	@AfterEach
	void stop() {
		server.stop(0);
		MIRSetup.setDefault(saved);
		// the bridge makes the model SDK case sensitive for the whole JVM
		MIRObjectCollections.__setSdkCaseSensitive(savedCaseSensitive);
	}

	String start() throws Exception {
		byte[] manifest;
		try (InputStream in = getClass().getResourceAsStream("/dbt/shop/target/manifest.json")) {
			manifest = in.readAllBytes();
		}
		// Port 0 lets the system choose a free port; start() reads it back to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/v2/accounts/", exchange -> {
			String path = exchange.getRequestURI().getPath().substring("/api/v2/accounts/".length());
			// String.valueOf turns a missing query into "null", so the replaceAll and contains
			// calls below never get null.
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			// E.g. "job_definition_id=100&order_by=-id" gives "100". When the parameter is absent
			// the whole query stays, but then it is not used.
			String job = query.replaceAll(".*job_definition_id=(\\d+).*", "$1");
			// Any Authorization header other than the token the passing tests send leaves body
			// null, which gives a 401. Environments 1 and 2 are prod for projects 10 and 20, and 3
			// is dev. A run id is its job id with "1" appended, so job 100 gives run 1001. Only
			// the manifests of runs 1001 and 2001 are served.
			String body = !"Token secret".equals(exchange.getRequestHeaders().getFirst("Authorization")) ? null
					: path.isEmpty() ? "{\"data\": " + accounts + "}"
					: path.equals("7/environments/") ? "{\"data\": [{\"id\": 1, \"name\": \"prod\", \"project_id\": 10},"
							+ " {\"id\": 2, \"name\": \"prod\", \"project_id\": 20}, {\"id\": 3, \"name\": \"dev\", \"project_id\": 10}]}"
					: path.equals("7/projects/") ? "{\"data\": [{\"id\": 10, \"name\": \"shop\"}, {\"id\": 20, \"name\": \"finance\"}]}"
					: path.equals("7/jobs/") ? "{\"data\": [{\"id\": 100, \"name\": \"nightly\", \"environment_id\": 1, \"project_id\": 10},"
							+ " {\"id\": 200, \"name\": \"daily\", \"environment_id\": 2, \"project_id\": 20},"
							+ " {\"id\": 300, \"name\": \"scratch\", \"environment_id\": 3, \"project_id\": 10}]}"
					: path.equals("7/runs/") ? "{\"data\": [{\"id\": " + (query.contains("job_definition_id") ? job + "1" : "1") + "}]}"
					: path.matches("7/runs/(100|200)1/artifacts/manifest.json") ? "" : null;
			// An empty body marks a manifest request. A null body sends the error JSON whose
			// user_message the wrong-token test looks for.
			byte[] bytes = body == null ? "{\"status\": {\"code\": 401, \"user_message\": \"Invalid token provided.\"}}".getBytes(StandardCharsets.UTF_8)
					: body.isEmpty() ? manifest : body.getBytes(StandardCharsets.UTF_8);
			// The declared length must equal the bytes written; close() completes the exchange.
			exchange.sendResponseHeaders(body == null ? 401 : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	BridgeOptions options(String key) throws Exception {
		BridgeOptions options = new BridgeOptions();
		options.addOption("URL", start());
		options.addOption("Key", key);
		options.addOption("Account", "Acme");
		// "prod" selects environments 1 and 2, so jobs 100 and 200 but not 300.
		options.addOption("Environment", "prod");
		return options;
	}

	@Test
	void importsTheJobsManifestsOfEachProject() throws Exception {
		ImportedModel imported = ImportedModel.run(new DbtCloudApiImport(), options("secret"), Files.createDirectories(dir.resolve("out")).resolve("MultiModel.xml").toFile());
		MIRMixManager reader = imported.reader();
		MIRDirectoryStructureModel model = imported.model();
		assertEquals("Acme@prod", model.getName());
		// a folder per project of the environment, a folder per job in it (not the dev job)
		for (String project : new String[] { "shop/nightly", "finance/daily" }) {
			// "shop/nightly" is split into a project folder, then the job folder inside it.
			MIRFolder job = (MIRFolder) ((MIRFolder) model.getFolderContent(project.split("/")[0])).getFolderContent(project.split("/")[1]);
			MIRDiModel mart = (MIRDiModel) reader.loadModel((MIRContent) ((MIRFolder) job.getFolderContent("marts")).getFolderContent("customer_orders.sql"));
			// Both jobs get the same manifest, so the expected lineage is the same for each. The
			// project is the failure message.
			assertEquals(Map.of("marts.customer_orders.customer_name", Set.of("raw.customers.name"),
					"marts.customer_orders.total_amount", Set.of("staging.stg_orders.amount")), DbtFileImportTest.lineage(mart), project);
		}
		// Only two project folders, because the dev job adds none.
		assertEquals(2, model.getFolderContents().size());
	}

	@Test
	void browsingListsAnAccountWhoseNameBeginsAnother() throws Exception {
		// The first name begins with the second, and browsing must still list both accounts.
		accounts = "[{\"id\": 7, \"name\": \"Acme Corp\", \"locked\": false}, {\"id\": 8, \"name\": \"Acme\", \"locked\": false}]";
		MIRDirectoryStructureModel model = new DbtCloudApiImport().browse("Account", options("secret"));
		assertEquals(Set.of("Acme Corp", "Acme"), model.getFolderContents().stream().map(c -> c.getName()).collect(Collectors.toSet()));
	}

	@Test
	void wrongTokenIsReported() throws Exception {
		File file = Files.createDirectories(dir.resolve("out")).resolve("MultiModel.xml").toFile();
		// With the wrong token every request gets the 401 JSON, and the exception must carry its
		// user_message.
		MIRException e = assertThrows(MIRException.class, () -> new DbtCloudApiImport().run(options("wrong"), new MIRMixManager(file)));
		assertTrue(e.getMessage().contains("Invalid token provided."), e.getMessage());
	}
}
