/*
 * Models a resource read from JSON with Gson: a name, a type string, an id with its parsed
 * EntityId, an eTag and a properties object. BasicEntityDeserializer chooses the properties class
 * by looking up the type string in the static map, and falls back to BasicEntityProperties for
 * unknown types. EntityType names the resource kinds with case-insensitive lookup, and EntityList
 * holds one page of results with its next-page link. Equality and hashing use the id.
 */
package MITI.bridges.azuredatafactory.Import.entity;

import MITI.bridges.azuredatafactory.Import.entity.properties.BasicEntityProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.DataFactoryProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.DataflowProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.DatasetProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.LinkedServiceProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.PipelineProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.TriggerProperties;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BasicEntity {
	/**
	 * Type strings must match exactly, which is why linked services are registered under two
	 * spellings.
	 */
	private static  Map<String, Class<? extends BasicEntityProperties>> map =new HashMap<String, Class<? extends BasicEntityProperties> > ();
	
	public  static class BasicEntityDeserializer implements JsonDeserializer<BasicEntity> { 
		@Override
		public BasicEntity deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
		BasicEntity entity = new BasicEntity();
		JsonObject obj = json.getAsJsonObject();
		// Going through setTheId also builds eId; without an id, both stay null.
		if ( obj.has("id")){
			entity.setTheId(obj.get("id").getAsString());
		}
		if (obj.has("eTag")) {
			entity.eTag = obj.get("eTag").getAsString();
		}
		// Name and type are read without checks, so JSON lacking either fails here.
		entity.name = obj.get("name").getAsString();
		entity.type = obj.get("type").getAsString();
		Class<? extends BasicEntityProperties> cls = map.get(entity.type);
		if ( cls == null) {
			cls = BasicEntityProperties.class;
		}
		// Deserializing through the context lets Gson adapters registered for the properties
		// subclasses take part.
		entity.properties = context.deserialize(obj.get("properties"), cls);
		
		return entity;
	}
	} 
	static {
		map.put("Microsoft.DataFactory/factories/datasets", DatasetProperties.class);
		map.put("Microsoft.DataFactory/factories/dataflows", DataflowProperties.class);
		map.put("Microsoft.DataFactory/factories/pipelines", PipelineProperties.class);
		map.put("Microsoft.DataFactory/factories/triggers", TriggerProperties.class);
		map.put("Microsoft.DataFactory/factories", DataFactoryProperties.class);
		map.put("Microsoft.DataFactory/factories/linkedservices", LinkedServiceProperties.class);
		map.put("Microsoft.DataFactory/factories/linkedServices", LinkedServiceProperties.class);
	}
	
	public static final EntityType[] browseableEntityTypes = {EntityType.FACTORIES,EntityType.PIPELINES, EntityType.TRIGGERS, EntityType.DATAFLOWS};
public enum EntityType {
				RESOURCE_GROUPS("resourceGroups"),
				FACTORIES("factories"),
				TRIGGERS("triggers"),
				PIPELINES("pipelines"),
				DATAFLOWS("dataflows"),
				DATASETS("datasets"),
				LINKED_SERVICES("linkedServices");
				private String type;
				/**
				 * Keys are case-insensitive, so get("linkedservices") and get("LinkedServices")
				 * both return LINKED_SERVICES; getTypesText returns the keys in that sorted order.
				 */
				static final Map<String,EntityType> lookup = new TreeMap<String,EntityType>(String.CASE_INSENSITIVE_ORDER);
				static {
					// An enum's static block runs after all constants exist, so values() is
					// complete here.
					EntityType[] v = EntityType.values();
					for ( EntityType type : v) {
						lookup.put(type.getTypeText(),type);
					}
				}
				static public EntityType get( String type) {
					return lookup.get(type);
				}
				EntityType( String type) {
					this.type=type;
				}
				public String getTypeText() {
					return type;
				}
				public static Set<String> getTypesText() {
					return lookup.keySet();
				}
				@Override
				public String toString() {
					return getTypeText();
				}
			}; 
/**
 * Holds one page of a list response: the items under "value" and the link to the following page
 * under "nextLink".
 */
public static class EntityList< T extends BasicEntity > {
	@SerializedName("value")
	public List<T> list = new ArrayList<T>();
	@SerializedName("nextLink")
	public String nextLink=null;
}
			@SerializedName("name")
			String name;
			@SerializedName("eTag")
			String eTag;
	EntityId eId;
			String id;
			
			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}
			@SerializedName("id")
			public void setTheId(String id) {
				this.id = id;
				// Keeps the raw id and its parsed EntityId together; eId is set only here.
				eId = new EntityId(id);
			}
	public String getId() {
		return id;
	}
	public String geteTag() {
		return eTag;
	}
	public EntityId getEntityId() {
		return eId;
	}
	@SerializedName("type")
			String type;
			public String getType() {
				return type;
			}
			@SerializedName("properties")
			BasicEntityProperties properties = new BasicEntityProperties();
			public BasicEntityProperties getProperties() {
				return properties;
			}
			/**
			 * Hash is based on the id
			 */
			@Override
			public int hashCode() {
				return id.hashCode();
			}
			@Override
			public boolean equals(Object obj) {
				if (obj instanceof BasicEntity) {
					return ((BasicEntity)obj).id.equals(id);
				}
				return false;
			}
			@Override
			public String toString() {
				return eId.toString();
			}
}
