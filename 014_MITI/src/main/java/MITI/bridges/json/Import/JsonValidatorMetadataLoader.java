/*
 * Reuses the JSON schema walk of its base class for validator documents, changing only the key
 * that holds the types and where the schema sits in the file. A static helper then copies
 * descriptions from a model built this way into a model built another way. It matches features by
 * name, starting at the root class and going down through nested class types.
 */
package MITI.bridges.json.Import;

import MITI.bridges.json.Import.mimb.JsonImportOptions;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreModel;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

/**
 * Builds the model from a collection validator, a "$jsonSchema" (possibly under "validator")
 * whose fields name their kind in "bsonType".
 */
public class JsonValidatorMetadataLoader extends SchemaMetadataLoader {
	protected final JsonImportOptions options;

	public JsonValidatorMetadataLoader(JsonModeller modeller, JsonImportOptions options) {
		super(modeller);
		this.options = options;
	}

	@Override
	protected String typeKey() {
		return "bsonType";
	}

	@Override
	protected JsonNode schemaOf(JsonNode document) {
		// Accepts the schema at three depths: under "validator" then "$jsonSchema", under
		// "$jsonSchema" alone, or the document itself.
		JsonNode validator = document.has("validator") ? document.get("validator") : document;
		return validator.has("$jsonSchema") ? validator.get("$jsonSchema") : validator;
	}

	public MIRStoreModel load(String filePath) throws IOException {
		return read(filePath);
	}

	/** Gives each field of the model without a description the description of the validator's field at the same place. */
	public static void setValidatorDescriptions(MIRStoreModel model, MIRStoreModel validatorModel) {
		setDescriptions(rootClass(model), rootClass(validatorModel));
	}

	private static MIRClass rootClass(MIRStoreModel model) {
		// The root class is the element of the first design package named like the package; null
		// when there is none or it is not a class, and then setDescriptions does nothing.
		if (model.getDesignPackageCount() == 0) {
			return null;
		}
		MIRDesignPackage dp = model.getDesignPackages().first();
		return dp.getNamespaceElement(dp.getName()) instanceof MIRClass ? (MIRClass) dp.getNamespaceElement(dp.getName()) : null;
	}

	private static void setDescriptions(MIRClass target, MIRClass source) {
		if (target == null || source == null) {
			return;
		}
		for (MIRFeature sourceFeature : source.getFeatures()) {
			MIRFeature feature = target.getFeature(sourceFeature.getName());
			if (feature == null) {
				continue;
			}
			// An existing description is kept and only empty ones are filled, but nested fields
			// are still visited either way.
			if (feature.getDescription().isEmpty()) {
				feature.setDescription(sourceFeature.getDescription());
			}
			// Recursion happens only where both features are typed by a class, so nested fields
			// match by name at each level.
			if (feature.getType() instanceof MIRClassType && sourceFeature.getType() instanceof MIRClassType) {
				setDescriptions(((MIRClassType) feature.getType()).getAssociatedClass(), ((MIRClassType) sourceFeature.getType()).getAssociatedClass());
			}
		}
	}
}
