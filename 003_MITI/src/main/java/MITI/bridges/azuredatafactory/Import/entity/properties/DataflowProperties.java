/*
 * Gson model of a data flow's properties: its type, plus type properties that list sources, sinks
 * and transformations and carry the script. Each transformation is reduced to a name and the name
 * of the dataset it references. The script arrives either as one string or as separate lines,
 * which getScript joins back together.
 */
package MITI.bridges.azuredatafactory.Import.entity.properties;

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
import java.util.stream.Collectors;

public class DataflowProperties extends BasicEntityProperties {
    public static class Transformation
    {
        @SerializedName("name")
        String name;
        public String getName() { return name; }

        /**
         * Reduces a dataset reference object to its referenceName, or to "" when that key is
         * missing; a value that is not an object throws from getAsJsonObject.
         */
        public static class DatasetReferenceDeserializer implements JsonDeserializer<String>{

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

        @JsonAdapter(DatasetReferenceDeserializer.class)
        @SerializedName("dataset")
        String datasetReferenceName;
        public String getDatasetReferenceName() { return datasetReferenceName; }
    }

    public static class TypeProperties
    {
        @SerializedName("sources")
        List<Transformation> sources = new ArrayList<>();
        public List<Transformation> getSources() { return this.sources; }

        @SerializedName("sinks")
        List<Transformation> sinks = new ArrayList<>();
        public List<Transformation> getSinks() { return this.sinks; }

        @SerializedName("transformations")
        List<Transformation> transformations = new ArrayList<>();
        public List<Transformation> getTransformations() { return this.transformations; }

        @SerializedName("script")
        String script;
        @SerializedName("scriptLines")
        List<String> scriptLines = new ArrayList<>();
        /**
         * The single script string wins when present. Otherwise each line is trimmed and ended
         * with the platform line separator, so ["  a ", "b"] becomes "a\nb\n" where the separator
         * is "\n", and an empty list gives "".
         */
        public String getScript() { return this.script == null ? this.scriptLines.stream().map(l -> l.trim()+System.lineSeparator()).collect(Collectors.joining()) : this.script; }
    }

    public String getType() { return type; }
    @SerializedName("type")
    String type;

    /**
     * Null when the JSON has no typeProperties, since that field has no initializer.
     */
    public TypeProperties getTypeProperties() { return typeProperties; }
    @SerializedName("typeProperties")
    TypeProperties typeProperties;
}
