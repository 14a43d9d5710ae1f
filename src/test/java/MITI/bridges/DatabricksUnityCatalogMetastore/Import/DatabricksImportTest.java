/*
 * Tests two metadata imports against a local HTTPS server that answers each REST path and query
 * from a fixed map of JSON bodies and records every request it gets. The key pair and TLS context
 * are made once per class. setup gives each test a fresh server, a setup whose data directory is
 * under the test's temporary folder, and a default socket factory that trusts the local key. stop
 * puts those process-wide settings back. importModel runs a bridge and keeps its reader, which
 * load then uses to open a folder content found by at. The answers map is copied per test, so a
 * test can remove an entry to make one call fail.
 */
package MITI.bridges.DatabricksUnityCatalogMetastore.Import;

import static MITI.bridges.jdbc4.Import.database.LocalDatabases.options;
import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.spark.Import.MIRSparkServerImport;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.BufferedLogEventHandler;
import MITI.util.log.LogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.LocalTls;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Databricks Unity Catalog import and the Databricks workspace import (the Spark server import)
 * against a stand-in of the REST calls they make, served over HTTPS on this machine with a key pair
 * made by keytool for the test, which the JVM's HTTPS connections trust while a test runs.
 */
class DatabricksImportTest {
	/**
	 * Static so the key files last for the whole class, like the static context keyPair builds
	 * from them once.
	 */
	@TempDir
	static Path keys;
	/**
	 * Used by the server to present its key and, through the default socket factory, by the HTTPS
	 * clients of the bridges under test.
	 */
	static SSLContext tls;
	@TempDir
	Path dir;
	HttpsServer server;
	/**
	 * Path plus query of each request in arrival order; the server's handler adds to it and a test
	 * reads it once an import has returned.
	 */
	final List<String> requests = new ArrayList<>();
	/**
	 * ANSWERS is static, so it is set when the class loads, before any instance builds this copy;
	 * removing an entry here only affects the current test.
	 */
	final Map<String, String> answers = new HashMap<>(ANSWERS);
	/**
	 * The saved setup, socket factory and case sensitivity flag are put back by stop so that later
	 * tests start from the same process-wide state.
	 */
	MIRSetup saved;
	SSLSocketFactory savedFactory;
	boolean savedCaseSensitive;
	/**
	 * Set by importModel; load reads through it, so load only works after an import in the same
	 * test.
	 */
	MIRMixManager reader;

	/**
	 * Keys must equal the path and query exactly as the handler rebuilds them, including parameter
	 * order. The first tables page of main.web carries next_page_token p2, so the view daily is
	 * only seen if the import asks again with page_token=p2. The system catalog and
	 * information_schema have no entry, so requests for them get 404.
	 */
	static final Map<String, String> ANSWERS = Map.ofEntries(
			Map.entry("/api/2.1/unity-catalog/catalogs", "{'catalogs': [{'name': 'main'}, {'name': 'system'}, {'name': 'lab'}]}"),
			Map.entry("/api/2.0/unity-catalog/schemas?catalog_name=main", "{'schemas': [{'name': 'web', 'comment': 'site data'}, {'name': 'information_schema'}]}"),
			Map.entry("/api/2.1/unity-catalog/tables?catalog_name=main&schema_name=web&max_results=1000", "{'next_page_token': 'p2', 'tables': [{'name': 'events',"
					+ " 'schema_name': 'web', 'table_type': 'MANAGED', 'columns': [{'name': 'id', 'type_name': 'LONG', 'nullable': false},"
					+ " {'name': 'code', 'type_name': 'SHORT'}, {'name': 'flag', 'type_name': 'BYTE'},"
					+ " {'name': 'price', 'type_name': 'DECIMAL', 'type_text': 'decimal(10,2)', 'type_precision': 10, 'type_scale': 2}]}]}"),
			Map.entry("/api/2.1/unity-catalog/tables?catalog_name=main&schema_name=web&page_token=p2&max_results=1000", "{'tables': [{'name': 'daily',"
					+ " 'schema_name': 'web', 'table_type': 'VIEW', 'view_definition': 'SELECT code FROM events', 'columns': [{'name': 'code', 'type_name': 'SHORT'}]}]}"),
			Map.entry("/api/2.1/unity-catalog/functions?catalog_name=main&schema_name=web", "{'functions': [{'name': 'net', 'schema_name': 'web',"
					+ " 'input_params': {'parameters': [{'name': 'price', 'type_name': 'DOUBLE'}]}},"
					+ " {'name': 'gross', 'schema_name': 'web', 'input_params': {'parameters': [{'name': 'price', 'type_name': 'DOUBLE'}]}}]}"),
			Map.entry("/api/2.0/unity-catalog/schemas?catalog_name=lab", "{'schemas': [{'name': 'tmp'}]}"),
			Map.entry("/api/2.1/unity-catalog/tables?catalog_name=lab&schema_name=tmp&max_results=1000", "{'tables': [{'name': 't', 'schema_name': 'tmp'},"
					+ " {'name': 't_old', 'schema_name': 'tmp'}]}"),
			Map.entry("/api/2.1/unity-catalog/functions?catalog_name=lab&schema_name=tmp", "{}"),
			Map.entry("/api/2.0/workspace/list?path=/", "{'objects': [{'path': '/Users', 'object_type': 'DIRECTORY', 'object_id': 1},"
					+ " {'path': '/Shared', 'object_type': 'DIRECTORY', 'object_id': 2}]}"),
			Map.entry("/api/2.0/workspace/list?path=/Users", "{'objects': [{'path': '/Users/ann@acme.com', 'object_type': 'DIRECTORY', 'object_id': 3},"
					+ " {'path': '/Users/bob@acme.com', 'object_type': 'DIRECTORY', 'object_id': 4}]}"),
			Map.entry("/api/2.0/workspace/list?path=/Users/ann@acme.com", "{'objects': [{'path': '/Users/ann@acme.com/sales_job', 'object_type': 'NOTEBOOK',"
					+ " 'language': 'PYTHON', 'object_id': 5}]}"),
			Map.entry("/api/2.0/workspace/list?path=/Users/bob@acme.com", "{}"),
			Map.entry("/api/2.0/workspace/list?path=/Shared", "{'objects': [{'path': '/Shared/churn_runs', 'object_type': 'MLFLOW_EXPERIMENT', 'object_id': 6}]}"),
			Map.entry("/api/2.0/mlflow/databricks/registered-models/list", "{'registered_models': [{'name': 'churn', 'id': 'm1', 'description': 'churn model',"
					+ " 'creation_timestamp': 1700000000000, 'last_updated_timestamp': 1700000100000}]}"),
			Map.entry("/api/2.0/workspace/export?direct_download=true&path=/Users/ann@acme.com/sales_job", """
					# Databricks notebook source
					from pyspark.sql import SparkSession
					from pyspark.sql import functions as F
					spark = SparkSession.builder.getOrCreate()
					orders = spark.read.format('csv').schema('order_id INT, price DOUBLE, qty INT').load('/data/in/orders.csv')
					# COMMAND ----------
					enriched = orders.withColumn('amount', F.col('price') * F.col('qty'))
					"""));

	@BeforeAll
	static void keyPair() throws Exception {
		tls = LocalTls.context(keys);
	}

	@BeforeEach
	void setup() throws Exception {
		saved = MIRSetup.getDefault();
		// Keeps the home directory of the saved setup but moves the data directory into the test's
		// temporary folder.
		MIRSetup.setDefault(new MIRSetup(saved.getHomeDirectory(), dir.resolve("data").toFile()));
		savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		// Lets HttpsURLConnection accept the server's key for the length of the test.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		// Only read here; an import may change the flag, and stop restores this value.
		savedCaseSensitive = MIRObjectCollections.__getSdkCaseSensitive();
		// Port 0 lets the system pick a free port; tests read it back through
		// getAddress().getPort().
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		// Basic credentials with user "token" and password "tok"; the handler also accepts the
		// bearer form of the same token.
		String basic = "Basic " + Base64.getEncoder().encodeToString("token:tok".getBytes(StandardCharsets.UTF_8));
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			String request = exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query);
			requests.add(request);
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			// A wrong or missing Authorization header, or a path not in answers, leaves body null,
			// which gives a 404.
			String body = basic.equals(auth) || "Bearer tok".equals(auth) ? answers.get(request) : null;
			// A body starting with "{" has its single quotes turned into double quotes to make
			// JSON; the exported notebook starts with "#" and goes out unchanged. A null body
			// sends a NOT_FOUND error object.
			byte[] bytes = (body == null ? "{\"error_code\": \"NOT_FOUND\"}" : body.startsWith("{") ? body.replace('\'', '"') : body).getBytes(StandardCharsets.UTF_8);
			// The length of the body is known, so it is sent as the fixed content length.
			exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
		HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
		MIRObjectCollections.__setSdkCaseSensitive(savedCaseSensitive);
		MIRSetup.setDefault(saved);
	}

	/** Runs the import as JavaBridge does, into a model file under "out", and reads it back. */
	MIRDirectoryStructureModel importModel(MultiModelImport bridge, BridgeOptions options, String out) throws Exception {
		// Each call writes MultiModel.xml into its own subfolder named by out, so two imports in
		// one test do not overwrite each other.
		ImportedModel imported = ImportedModel.run(bridge, options, Files.createDirectories(dir.resolve(out)).resolve("MultiModel.xml").toFile());
		reader = imported.reader();
		return imported.model();
	}

	<T> T load(MIRFolderContent content) throws Exception {
		// The cast is unchecked: the type the caller assigns to decides it, and a wrong type fails
		// with ClassCastException at the caller.
		@SuppressWarnings("unchecked")
		T model = (T) reader.loadModel((MIRContent) content);
		return model;
	}

	static MIRFolderContent at(MIRDirectoryStructureModel model, String path) {
		// The first name is looked up at the root and each later one inside the previous folder,
		// so every segment but the last must be a folder. For example "main/main" finds the
		// catalog folder main and then the content main inside it.
		String[] names = path.split("/");
		MIRFolderContent content = model.getFolderContent(names[0]);
		for (int i = 1; i < names.length; i++)
			content = ((MIRFolder) content).getFolderContent(names[i]);
		return content;
	}

	@Test
	void unityCatalogImportsEachCatalogsTablesViewsAndFunctions() throws Exception {
		// The Table filter "NOT t_old" only shows its effect in lab.tmp, the schema that lists a
		// table named t_old.
		MIRDirectoryStructureModel server = importModel(new MIRUnityCatalogImport(), options("Server URL", "localhost:" + this.server.getAddress().getPort(),
				"Personal access token", "tok", "Table", "NOT t_old"), "out");
		// the system catalog and information schema are left out (the stand-in does not answer for them)
		assertEquals(Set.of("main", "lab"), names(server.getFolderContents()));
		MIRStoreModel main = load(at(server, "main/main"));
		MIRDataPackage web = main.getDataPackage("web");
		assertEquals("site data", web.getDescription());
		MIRClass events = (MIRClass) web.getNamespaceElement("events");
		// LONG is expected to map to SQL_BIGINT, SHORT to SQL_SMALLINT and BYTE to SQL_TINYINT.
		assertEquals("SQL_BIGINT", events.getFeature("id").getType().getDataType());
		// Only id has nullable false, so it is the only column checked to be required.
		assertFalse(events.getFeature("id").getOptional());
		assertEquals("SQL_SMALLINT", events.getFeature("code").getType().getDataType());
		assertEquals("SQL_TINYINT", events.getFeature("flag").getType().getDataType());
		// The precision 10 of decimal(10,2) becomes the type's length and 2 its scale.
		assertEquals(List.of("SQL_DECIMAL", 10, 2), List.of(events.getFeature("price").getType().getDataType(), events.getFeature("price").getType().getLength(),
				events.getFeature("price").getType().getScale()));
		// the view comes on the second page of tables
		assertEquals("SELECT code FROM events", ((MIRSQLViewEntity) web.getNamespaceElement("daily")).getViewStatement());
		// each argument's type is one of the model's types
		for (String function : new String[] { "net", "gross" })
			assertSame(main, ((MIRStoredProcedure) web.getNamespaceElement(function)).getArgument("price").getType().getModel(), function);
		MIRStoreModel lab = load(at(server, "lab/lab"));
		// t is kept and t_old is dropped by the Table filter.
		assertEquals(Set.of("t"), names(lab.getDataPackage("tmp").getNamespaceElements()));
	}

	@Test
	void unityCatalogThatCannotBeListedIsReportedAndLeftOut() throws Exception {
		// The schemas request for lab now gets a 404, so that catalog cannot be listed.
		answers.remove("/api/2.0/unity-catalog/schemas?catalog_name=lab");
		BufferedLogEventHandler events = new BufferedLogEventHandler();
		// Logs go to a buffer for the assertion below; the finally block clears the logger so that
		// later tests do not write into it.
		MIRLogger.setLogger(new MIRLogger(new LogEventHandler[] { events }));
		try {
			MIRDirectoryStructureModel server = importModel(new MIRUnityCatalogImport(), options("Server URL", "localhost:" + this.server.getAddress().getPort(),
					"Personal access token", "tok"), "out");
			assertEquals(Set.of("main"), names(server.getFolderContents()));
			// The test passes only if an ERROR level event names "catalog lab"; on failure, all
			// events are printed.
			assertTrue(events.getEvents().stream().anyMatch(e -> e.getLevel() == MessageLevel.ERROR.ordinal() && e.getText().contains("catalog lab")),
					events.getEvents().toString());
		} finally {
			MIRLogger.clear();
		}
	}

	static Set<String> names(Iterable<? extends MIRElement> elements) {
		// A TreeSet makes the comparison ignore order and collapses repeated names.
		Set<String> names = new TreeSet<>();
		elements.forEach(e -> names.add(e.getName()));
		return names;
	}

	/** The notebook of the workspace with its lineage, and the registered model. */
	void checkWorkspace(MIRDirectoryStructureModel workspace) throws Exception {
		MIRDiModel notebook = load(at(workspace, "Users/ann@acme.com/sales_job"));
		// The notebook source has one read and one withColumn, and these are expected as the two
		// transformations.
		assertEquals(Set.of("Load", "WithColumn"), names(notebook.getTransformations()));
		assertNotNull(notebook.getTransformation("WithColumn").getOutputTransformationDataSet().getFeature("amount"));
		MIRFolderContent model = workspace.getFolderContent("churn");
		// creation_timestamp is passed on as milliseconds without change.
		assertEquals(List.of("MLFLOW_MODEL", "churn model", 1700000000000L), List.of(model.getNativeType(), model.getDescription(), model.getCreationTime().getTime()));
	}

	@Test
	void workspaceImportsNotebooksExperimentsAndModels() throws Exception {
		// Instance is given here as a full URL with a trailing slash; the backup test gives only
		// host and port.
		MIRDirectoryStructureModel workspace = importModel(new MIRSparkServerImport(), options("Instance", "https://localhost:" + server.getAddress().getPort() + "/",
				"Token", "tok"), "out");
		checkWorkspace(workspace);
		assertEquals("MLFLOW_EXPERIMENT", at(workspace, "Shared/churn_runs").getNativeType());
		// The other user's folder lists nothing but is still expected as a folder.
		assertNotNull(at(workspace, "Users/bob@acme.com"));
	}

	@Test
	void workspaceOfAUserRestoresFromItsBackupWithoutTheServer() throws Exception {
		String backup = dir.resolve("backup").toString();
		// An array, so that index 7, the value of Miscellaneous, can be switched to a restore
		// before the second run.
		String[] options = { "Instance", "localhost:" + server.getAddress().getPort(), "Token", "tok", "User", "ann@acme.com", "Miscellaneous", "-backup " + backup };
		importModel(new MIRSparkServerImport(), options(options), "backed-up");
		// The number of requests after the backup run; the restore must not add to it.
		int asked = requests.size();
		options[7] = "-restore " + backup;
		MIRDirectoryStructureModel workspace = importModel(new MIRSparkServerImport(), options(options), "restored");
		// An equal count shows the restore read only the backup directory and made no request to
		// the server.
		assertEquals(asked, requests.size());
		checkWorkspace(workspace);
		// only that user's folder is read
		assertEquals(Set.of("ann@acme.com"), names(((MIRFolder) workspace.getFolderContent("Users")).getFolderContents()));
	}
}
