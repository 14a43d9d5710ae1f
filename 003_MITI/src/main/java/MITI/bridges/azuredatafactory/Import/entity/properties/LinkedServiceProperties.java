/*
 * Reads a linked service's properties in two passes. First the shared folder and parameters are
 * bound as a plain BasicEntityProperties and moved into a new LinkedServiceProperties. Then the
 * required "type" text picks the class for "typeProperties" from a static map, falling back to
 * BasicLinkedServiceTypeProperties for types not in the map.
 */
package MITI.bridges.azuredatafactory.Import.entity.properties;

import MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties.AzureBlobFS;
import MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties.BasicLinkedServiceTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties.Hive;
import MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties.RestService;
import MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties.SapEcc;
import MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties.SapTable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@JsonAdapter(LinkedServiceProperties.LinkedServicePropertiesDeserializer.class)
public class LinkedServiceProperties extends BasicEntityProperties {

    public LinkedServiceProperties() {}

    /**
     * Shares the parent's folder and parameters objects by reference instead of copying them.
     */
    public LinkedServiceProperties(BasicEntityProperties parentObject) {
        this.folder = parentObject.folder;
        this.parameters = parentObject.parameters;
    }

    String type;
    public String getType() { return this.type; }

    BasicLinkedServiceTypeProperties properties;
    public BasicLinkedServiceTypeProperties getTypedProperties() { return this.properties; }

    // Deserializes the type properties by the linked service type
    public static class LinkedServicePropertiesDeserializer implements JsonDeserializer<LinkedServiceProperties> {

        /**
         * Keys are exact type texts, five of them, registered once when the class loads.
         */
        static Map<String, Class<? extends BasicLinkedServiceTypeProperties>> map = new HashMap<>();

        static{
            map.put("Hive", Hive.class);
            map.put("RestService", RestService.class);
            map.put("SapEcc", SapEcc.class);
            map.put("AzureBlobFS", AzureBlobFS.class);

            map.put("SapTable", SapTable.class);
        }

        @Override
        public LinkedServiceProperties deserialize(JsonElement json, Type blockingCallbackType, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // Deserializing as the base class, which has no JsonAdapter, lets Gson bind folder and
            // parameters reflectively. Asking for LinkedServiceProperties here would dispatch back
            // into this same deserializer.
            BasicEntityProperties parentObject = jsonDeserializationContext.deserialize(json, BasicEntityProperties.class);
            LinkedServiceProperties blockedActivityProperties = new LinkedServiceProperties(parentObject);

            JsonObject o = json.getAsJsonObject();

            // The "type" key is required; a missing one makes get return null and getAsString
            // throw.
            blockedActivityProperties.type = o.get("type").getAsString();

            JsonElement typeProperties = o.get("typeProperties");

            Class<? extends BasicLinkedServiceTypeProperties> activityTypeProperties = map.get(blockedActivityProperties.type);
            if (activityTypeProperties == null)
                activityTypeProperties = BasicLinkedServiceTypeProperties.class;

            // Without a "typeProperties" key the context receives null, so properties stays null
            // and getTypedProperties returns null.
            blockedActivityProperties.properties = jsonDeserializationContext.deserialize(typeProperties, activityTypeProperties);

            return blockedActivityProperties;
        }
    }

}
