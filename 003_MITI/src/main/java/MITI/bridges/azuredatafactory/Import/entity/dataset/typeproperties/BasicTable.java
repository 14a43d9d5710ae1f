/*
 * Holds a dataset's schema and table names, read from the JSON keys schema and table into
 * DynamicContent fields by DynamicContentDeserializer. The getters return them as strings, or null
 * when a field is null.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties;

import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class BasicTable extends BasicDatasetTypeProperties {

	/**
	 * Starts as an empty DynamicContent, so the getters' null branch is reached only if the field
	 * is later set to null.
	 */
	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("schema")
	@DynamicContentProcessorMarker(parameterPfx = "dataset()", newPfx = "dataset")
	DynamicContent schemaName = new DynamicContent();

	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("table")
	@DynamicContentProcessorMarker(parameterPfx = "dataset()", newPfx = "dataset")
	DynamicContent tableName = new DynamicContent();
	
	/**
	 * Get schemaName
	 * @return
	 */
	public String getSchemaName() {
		// A null field yields null rather than calling toString on it.
		if (schemaName != null)
			return schemaName.toString();
		return null;
	}

	/**
	 * Get tableName
	 * @return
	 */
	public String getTableName() {
		// Follows the same null rule as getSchemaName.
		if (tableName != null)
			return tableName.toString();
		return null;
	}

}
