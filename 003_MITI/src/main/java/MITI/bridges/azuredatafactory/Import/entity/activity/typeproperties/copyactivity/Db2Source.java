package MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.copyactivity;

import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/** Copy activity source Db2Source: the query it reads with, empty when it reads the dataset's table. */
public class Db2Source extends Connection {
	/**
	 * The query is read as dynamic content by its own deserializer; the default keeps an absent
	 * query from leaving the field null.
	 */
	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("query")
	DynamicContent query = new DynamicContent();

	public String getQuery() {
		return query.toString();
	}
}
