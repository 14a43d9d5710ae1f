/*
 * Holds a dataset's schema and table names from JSON as DynamicContent values and reports the
 * fixed system type SQLBASE. concatSchema2Table builds a quoted schema-dot-table name from the two
 * getters.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties;

import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class BasicTableDatasetTypeProperties extends BasicDatasetTypeProperties {

	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("schema")
	@DynamicContentProcessorMarker(parameterPfx = "dataset()", newPfx = "dataset")
	DynamicContent schemaName = new DynamicContent();

	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("table")
	@DynamicContentProcessorMarker(parameterPfx = "dataset()", newPfx = "dataset")
	DynamicContent tableName = new DynamicContent();

	/**
	 * Get SchemaName
	 * @return
	 */
	public String getSchemaName() {
		return schemaName.toString();
	}

	/**
	 * Get TableName
	 * @return
	 */
	public String getTableName() {
		return tableName.toString();
	}
	
	/**
	 * Get System Type
	 * @return
	 */
	public String getSystemType() {
		// A constant that is the same for every instance, whatever the JSON held.
		return "SQLBASE";
	}
	
	/**
	 * Wraps each part in double quotes and joins them with a period. For example, schema dbo and
	 * table Orders give "dbo"."Orders".
	 */
	public String concatSchema2Table() {
		String schemaName = getSchemaName();
		String tableName = getTableName();
		String fullTableName;
		String schema = "";
		
		// (char)34 is a double quote and (char)46 is a period. A null or empty schema leaves the
		// prefix empty, so only the quoted table is returned, such as "Orders".
		if ((schemaName != null) && (!schemaName.isEmpty())) {
	       schema = (char)34 + schemaName + (char)34 + (char) 46; 
		} 
		// A null or empty table becomes _unknown_, so the result always names a table. For
		// example, schema dbo with no table gives "dbo"."_unknown_".
		if ((tableName == null) || (tableName.isEmpty())) {
			tableName = "_unknown_";
		}
		fullTableName = schema + (char) 34 + tableName + (char) 34;
		
		return (fullTableName);
	}
}
