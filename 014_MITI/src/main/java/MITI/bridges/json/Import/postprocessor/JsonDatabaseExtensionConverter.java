/*
 * Looks for class types that describe extended-JSON typed values and turns them back into plain
 * typed fields. A class with exactly one feature, named by a known "$" key such as "$oid" or
 * "$date", is mapped to a data type name through a JSON-to-generic type converter. Every feature
 * typed by that class then gets the data type instead. The class's parent and the class type
 * itself are then removed from the model.
 */
package MITI.bridges.json.Import.postprocessor;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Database documents written as extended JSON keep typed values as objects of one "$" field,
 * e.g. {"$oid": "..."} or {"$date": ...}. Such an object is turned back into a plain field of its
 * type: the feature gets the data type and the object's class is dropped.
 */
public class JsonDatabaseExtensionConverter {
	/**
	 * Maps each extension key to the JSON type name handed to the converter, for example
	 * "$numberLong" to "bigint".
	 */
	private static final Map<String, String> EXTENSION_TYPES = new HashMap<String, String>();
	static {
		String[] pairs = { "$oid", "objectid", "$date", "timestamp", "$timestamp", "timestamp", "$numberLong", "bigint",
				"$numberInt", "integer", "$numberDouble", "double", "$numberDecimal", "decimal", "$binary", "binary",
				"$regularExpression", "string", "$symbol", "string" };
		// The array holds key/type pairs side by side, so it must have an even length.
		for (int i = 0; i < pairs.length; i += 2) {
			EXTENSION_TYPES.put(pairs[i], pairs[i + 1]);
		}
	}

	private final MIRStoreModel model;

	private JsonDatabaseExtensionConverter(MIRStoreModel model) {
		this.model = model;
	}

	public static JsonDatabaseExtensionConverter createJsonDatabaseExtensionConverter(MIRStoreModel model) {
		return new JsonDatabaseExtensionConverter(model);
	}

	public void convert() throws MIRException {
		MIRDataTypeConverter converter = new MIRDataTypeConverter(new MIRDataStoreVersion("JSON", 1, 0, 0), "MIRGENERIC");
		// The types are collected first because the loop below removes types from the model.
		List<MIRClassType> classTypes = new ArrayList<MIRClassType>();
		for (MIRType type : model.getTypes()) {
			if (type instanceof MIRClassType) {
				classTypes.add((MIRClassType) type);
			}
		}
		for (MIRClassType classType : classTypes) {
			MIRClass c = classType.getAssociatedClass();
			// Only a class with exactly one feature qualifies: {"$oid": ...} maps to "objectid",
			// while a class with "$oid" and one other field is left alone.
			String extension = c == null || c.getFeatureCount() != 1 ? null : EXTENSION_TYPES.get(c.getFeatures().first().getName());
			if (extension == null) {
				continue;
			}
			MIRDerivedType t = converter.getImportType(extension, 0, 0, extension);
			// A type of the same name already in the model is reused, so several "$date" objects
			// share one data type.
			MIRType dataType = model.getType(t.getName());
			if (dataType == null) {
				t.addDerivedFromConcreteType(MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(t.getDataType())));
				model.addType(t);
				dataType = t;
			}
			// A copy is iterated because retyping a feature can detach it from the class type's
			// feature list.
			for (MIRFeature feature : new ArrayList<MIRFeature>(classType.getFeatures())) {
				feature.removeType();
				feature.addType(dataType);
				feature.setNativeType("Property");
			}
			// The features are retyped before the class type is removed and deleted.
			c.getParent().recursiveDelete();
			model.removeType(classType);
			classType.delete();
		}
	}
}
