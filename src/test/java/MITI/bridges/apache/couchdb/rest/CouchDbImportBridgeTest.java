package MITI.bridges.apache.couchdb.rest;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The CouchDB import against a stand-in server on this machine answering the REST calls the importer makes. */
class CouchDbImportBridgeTest {
	@TempDir
	Path dir;
	HttpServer server;

	/**
	 * Two sampled documents, with _id and _rev beside the fields the test expects.
	 */
	static final String DOCS = "{\"docs\": [{\"_id\": \"o1\", \"_rev\": \"1-a\", \"customer\": \"Ann\", \"total\": 12.5},"
			+ " {\"_id\": \"o2\", \"_rev\": \"1-b\", \"customer\": \"Bob\", \"total\": 3}]}";

	@AfterEach
	void stop() {
		server.stop(0);
	}

	String start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Only these paths answer, "/shop/" with its trailing slash. Anything else, such as
			// every call about "private", gets a 404.
			String body = path.equals("/_session") ? "{\"ok\": true}"
					: path.equals("/_all_dbs") ? "[\"private\",\"shop\"]" // "private" answers nothing but 404
					: path.equals("/shop/") ? "{\"db_name\": \"shop\", \"doc_count\": 2}"
					: path.equals("/shop/_design_docs") ? "{\"total_rows\": 0, \"offset\": 0, \"rows\": []}"
					: path.equals("/shop/_all_docs") ? "{\"total_rows\": 2, \"offset\": 0, \"rows\": [{\"id\": \"o1\", \"key\": \"o1\","
							+ " \"value\": {\"rev\": \"1-a\"}}, {\"id\": \"o2\", \"key\": \"o2\", \"value\": {\"rev\": \"1-b\"}}]}"
					: path.equals("/shop/_find") ? DOCS : null;
			if (path.equals("/_session")) {
				// The session answer sets the cookie that later requests carry.
				exchange.getResponseHeaders().add("Set-Cookie", "AuthSession=token1; Path=/");
			}
			byte[] bytes = (body == null ? "{\"error\": \"not_found\"}" : body).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		// The URL ends in / so that paths are added after it.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@Test
	void importsSampledDocumentsOfEachDatabase() throws Exception {
		importsShop("shop");
	}

	@Test
	void aDatabaseThatCannotBeReadLeavesTheNextOnesToImport() throws Exception {
		// Databases are listed separated by semicolons. The 404s for "private" must not stop shop
		// from being imported.
		importsShop("private;shop"); // the set of databases yields "private" first
	}

	void importsShop(String databaseList) throws Exception {
		BridgeOptions options = new BridgeOptions();
		options.addOption("URL", start());
		options.addOption("User", "admin");
		options.addOption("Password", "secret");
		options.addOption("Database", databaseList);
		// -nodate is passed to the import.
		options.addOption("Miscellaneous", "-nodate");
		ImportedModel imported = ImportedModel.run(new CouchDbImportBridge(), options, dir.resolve("model.xml").toFile());
		MIRMixManager reader = imported.reader();
		MIRDirectoryStructureModel model = imported.model();
		MIRFolder databases = (MIRFolder) model.getFolderContent("Databases");
		MIRStoreModel shop = (MIRStoreModel) reader.loadModel((MIRContent) databases.getFolderContent("shop"));
		Set<String> columns = new TreeSet<>();
		// The documents' class is the first element of the first design package.
		MIRClass documents = (MIRClass) shop.getDesignPackages().first().getNamespaceElements().first();
		for (MIRFeature f : documents.getFeatures()) {
			columns.add(f.getName());
		}
		// ids and revisions are filtered out of the sampled documents
		assertEquals(Set.of("customer", "total"), columns);
	}
}
