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

public class SqlServerTable extends BasicDatasetTypeProperties {

	/**
	 * The Java name schemaName is bound to the JSON key schema, and tableName to table. Both start
	 * as empty DynamicContent objects rather than null.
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
	 * Get the schema name
	 * @return
	 */
	public String getSchemaName() {
		// The string is DynamicContent's toString. getTableName reads tableName the same way.
		return schemaName.toString();
	}

	/**
	 * Get the table name
	 * @return
	 */
	public String getTableName() {
		return tableName.toString();
	}
	
}
