/*
 * Checks the library import against a local HTTP server that answers the item-listing and
 * document-download calls behind Basic authentication. The test swaps the global logger for a
 * buffering one and the global `MIRSetup` for a temporary data folder, runs the import with login
 * options, then checks that an error names the missing document bridge and that no folder contents
 * remain. `start()` creates the server for a test and must run before `stop()`, which shuts it
 * down and clears the logger after each test.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.util.log.BufferedLogEventHandler;
import MITI.util.log.LogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral.MessageLevel;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Spotfire library import against a stand-in of the server's REST calls on this machine (the
 * library's items, a document's download); the documents go to the document bridge through the
 * program's launcher (bin/MIMB.sh), which reports that bridge as not installed here.
 */
class TibcoSpotfireServerImportTest {
	/**
	 * Three items linked by `parentId`: a root folder, a subfolder under it, and one document
	 * under the subfolder; the import builds the folder tree from these links.
	 */
	static final String ITEMS = "{\"items\": [{\"id\": \"r\", \"title\": \"Library\", \"type\": \"spotfire.folder\", \"path\": \"/\"},"
			+ " {\"id\": \"f1\", \"title\": \"Sales\", \"type\": \"spotfire.folder\", \"path\": \"/Sales\", \"parentId\": \"r\", \"createdBy\": \"ann\","
			+ " \"created\": \"2024-01-01T10:00:00Z\", \"lastModified\": \"2024-01-02T10:00:00Z\"},"
			+ " {\"id\": \"d1\", \"title\": \"Revenue\", \"type\": \"spotfire.dxp\", \"path\": \"/Sales/Revenue\", \"parentId\": \"f1\", \"createdBy\": \"ann\","
			+ " \"created\": \"2024-01-01T10:00:00Z\", \"modifiedBy\": \"bob\", \"lastModified\": \"2024-01-03T10:00:00Z\", \"description\": \"Revenue by region\"}]}";

	@TempDir
	Path dir;
	/**
	 * Assigned in `start()`; `stop()` uses it with no null check, so every test must call
	 * `start()`.
	 */
	HttpServer server;

	@AfterEach
	void stop() {
		server.stop(0);
		// Cleared so the buffering logger set by a test gets no events from later tests.
		MIRLogger.clear();
	}

	String start() throws Exception {
		// The only header accepted, built from the same user and password the test passes as
		// options.
		String basic = "Basic " + Base64.getEncoder().encodeToString("ann:secret".getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system pick a free port; backlog 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			boolean signedIn = basic.equals(exchange.getRequestHeaders().getFirst("Authorization"));
			// Unauthenticated requests get no body. The items path gets `ITEMS`, and "/library"
			// with exactly the query id=d1 gets the document bytes; anything else gets null.
			String body = !signedIn ? null : path.equals("/api/rest/library/v2/items") ? ITEMS
					: path.equals("/library") && "id=d1".equals(exchange.getRequestURI().getQuery()) ? "PK document" : null;
			byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
			// 200 with a body, 404 for an unknown path when signed in, 401 otherwise; a null body
			// sends "{}", so the declared length is 2.
			exchange.sendResponseHeaders(body != null ? 200 : signedIn ? 404 : 401, bytes.length);
			exchange.getResponseBody().write(bytes);
			// Closing the exchange ends the response, so the client's read returns.
			exchange.close();
		});
		server.start();
		// The actual port comes from the bound address, since port 0 was asked for.
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Test
	void documentsNeedingTheAbsentDocumentBridgeAreReportedByName() throws Exception {
		BufferedLogEventHandler events = new BufferedLogEventHandler();
		// Every event of the run goes to the buffer, where the assertions read it.
		MIRLogger.setLogger(new MIRLogger(new LogEventHandler[] { events }));
		MIRSetup saved = MIRSetup.getDefault();
		// Kept beside the test's other files, and undone in the finally block.
		MIRSetup.setDefault(new MIRSetup(saved.getHomeDirectory(), dir.resolve("data").toFile()));
		try {
			BridgeOptions options = new BridgeOptions();
			// `start()` runs before the options are built, so the URL carries the bound port.
			options.addOption("Server URL", start());
			options.addOption("Login user", "ann");
			options.addOption("Login password", "secret");
			// The output folder is created first; `createDirectories` returns it for resolving the
			// file name.
			MIRDirectoryStructureModel model = ImportedModel.run(new MIRTibcoSpotfireServerImport(), options,
					Files.createDirectories(dir.resolve("out")).resolve("MultiModel.xml").toFile()).model();

			// the launcher named the bridge it lacks, as an error
			assertTrue(events.getEvents().stream().anyMatch(e -> e.getLevel() == MessageLevel.ERROR.ordinal()
					&& e.getText().contains("The bridge TibcoSpotfireDocumentImport is not installed")), events.getEvents().toString());
			// the document the bridge could not convert is dropped, and the folders it emptied with it
			assertEquals(0, model.getFolderContents().size());
		} finally {
			MIRSetup.setDefault(saved);
		}
	}
}
