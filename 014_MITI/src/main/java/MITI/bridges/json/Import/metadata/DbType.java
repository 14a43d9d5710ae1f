package MITI.bridges.json.Import.metadata;

/**
 * The kinds of JSON document fields and the native data type name of each, as the JSON data store
 * knows them.
 */
public class DbType {
	public enum FieldType {
		STRING("string"), NUMBER("number"), INTEGER("integer"), BOOLEAN("boolean"), DATE("timestamp"),
		OBJECT_ID("objectid"), BINARY("binary"), NULL("null"), EMBEDDED_DOCUMENT("object"), ARRAY("array");

		/**
		 * The native type name written for a field of this kind.
		 */
		final String nativeType;

		FieldType(String nativeType) {
			this.nativeType = nativeType;
		}

		/** The field type of a JSON schema or BSON type name, e.g. "int" or "objectId"; null when unknown. */
		public static FieldType fromSchemaType(String type) {
			// Matching ignores case, so "objectId" matches. A null name becomes "" and gives null.
			switch (type == null ? "" : type.toLowerCase()) {
				case "string": return STRING;
				case "number": case "double": case "decimal": return NUMBER;
				case "integer": case "int": case "long": return INTEGER;
				case "boolean": case "bool": return BOOLEAN;
				// Dates also map to DATE, whose native name is "timestamp".
				case "date": case "timestamp": return DATE;
				case "objectid": return OBJECT_ID;
				case "bindata": case "binary": return BINARY;
				case "null": return NULL;
				case "object": return EMBEDDED_DOCUMENT;
				case "array": return ARRAY;
				default: return null;
			}
		}
	}

	public static String parseFeatureDataType(FieldType type) {
		// Null when the kind is unknown.
		return type == null ? null : type.nativeType;
	}
}
