/*
 * Runs the BI web catalog import against an HttpServer on a loopback port that answers SOAP calls
 * from the CATALOG map. start() takes the operation name from the first <v:NAME element of the
 * request body and the path from <v:path>, then wraps the answer in a SOAP envelope. A logon whose
 * body contains >bad< gets a fault with status 500. options() calls start(), so each test that
 * builds options gets its own running server, which stop() ends after the test. The tests cover
 * the browsed folder tree, test mode on selected paths, and a rejected logon.
 */
package MITI.bridges.oracle.biee.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.mix.MIRMixManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Browsing the web catalog against a stand-in of the BI server's SOAP services on this machine. */
class MIROracleBIEEImportTest {
	@TempDir
	Path dir;
	/**
	 * Set by start(), which runs through options(). Each test here calls options(), so stop()
	 * always has a server to stop.
	 */
	HttpServer server;

	/**
	 * Builds one itemInfo entry. Only path, type, caption and signature vary; both timestamps are
	 * the same for all items.
	 */
	static String item(String path, String caption, String type, String signature) {
		return "<w:itemInfo><w:path>" + path + "</w:path><w:type>" + type + "</w:type><w:caption>" + caption + "</w:caption><w:signature>"
				+ signature + "</w:signature><w:lastModified>2024-05-01T10:00:00Z</w:lastModified><w:created>2024-04-01T10:00:00Z</w:created></w:itemInfo>";
	}

	/**
	 * Sub-items by catalog path. /shared/Old has none. /shared/Sales/_portal holds two objects
	 * whose signatures the browse test relies on to make its folder a Dashboard and Overview a
	 * Dashboard Page.
	 */
	static final Map<String, String> CATALOG = Map.of("/", item("/shared", "Shared Folders", "Folder", ""),
			"/shared", item("/shared/Sales", "Sales", "Folder", "") + item("/shared/Old", "Old", "Folder", ""),
			"/shared/Old", "",
			"/shared/Sales", item("/shared/Sales/Revenue", "Revenue", "Object", "queryitem1") + item("/shared/Sales/_portal", "Sales Dashboard", "Folder", ""),
			"/shared/Sales/_portal", item("/shared/Sales/_portal/dashboard", "dashboard", "Object", "dashboarditem1")
					+ item("/shared/Sales/_portal/Overview", "Overview", "Object", "dashboardpageitem1"));

	@AfterEach
	void stop() {
		server.stop(0);
	}

	String start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A single handler on "/" receives every request, including the /analytics/saw.dll path
		// that is passed as the Server URL.
		server.createContext("/", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Matcher op = Pattern.compile("<v:(\\w+) ").matcher(request);
			Matcher path = Pattern.compile("<v:path>(.*?)</v:path>").matcher(request);
			// Every request the bridge sends is taken to hold a <v:NAME element followed by a
			// space; group(1) is that operation name.
			op.find();
			String result = switch (op.group(1)) {
				// A null result marks the rejected logon. It selects both the Fault body and the
				// 500 status below.
				case "logon" -> request.contains(">bad<") ? null : "<w:sessionID>s1</w:sessionID>";
				// getSubItems answers with the CATALOG entry for the path, so the browse walks
				// exactly the tree the map describes.
				case "getSubItems" -> path.find() ? CATALOG.get(path.group(1)) : "";
				// getItemInfo echoes the path only when it is a key of CATALOG. For
				// /shared/Missing the result is empty, which the test-mode test expects to make
				// test() return false.
				case "getItemInfo" -> path.find() && CATALOG.containsKey(path.group(1)) ? "<w:return><w:path>" + path.group(1) + "</w:path></w:return>" : "";
				case "getSubjectAreas" -> "<w:subjectArea><w:name>Sales</w:name></w:subjectArea>";
				default -> "";
			};
			String body = result == null ? "<s:Fault><faultcode>s:Client</faultcode><faultstring>Invalid credentials</faultstring></s:Fault>"
					: "<w:" + op.group(1) + "Result>" + result + "</w:" + op.group(1) + "Result>";
			byte[] bytes = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:w=\"urn://oracle.bi.webservices/v6\"><s:Body>" + body
					+ "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
			// The content length is taken from the encoded bytes, so the body must be written in
			// full after this call.
			exchange.sendResponseHeaders(result == null ? 500 : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		// The URL carries the port the server actually bound; the handler does not check the path
		// after it.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/analytics/saw.dll";
	}

	BridgeOptions options(String password) throws Exception {
		BridgeOptions options = new BridgeOptions();
		options.addOption("Server URL", start());
		options.addOption("Login User", "weblogic");
		options.addOption("Login Password", password);
		return options;
	}

	@Test
	void browseKeepsFoldersLeadingToDashboardPages() throws Exception {
		File file = dir.resolve("browse.xml").toFile();
		// Writes the browse result with a MIRMixManager built with the byte 2 and reads it back
		// with a plain one, so the assertions run on the model as written to disk.
		new MIRMixManager(file, (byte) 2).writeFile(file, new MIROracleBIEEImport().browse("Repository subset", options("pw")));

		MIRDirectoryStructureModel model = (MIRDirectoryStructureModel) new MIRMixManager(file).readFile(file);
		// Catalog items show up by caption under the Reports folder: /shared appears as Shared
		// Folders.
		MIRFolder shared = (MIRFolder) ((MIRFolder) model.getFolderContent("Reports")).getFolderContent("Shared Folders");
		// the folder without dashboard pages is stripped; a dashboard item turns its folder into a Dashboard
		assertNull(shared.getFolderContent("Old"));
		MIRFolder dashboard = (MIRFolder) ((MIRFolder) shared.getFolderContent("Sales")).getFolderContent("Sales Dashboard");
		assertEquals("Dashboard", dashboard.getNativeType());
		assertEquals("Dashboard Page", dashboard.getFolderContent("Overview").getNativeType());
	}

	@Test
	void testModeChecksEachSelectedPathOnTheServer() throws Exception {
		File rpd = dir.resolve("repository.udml").toFile();
		// The repository file declares a Sales subject area, which matches the one subject area
		// that getSubjectAreas returns.
		java.nio.file.Files.writeString(rpd.toPath(), "DECLARE SUBJECT AREA \"Sales\" AS \"Sales\";");
		BridgeOptions options = options("pw");
		options.addOption("File", rpd.getPath());
		// Two paths separated by ';'. /shared/Sales is in CATALOG and /shared/Missing is not, so
		// one server check fails.
		options.addOption("Repository subset", "/shared/Sales;/shared/Missing");
		assertFalse(new MIROracleBIEEImport().test(options));
	}

	@Test
	void rejectedLogonFailsTheBrowse() throws Exception {
		MIRException e = assertThrows(MIRException.class, () -> new MIROracleBIEEImport().browse("Repository subset", options("bad")));
		// The failure message is expected to name the login user; the message is also passed as
		// the assertion text.
		assertTrue(e.getMessage().contains("weblogic"), e.getMessage());
	}
}
