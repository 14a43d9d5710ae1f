/*
 * Holds one JSON property that may be a constant or an expression. DynamicContentDeserializer
 * builds it for Gson, and toString returns the current value. Later rewriting may change that
 * value, while originalValue keeps the text the rewriting starts from.
 */
package MITI.bridges.azuredatafactory.Import.entity.properties.deserializer;

import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(DynamicContentDeserializer.class)
public class DynamicContent {

	String value = "";

	String originalValue = "";

	String type;

	public String getType() {
		return type;
	}

	public DynamicContent() {
		super();
	}

	public DynamicContent(String value, String type) {
		super();
		this.value = value;
		this.originalValue = value;
		this.type = type;
	}

	public DynamicContent(String value) {
		this(value, "Const");
	}

	@Override
	public String toString() {
		return value;
	}

	public boolean isExpression() {
		return "Expression".equals(type);
	}

	public String getOriginalValue() {
		return originalValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Marks the content as an expression whatever type was read.
	 */
	public void setOriginalValue(String value) {
		this.originalValue = value;
		type = "Expression";
	}

}
