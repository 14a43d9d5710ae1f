/*
 * Base class of the copy activity connections. Its deserializer picks the concrete subclass from
 * the JSON "type" value through a static lookup table, then parses the element with the shared
 * Gson instance from GsonAdapterBuilder.
 */
package MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.copyactivity;

import MITI.bridges.azuredatafactory.Import.GsonAdapterBuilder;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Connection {
	
	/**
	 * Filled once in the static block; its keys must match the "type" strings exactly, including
	 * case.
	 */
	private static Map<String, Class<? extends Connection>> map;
	
	static {
		map = new HashMap<>();

		
		map.put("GoogleBigQuerySource", GoogleBigQuerySource.class);
		map.put("ParquetSink", ParquetSink.class);
		map.put("Db2Source", Db2Source.class);

	}
	
	public static class Deserializer implements JsonDeserializer<Connection> {

		@Override
		public Connection deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			
			String type = json.getAsJsonObject().get("type").getAsString();
			
			Class<? extends Connection> locType = map.get(type);
			
			// An unknown type, such as "SomeOtherSource", falls back to the plain base class
			// instead of failing.
			if (null == locType) { locType = Connection.class;}
			
			return GsonAdapterBuilder.get().fromJson(json, locType);
		}		
	}	
}
