package MITI.bridges.json.Import.model;

import MITI.bridges.json.Import.metadata.DbType.FieldType;

/**
 * A field holding plain values. A field seen with values of two kinds becomes a string; a null
 * value does not change the kind.
 */
public class JsonProperty extends JsonField {
	private FieldType type;

	public JsonProperty(String name, FieldType type) {
		super(name);
		this.type = type;
	}

	public FieldType getType() {
		return type;
	}

	/**
	 * A NULL kind takes the new kind, a NULL new kind keeps the current one, and two different
	 * other kinds give STRING.
	 */
	void mergeType(FieldType other) {
		if (type == FieldType.NULL) {
			type = other;
		} else if (other != FieldType.NULL && other != type) {
			type = FieldType.STRING;
		}
	}
}
