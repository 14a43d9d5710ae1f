/*
 * Holds a delimited-text file dataset's format settings from JSON. The column delimiter, escape
 * character and quote character are DynamicContent values filled by DynamicContentDeserializer,
 * and a Boolean records whether the first row is a header.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.file;

import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicFileDatasetTypeProperties;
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
	 * Declared as a Boolean with no adapter, so Gson's default handling applies. It stays null
	 * when the key firstRowAsHeader is missing from the JSON.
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
		// Each string getter returns its field's DynamicContent toString. The fields start as
		// empty DynamicContent objects rather than null.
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
		// Returns the Boolean unchanged, possibly null. A caller that unboxes it to boolean must
		// check for null first, or the unboxing throws.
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
