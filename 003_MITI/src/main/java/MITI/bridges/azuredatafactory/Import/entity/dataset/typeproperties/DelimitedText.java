/*
 * Holds a delimited-text dataset's format settings read from JSON. The column delimiter, escape
 * character and quote character are DynamicContent values filled by DynamicContentDeserializer,
 * and a Boolean says whether the first row is a header.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties;

import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class DelimitedText extends BasicFileDatasetTypeProperties {

	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("columnDelimiter")
	DynamicContent columnDelimiter = new DynamicContent();

	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("escapeChar")
	DynamicContent escapeChar = new DynamicContent();

	/**
	 * A Boolean rather than a boolean, read by Gson's default handling with no DynamicContent
	 * adapter. It stays null when the key firstRowAsHeader is absent.
	 */
	@SerializedName("firstRowAsHeader")
	Boolean firstRowAsHeader;

	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("quoteChar")
	DynamicContent quoteChar = new DynamicContent();

	/**
	 * Get column delimiter
	 * @return
	 */
	public String getColumnDelimiter() {
		// All three string getters return DynamicContent's toString for their field.
		return columnDelimiter.toString();
	}

	/**
	 * Get escapeChar
	 * @return
	 */
	public String getEscapeChar() {
		return escapeChar.toString();
	}

	/**
	 * Get firstRowAsHeader
	 * @return
	 */
	public Boolean getIsFirstRowHeader() {
		// Returns the Boolean as it stands, which may be null. Unboxing it to boolean without a
		// check would throw a NullPointerException.
		return firstRowAsHeader;
	}

	/**
	 * Get quoteChar
	 * @return
	 */
	public String getQuoteChar() {
		return quoteChar.toString();
	}

}
