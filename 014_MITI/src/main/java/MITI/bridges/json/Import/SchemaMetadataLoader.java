/*
 * Walks one JSON schema file with Jackson and feeds a JsonModeller. read parses the file, picks
 * the schema through schemaOf and creates a root named after the file. addFields then recurses
 * over "properties", creating objects, arrays and primitives. Subclasses override typeKey and
 * schemaOf to read another form of schema. types() orders the type names and
 * FieldType.fromSchemaType maps the main one.
 */
package MITI.bridges.json.Import;

import MITI.bridges.file.common.utils.FileNameParser;
import MITI.bridges.json.Import.metadata.DbType.FieldType;
import MITI.sdk.MIRStoreModel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the model from a JSON schema: "properties" give the fields, "type" their kind ("object"
 * and "array" nest, an array's "items" give its elements), "description" their description. A
 * list of types takes its first non-null type, the others are kept as alternative types.
 */
public class SchemaMetadataLoader {
	protected final JsonModeller modeller;

	public SchemaMetadataLoader(JsonModeller modeller) {
		this.modeller = modeller;
	}

	protected String typeKey() {
		return "type";
	}

	/** The schema within the file. */
	protected JsonNode schemaOf(JsonNode document) {
		return document;
	}

	public MIRStoreModel read(String filePath) throws IOException {
		JsonNode schema = schemaOf(new ObjectMapper().readTree(new File(filePath)));
		// A root whose main type is array takes its fields from "items" instead of the schema
		// itself.
		boolean isArray = "array".equals(types(schema).get(0));
		JsonModeller.JsonSchema root = modeller.addRoot(FileNameParser.parse(filePath).getFileName(), isArray);
		addFields(root, isArray ? schema.path("items") : schema);
		return modeller.getModel();
	}

	private void addFields(JsonModeller.JsonElementContainer parent, JsonNode schema) {
		for (Iterator<Map.Entry<String, JsonNode>> it = schema.path("properties").fields(); it.hasNext();) {
			Map.Entry<String, JsonNode> field = it.next();
			String name = field.getKey();
			JsonNode node = field.getValue();
			List<String> types = types(node);
			// The first type is the main one and the rest, joined with commas, are the
			// alternatives; for example ["string","null"] gives STRING with alternatives "null".
			FieldType type = FieldType.fromSchemaType(types.get(0));
			String alternatives = String.join(",", types.subList(1, types.size()));
			String description = node.path("description").asText("");
			if (type == FieldType.EMBEDDED_DOCUMENT) {
				JsonModeller.JsonElementObject object = modeller.newObject(name, alternatives, description);
				parent.addChild(object);
				addFields(object, node);
			} else if (type == FieldType.ARRAY) {
				JsonModeller.JsonElementObject array = modeller.newArray(name, alternatives, description);
				parent.addChild(array);
				JsonNode items = node.path("items");
				// Object items get one child object named like the array; a known scalar item type
				// adds a single primitive named by its enum constant, such as "STRING", and an
				// unknown item type adds nothing.
				FieldType itemType = FieldType.fromSchemaType(types(items).get(0));
				if (itemType == FieldType.EMBEDDED_DOCUMENT) {
					JsonModeller.JsonElementObject item = modeller.newObject(name, "", items.path("description").asText(""));
					array.addChild(item);
					addFields(item, items);
				} else if (itemType != null) {
					array.addPrimitive(itemType.name(), itemType, "");
				}
			} else {
				// A missing or unknown type falls back to STRING.
				parent.addPrimitive(name, type == null ? FieldType.STRING : type, alternatives, description);
			}
		}
	}

	/** The node's types, the main one first; "object" when it has properties but no type. */
	private List<String> types(JsonNode node) {
		List<String> types = new ArrayList<String>();
		// Falls back to "type" when the subclass key is absent.
		JsonNode type = node.has(typeKey()) ? node.get(typeKey()) : node.path("type");
		if (type.isArray()) {
			type.forEach(t -> types.add(t.asText()));
			// A leading "null" moves to the end, so ["null","integer"] becomes ["integer","null"];
			// a lone "null" stays.
			if (types.size() > 1 && types.get(0).equals("null")) {
				types.add(types.remove(0));
			}
		} else if (type.isTextual()) {
			types.add(type.asText());
		}
		if (types.isEmpty()) {
			// A node with neither a type nor properties yields a list holding null, which
			// fromSchemaType maps to null.
			types.add(node.has("properties") ? "object" : null);
		}
		return types;
	}
}
