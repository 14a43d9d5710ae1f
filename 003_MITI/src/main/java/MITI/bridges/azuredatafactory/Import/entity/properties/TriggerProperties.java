/*
 * Gson model of a trigger's properties: a list of pipeline references, alongside the inherited
 * folder and parameters. Each reference holds the pipeline's name, a type and its own parameter
 * list.
 */
package MITI.bridges.azuredatafactory.Import.entity.properties;

import MITI.bridges.azuredatafactory.Import.entity.EntityParameter;
import MITI.bridges.azuredatafactory.Import.entity.properties.parameters.ParameterList;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TriggerProperties extends BasicEntityProperties {

    public static class PipelineRef{

        /**
         * Turns the pipelineReference object into its referenceName string, or into "" when that
         * key is absent; a value that is not an object throws.
         */
        public static class ReferenceNameDeserializer implements JsonDeserializer<String> {
            @Override
            public String deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
                JsonObject o = json.getAsJsonObject();
                String referenceName = "";
                if (o.has("referenceName")) {
                    referenceName = o.get("referenceName").getAsString();
                }
                return referenceName;
            }
        }

        /**
         * Has no SerializedName, so Gson binds it from the JSON key "type".
         */
        String type;
        public String getReferenceName() { return referenceName; }
        @JsonAdapter(ReferenceNameDeserializer.class)
        @SerializedName("pipelineReference")
        String referenceName;

        public String getType() { return type; }

        @SerializedName("parameters")
        ParameterList parameters = new ParameterList();
        /**
         * Relies on the field initializer when the JSON has no "parameters" key; unlike the base
         * getter it has no fallback for a null list.
         */
        public List<EntityParameter> getParameters() {
            return this.parameters.getList();
        }
    }

    /**
     * An empty list, not null, when the JSON has no "pipelines" key.
     */
    @SerializedName("pipelines")
    List<PipelineRef> pipelinesRefs = new ArrayList<>();
    public List<PipelineRef> getPipelines() { return this.pipelinesRefs; }

}
