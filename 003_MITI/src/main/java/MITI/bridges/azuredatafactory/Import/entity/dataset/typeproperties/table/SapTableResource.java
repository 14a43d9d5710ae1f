/*
 * Gson binding for the type properties of a dataset that names a schema and a table. Both JSON
 * values go through DynamicContentDeserializer into DynamicContent holders, and the getters return
 * them as strings through toString.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table;

import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicDatasetTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class SapTableResource extends BasicDatasetTypeProperties {

    /**
     * The initializer gives getSchemaName a holder to call toString on when the JSON has no
     * "schema" key, because Gson builds this class through its no-arg constructor.
     */
    @DynamicContentProcessorMarker(parameterPfx = "dataset()", newPfx = "dataset")
    @JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("schema")
	DynamicContent schemaName = new DynamicContent();

    @DynamicContentProcessorMarker(parameterPfx = "dataset()", newPfx = "dataset")
    @JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("tableName")
	DynamicContent tableName = new DynamicContent();

	public String getSchemaName() {
		return schemaName.toString();
	}
	public String getTableName() {
		return tableName.toString();
	}
}
