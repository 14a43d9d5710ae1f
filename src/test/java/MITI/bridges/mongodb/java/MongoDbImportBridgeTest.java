/*
 * Starts an in-memory MongoDB server on a free loopback port before each test, fills two databases
 * with three collections through the driver, and runs the import bridge on it through
 * ImportedModel. collections() walks the written directory model (database folders, then their
 * collection folders), loads each collection's model, checks its _id key and reduces the document
 * class to a string with describe(). The first test compares those strings for a live run. The
 * second does a live run that writes a backup, shuts the server down, then imports from that
 * backup alone and expects the same strings.
 */
package MITI.bridges.mongodb.java;

import static MITI.bridges.jdbc4.Import.database.LocalDatabases.options;
import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.ImportedModel;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The MongoDB import against an in-memory MongoDB server on this machine: two databases, three collections. */
class MongoDbImportBridgeTest {
	@TempDir
	Path dir;
	/**
	 * Created fresh in start() and shut down in stop(), so every test begins with the same three
	 * collections and nothing left over from another test.
	 */
	MongoServer server;
	String host;

	@BeforeEach
	void start() {
		server = new MongoServer(new MemoryBackend());
		// Port 0 lets the system pick a free port; host keeps the port actually bound, so both the
		// client below and the bridge's Host option reach this server.
		server.bind("127.0.0.1", 0);
		host = "127.0.0.1:" + server.getLocalAddress().getPort();
		// The client is closed once the data is in; the server keeps the documents in memory until
		// shutdownNow.
		try (MongoClient client = MongoClients.create("mongodb://" + host)) {
			MongoDatabase shop = client.getDatabase("shop");
			// The orders combine an ObjectId key, a nested customer document, an array of line
			// documents and a Date, so the expected description covers each of these shapes in one
			// collection.
			shop.getCollection("orders").insertMany(List.of(
					new Document("_id", new ObjectId()).append("customer", new Document("name", "Ann").append("city", "Bern"))
							.append("lines", List.of(new Document("sku", "A1").append("qty", 2))).append("placed", new Date()),
					new Document("_id", new ObjectId()).append("customer", new Document("name", "Bob").append("city", "Genf"))
							.append("lines", List.of(new Document("sku", "B2").append("qty", 1), new Document("sku", "C3").append("qty", 4)))
							.append("placed", new Date())));
			// Each collection has a key of a different kind: an ObjectId in orders, a string here
			// and an integer in hr/staff. The test expects each to come out as its own _id type.
			shop.getCollection("products").insertOne(new Document("_id", "A1").append("title", "Lamp").append("tags", List.of("home")));
			client.getDatabase("hr").getCollection("staff").insertOne(new Document("_id", 7).append("name", "Cy"));
		}
	}

	@AfterEach
	void stop() {
		server.shutdownNow();
	}

	/** Runs the import as JavaBridge does; the model goes to NAME/model.xml, beside the models of its collections. */
	ImportedModel run(String name, String... parameters) throws Exception {
		// Each run writes into its own subfolder of the temp folder, so the live and restored runs
		// keep separate collection models.
		File file = dir.resolve(name).resolve("model.xml").toFile();
		file.getParentFile().mkdirs();
		return ImportedModel.run(new MongoDbImportBridge(), options(parameters), file);
	}

	/** Each collection ("database/collection") of the model written by the run, with the features of its document class. */
	Map<String, String> collections(ImportedModel imported) throws Exception {
		Map<String, String> collections = new TreeMap<>();
		// A TreeMap keyed "database/collection" keeps the entries sorted, so the maps of two runs
		// compare with equals.
		for (MIRFolderContent database : imported.model().getFolderContents()) {
			for (MIRFolderContent collection : ((MIRFolder) database).getFolderContents()) {
				assertEquals("COLLECTION", collection.getNativeType());
				MIRStoreModel model = (MIRStoreModel) imported.reader().loadModel((MIRContent) collection);
				// The document class carries the collection model's own name and is looked up in
				// the model's first design package.
				MIRClass document = (MIRClass) model.getDesignPackages().first().getNamespaceElement(model.getName());
				// a document is identified by its _id
				MIRAttribute id = document.getPrimaryCandidateKey().getAttributes().first();
				assertEquals("_id", id.getName());
				assertNotEquals("undefined", ((MIRDerivedType) id.getType()).getDataType());
				collections.put(database.getName() + "/" + collection.getName(), describe(document));
			}
		}
		return collections;
	}

	/** The class's features by name, each with its type's name, or the features of its class in braces. */
	static String describe(MIRClass c) {
		Map<String, String> features = new TreeMap<>();
		for (MIRFeature f : c.getFeatures()) {
			MIRType type = f.getType();
			// Recursion: a feature typed by a class type is replaced by that class's own
			// description, so nested documents print in braces. For example, customer becomes
			// {city=STRING, name=STRING}.
			features.put(f.getName(), type instanceof MIRClassType ? describe(((MIRClassType) type).getAssociatedClass()) : type.getName());
		}
		// TreeMap.toString gives the {key=value, ...} form with sorted keys that the tests compare
		// against.
		return features.toString();
	}

	@Test
	void importsTheSampledDocumentsOfEachCollection() throws Exception {
		ImportedModel live = run("live", "Host", host);
		// extended JSON values ({"$oid": ..}, {"$date": ..}) are typed fields, nested documents and arrays classes
		assertEquals(Map.of("hr/staff", "{_id=NUMBER, name=STRING}",
				"shop/orders", "{_id=OBJECTID, customer={city=STRING, name=STRING}, lines={lines={qty=NUMBER, sku=STRING}}, placed=TIMESTAMP}",
				"shop/products", "{_id=STRING, tags={STRING=STRING}, title=STRING}"), collections(live));
	}

	@Test
	void restoreGivesBackWhatTheBackupSaw() throws Exception {
		String backup = dir.resolve("backup").toString();
		// The live run writes its backup into the backup folder. After the server is shut down,
		// the second run can only read that folder, so equal maps show the restore gives back what
		// the live run saw.
		ImportedModel live = run("live", "Host", host, "Miscellaneous", "-backup " + backup + " -backup.data");
		server.shutdownNow();
		Map<String, String> restored = collections(run("restored", "Miscellaneous", "-restore " + backup));
		// Three entries are expected: hr/staff, shop/orders and shop/products.
		assertEquals(3, restored.size());
		assertEquals(collections(live), restored);
	}
}
