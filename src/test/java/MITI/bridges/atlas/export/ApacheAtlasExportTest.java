/*
 * Runs the export bridge against a local HTTP server that records each request as "METHOD path
 * body" and answers with the status a per-test function picks. A database model is imported once
 * from a local server and written to a static temporary file shared by all tests. `export` reads a
 * model file back and hands it to the bridge as a directory or a store model. The tests check
 * credentials, posted type definitions, entities and lineage relationships, the PUT after a
 * conflict, the failure on a 500, the backup-only mode writing JSON files with no server, and a
 * workbook model built from a restored server backup.
 */
package MITI.bridges.atlas.export;

import static MITI.bridges.jdbc4.Import.database.LocalDatabases.options;
import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.Tableau.Import.server.MIRTableauServerImport;
import MITI.bridges.Tableau.Import.server.TableauServerImportTest;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.database.LocalDatabases;
import MITI.bridges.jdbc4.Import.database.postgresql.PgSqlImportBridge;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Exports the PostgreSQL import of the local server, and a Tableau server's workbook, to a stand-in of the metadata server's REST API on this machine. */
class ApacheAtlasExportTest {
	/**
	 * Static, so one folder serves the whole class and the cached model file lasts across tests.
	 */
	@TempDir
	static Path dir;
	/**
	 * Null until `database()` first writes it, then reused by every later export.
	 */
	static File model;
	HttpServer server;
	/** "METHOD path body" of each request the stand-in got. */
	final List<String> requests = new CopyOnWriteArrayList<>();
	/**
	 * Overwritten by each request, so it holds the last request's header.
	 */
	String authorization;

	/** The PostgreSQL import of the local server, made by the first test that exports it. */
	static synchronized File database() throws Exception {
		// `synchronized` with the null check builds the file only once, even if tests run
		// concurrently.
		if (model == null) {
			// Loads the SQL script into the database on localhost:5432, which must be running,
			// before importing it.
			LocalDatabases.fill("jdbc:postgresql://localhost:5432/mimb_pg", "postgresql.sql");
			// Options are given as name/value pairs; only the sales schema is imported.
			MIRStoreModel database = new PgSqlImportBridge().run(options("Host", "localhost", "Port", "5432", "Database", "mimb_pg",
					"User", LocalDatabases.USER, "Password", LocalDatabases.PASSWORD, "Schema", "sales"));
			// the origin a run of the PostgreSQL bridge gets from its run file
			database.getMetadataOrigin().setBridgeName(MBLST.BRIDGE_SPEC_JDBCPOSTGRESQL_IMPORT.getBridge_Id());
			model = dir.resolve("model.xml").toFile();
			// Written through the mix manager, so the export reads it from a file as the command
			// line would.
			new MIRMixManager(model).writeFile(model, database);
		}
		return model;
	}

	/** Serves the API on a free port of the loopback address, answering each request with the status the function gives. */
	String serve(Function<String, Integer> status) throws Exception {
		// Port 0 picks a free port on the loopback address.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(request);
			authorization = exchange.getRequestHeaders().getFirst("Authorization");
			// A length of -1 sends no response body.
			exchange.sendResponseHeaders(status.apply(request), -1);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterEach
	void stop() {
		// Checked because the backup-only test never starts a server.
		if (server != null)
			server.stop(0);
	}

	static void export(BridgeOptions options) throws Exception {
		export(database(), options);
	}

	/** Runs the export as JavaBridge does: the model read from its file, handed to the bridge with the options. */
	static void export(File file, BridgeOptions options) throws Exception {
		MIRMixManager manager = new MIRMixManager(file);
		MIRModel read = manager.readFile(file);
		// A directory model (the workbook case) and a store model (the database case) go to
		// different overloads; any other kind fails the cast.
		if (read instanceof MIRDirectoryStructureModel)
			new ApacheAtlasExport().run((MIRDirectoryStructureModel) read, options, manager);
		else
			new ApacheAtlasExport().run((MIRStoreModel) read, options, manager);
	}

	List<String> requests(String start) {
		// The prefix may reach into the body, which lets a caller pick relationships of one type.
		return requests.stream().filter(r -> r.startsWith(start)).toList();
	}

	@Test
	void exportsTypesEntitiesAndViewLineage() throws Exception {
		// Every request gets 200.
		export(options("URL", serve(r -> 200), "Login", "admin", "Password", "secret"));
		// Compared with the Basic encoding of the Login and Password options.
		assertEquals("Basic " + Base64.getEncoder().encodeToString("admin:secret".getBytes()), authorization);
		String typeDefs = String.join("\n", requests("POST /api/atlas/v2/types/typedefs"));
		assertTrue(typeDefs.contains("\"name\":\"postgresql_table\"") && typeDefs.contains("\"name\":\"postgresql_view_query\"")
				&& typeDefs.contains("\"name\":\"postgresql_table_columns\""), typeDefs);
		String entities = String.join("\n", requests("POST /api/atlas/v2/entity/bulk"));
		// The JSON escapes each slash as "\/", hence the doubled backslashes in the Java literal.
		assertTrue(entities.contains("\"qualifiedName\":\"postgresql:\\/\\/databases\\/mimb_pg\\/schemas\\/sales\\/tables\\/customer\""), entities);
		assertTrue(entities.contains("\"description\":\"Customers\""), entities);
		// the view reads its tables through its query
		List<String> lineage = requests("POST /api/atlas/v2/relationship {\"typeName\":\"dataset_process_inputs\"");
		// An inputs relationship must link the orders table to the view's query process.
		assertTrue(lineage.stream().anyMatch(r -> r.contains("tables\\/orders\"}") && r.contains("views\\/customer_orders\\/query\"}")), lineage.toString());
	}

	@Test
	void existingTypesAreUpdated() throws Exception {
		// Every POST under the types path gets 409, so the bridge has to send existing types again
		// with PUT; no login is given here.
		export(options("URL", serve(r -> r.startsWith("POST /api/atlas/v2/types") ? 409 : 200)));
		// Exactly one PUT of entity definitions starting with the table type.
		assertTrue(requests("PUT /api/atlas/v2/types/typedefs {\"entityDefs\":[{\"name\":\"postgresql_table\"").size() == 1, requests.toString());
		// Entities are still posted after the conflict.
		assertFalse(requests("POST /api/atlas/v2/entity/bulk").isEmpty());
	}

	@Test
	void failedRequestStopsTheExport() throws Exception {
		// Type requests succeed and entity posts fail, so the failure comes after the types are
		// sent.
		String url = serve(r -> r.startsWith("POST /api/atlas/v2/entity") ? 500 : 200);
		Exception e = assertThrows(Exception.class, () -> export(options("URL", url)));
		// The status code must appear in the exception message.
		assertTrue(e.getMessage().contains("HTTP 500"), e.getMessage());
	}

	@Test
	void backupOnlyWritesTheRequestsWithoutServer() throws Exception {
		Path backup = dir.resolve("backup");
		// Quoted so a space in the temporary path stays within one option value; no URL is given
		// and no server runs.
		export(options("Miscellaneous", "-backup.only \"" + backup + "\""));
		// Type definitions, entities and relationships each go to their own file in the backup
		// folder.
		assertTrue(Files.readString(backup.resolve("EntityDefs.json")).contains("\"name\":\"postgresql_view\""));
		assertTrue(Files.readString(backup.resolve("Entities.json")).contains("\"name\":\"orders\""));
		assertTrue(Files.readString(backup.resolve("Relationships.json")).contains("process_dataset_outputs"));
	}

	/** A workbook of a Tableau server (its backup, -restore), imported as the run file of the server's bridge names it. */
	@Test
	void exportsTheDataSourcesAndViewsOfATableauWorkbook() throws Exception {
		// the server's answers: a project holding the workbook, with a view
		Path backup = TableauServerImportTest.backup(dir.resolve("tableau"), Map.of("projects", "<project id='p1' name='Finance'/>", "users", "", "datasources", "",
				"workbooks", "<workbook id='w1' name='Sales' contentUrl='Sales' updatedAt='2024-01-02T10:00:00Z'><project id='p1' name='Finance'/></workbook>",
				"views", "<view id='v1' name='Sales by Region'><workbook id='w1'/></view>"));
		// Written under the backup folder, in an out folder the test creates.
		File file = Files.createDirectories(backup.resolve("out")).resolve("server.xml").toFile();
		MIRMixManager manager = new MIRMixManager(file);
		// "-restore" reads the server's answers from the backup, so the server URL is never
		// contacted.
		MIRDirectoryStructureModel server = new MIRTableauServerImport().run(options("Server", "http://localhost",
				"Published Data Sources", "Import internal", "Miscellaneous", "-restore " + backup), manager);
		// Gives the model the same origin a run of the server bridge would record.
		server.getMetadataOrigin().setBridgeName(MBLST.BRIDGE_SPEC_TABLEAUSERVER_IMPORT.getBridge_Id());
		manager.writeFile(file, server);

		// This file holds a directory model, so `export` takes the directory overload.
		export(file, options("URL", serve(r -> 200), "Login", "admin", "Password", "secret"));
		String typeDefs = String.join("\n", requests("POST /api/atlas/v2/types/typedefs"));
		assertTrue(typeDefs.contains("\"name\":\"tableau_workbook\"") && typeDefs.contains("\"name\":\"tableau_table\"")
				&& typeDefs.contains("\"name\":\"tableau_field\""), typeDefs);
		String entities = String.join("\n", requests("POST /api/atlas/v2/entity/bulk"));
		// Qualified names start from the server host, the "default" site, the project and the
		// workbook.
		String workbook = "tableau:\\/\\/localhost\\/default\\/projects\\/Finance\\/workbooks\\/Sales\\/";
		// Both a field of the workbook's data source table and the view must be posted as
		// entities.
		assertTrue(entities.contains("\"qualifiedName\":\"" + workbook + "dataSources\\/Sales DB\\/tables\\/orders\\/fields\\/Region\"")
				&& entities.contains("\"qualifiedName\":\"" + workbook + "views\\/Sales by Region\""), entities);
	}
}
