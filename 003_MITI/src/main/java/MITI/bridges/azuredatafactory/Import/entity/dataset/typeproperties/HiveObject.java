/*
 * Holds a dataset's schema and table names from the JSON keys schema and table as DynamicContent
 * values filled by DynamicContentDeserializer. The getters return them as strings.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties;

import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class HiveObject extends BasicDatasetTypeProperties {

		/**
		 * The Java name schemaName is matched to the JSON key schema. It starts as an empty
		 * DynamicContent, not null.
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
		 * Get Schema Name
		 * @return
		 */
		public String getSchemaName() {
			// The text comes from DynamicContent's toString. getTableName works the same way on
			// tableName.
			return schemaName.toString();
		}

		/**
		 * Get Table Name
		 * @return
		 */
		public String getTableName() {
			return tableName.toString();
		}
		
}
