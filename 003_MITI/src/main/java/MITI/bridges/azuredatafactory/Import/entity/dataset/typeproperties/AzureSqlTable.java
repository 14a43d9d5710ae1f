/*
 * Holds the schema and table names from a dataset's JSON type properties as DynamicContent values,
 * which Gson fills through DynamicContentDeserializer. The getters return them as strings.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties;

import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class AzureSqlTable extends BasicDatasetTypeProperties {

	/**
	 * The Java name schemaName differs from the JSON key schema that Gson matches. tableName and
	 * table differ in the same way. Both fields start as empty DynamicContent objects, not null.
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
		// The text comes from DynamicContent's toString. getTableName reads its field the same
		// way.
		return schemaName.toString();
	}

	/**
	 * Get tableName
	 * @return
	 */
	public String getTableName() {
		return tableName.toString();
	}
	
}
