/*
 * Writes JSON text to a temporary file and imports it through the bridge options. It then writes
 * the model to an XML file and reads it back. The assertions then inspect the classes and feature
 * types derived from the documents, including how conflicting value types, extended JSON, empty
 * input and the nosql wrapper option are handled.
 */
package MITI.bridges.json.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test goes through load, and then compares feature names and type names per class using
 * features and classOf.
 */
class JsonImportTest {
	/**
	 * JUnit gives each test a fresh directory, so the JSON and model files never carry over
	 * between tests.
	 */
	@TempDir
	Path dir;

	/** Imports the JSON text as JavaBridge does and reads the written model back. */
	MIRStoreModel load(String json, String misc) throws Exception {
		// The file is named orders.json, and every test finds its root element under the name
		// orders.
		Path file = dir.resolve("orders.json");
		Files.writeString(file, json);
		BridgeOptions options = new BridgeOptions();
		options.addOption("File", file.toString());
		options.addOption("Miscellaneous", misc);
		File out = dir.resolve("model.xml").toFile();
		// Writing and rereading the model makes the assertions check what survives in the stored
		// XML, not only the in-memory result.
		new MIRMixManager(out).writeFile(out, new JsonImport().run(options));
		return (MIRStoreModel) new MIRMixManager(out).readFile(out);
	}

	/** Each feature of the class with its type's name, nested classes by the class type's name. */
	static Map<String, String> features(MIRClass c) {
		Map<String, String> features = new TreeMap<>();
		for (MIRFeature f : c.getFeatures()) {
			// The TreeMap keeps names sorted, and a nested object's type name is that of its class
			// type, such as address.
			features.put(f.getName(), f.getType().getName());
		}
		return features;
	}

	static MIRClass classOf(MIRClass c, String feature) {
		// The cast assumes the feature's type is a class type, which holds for nested objects and
		// arrays but would fail for a scalar such as STRING.
		return ((MIRClassType) c.getFeature(feature).getType()).getAssociatedClass();
	}

	@Test
	void importsDocumentStructureWithTypes() throws Exception {
		MIRStoreModel model = load("[{\"_id\": {\"$oid\": \"5f1d\"}, \"name\": \"Ann\", \"total\": 12.5,"
				+ " \"address\": {\"city\": \"Oslo\"}, \"items\": [{\"sku\": \"X1\", \"qty\": 2}]},"
				+ " {\"name\": \"Bob\", \"total\": \"n/a\", \"paid\": true}]", "");
		MIRDesignPackage root = model.getDesignPackages().first();
		MIRClass array = (MIRClass) root.getNamespaceElement("orders");
		assertEquals("Array", array.getNativeType());
		// The array class has a feature also named orders whose class describes each array
		// element.
		MIRClass order = classOf(array, "orders");
		// "total" seen as a number and a string is a string; the extended JSON "$oid" is an object id
		assertEquals(Map.of("_id", "OBJECTID", "name", "STRING", "total", "STRING", "paid", "BOOLEAN",
				"address", "address", "items", "items"), features(order));
		assertEquals(Map.of("city", "STRING"), features(classOf(order, "address")));
		// The items array is a class with a feature named items whose class holds sku and qty.
		assertEquals(Map.of("sku", "STRING", "qty", "NUMBER"), features(classOf(classOf(order, "items"), "items")));
	}

	@Test
	void anEmptyFileMakesAnEmptyModelWhenEmptyOutputIsAllowed() throws Exception {
		// A file holding only whitespace still yields the orders root class with no features when
		// -build.empty.json is set.
		MIRStoreModel model = load(" \n", "-build.empty.json");
		MIRClass root = (MIRClass) model.getDesignPackages().first().getNamespaceElement("orders");
		assertEquals(Map.of(), features(root));
	}

	@Test
	void nosqlDropsTheWrapperOfASingleContainer() throws Exception {
		// With -nosql, the single doc wrapper is removed, so a and b sit directly on the root
		// class.
		MIRStoreModel model = load("{\"doc\": {\"a\": 1, \"b\": \"x\"}}", "-nosql");
		MIRClass root = (MIRClass) model.getDesignPackages().first().getNamespaceElement("orders");
		assertEquals(Map.of("a", "NUMBER", "b", "STRING"), features(root));
	}
}
