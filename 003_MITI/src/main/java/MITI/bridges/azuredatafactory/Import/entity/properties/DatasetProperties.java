/*
 * Builds a dataset's properties from JSON by hand, because the class-level JsonAdapter routes
 * every Gson read to Deserializer. Deserializer fills the inherited folder and parameters, the
 * type text, the linked service reference, the column schema and the type-specific properties. The
 * type text drives two choices: the static map picks the class for "typeProperties", and
 * isLinageByName turns false only for delimited text. Columns come either from a JSON array of
 * name/type objects or from an object whose "properties" keys are the column names;
 * SchemaDeserializer handles both shapes.
 */
package MITI.bridges.azuredatafactory.Import.entity.properties;

import MITI.bridges.azuredatafactory.Import.entity.EntityParameter;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicDatasetTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicFileDatasetTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicTableDatasetTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.file.AzureBlobFSFile;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.file.DelimitedText;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.file.Parquet;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.file.RestResource;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.file.SapEccResource;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table.AzureSqlTable;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table.Db2Table;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table.HiveObject;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table.SapTable;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table.SqlServerTable;
import MITI.bridges.azuredatafactory.Import.entity.properties.parameters.ParameterList;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@JsonAdapter(DatasetProperties.Deserializer.class)
public class DatasetProperties extends BasicEntityProperties {

    // Type of the dataset
    private String typeText;
    public String  getTypeText() { return typeText; }

    /**
     * Only "DelimitedText" returns false; "Json" and every other type text return true.
     */
    public boolean isLinageByName() {
        switch (this.getTypeText()){
            case "DelimitedText":
                return false;
            case "Json":
                return true;
        }
        return true;
    }

    /**
     * Gson binds referenceName and parameters by their field names. The constructor's empty
     * ParameterList survives when the JSON has no "parameters" key, but getParameters has no
     * fallback for an explicit null.
     */
    public static class LinkedServiceName
    {
        public LinkedServiceName() {
            this.parameters = new ParameterList();
        }

        String referenceName = null;
        public String getReferenceName() { return this.referenceName; }

        public List<EntityParameter> getParameters() { return this.parameters.getList(); }
        ParameterList parameters;
    }
    private LinkedServiceName linkedServiceName = new LinkedServiceName();

    public LinkedServiceName getLinkedServiceName() { return this.linkedServiceName; }

    public static class SchemaField
    {
        public SchemaField() {}
        public SchemaField(String colockName, String dataTypeName) {
            this.name = colockName;
            this.dataTypeName = dataTypeName;
        }

        @SerializedName("name")
        String name;
        public String getName() { return this.name; }

        /**
         * Stays "unknown" when a column gives no type, in both the array form and the object form.
         */
        @SerializedName("type")
        String dataTypeName = "unknown";

        public String getDataTypeName() { return this.dataTypeName; }
    }

    /**
     * An array is handed to the context as List<SchemaField>. An object is read from its
     * "properties" member, giving one column per entry in entry order. Any other JSON yields an
     * empty list.
     */
    public static class SchemaDeserializer implements JsonDeserializer<List<SchemaField>> {

        @Override
        public List<SchemaField> deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            List<SchemaField> list = new ArrayList<>();

            if (json.isJsonArray())
            {
                list = jsonDeserializationContext.deserialize(json, new TypeToken<List<SchemaField>>(){}.getType());
            }
            else if (json.isJsonObject()) {
                // Requires a "properties" object; without one, get returns null and this line
                // throws, so Deserializer checks for it first. For example,
                // {"properties":{"id":{"type":"integer"},"tags":{}}} gives id/integer and
                // tags/unknown.
                for (Map.Entry<String, JsonElement> es : json.getAsJsonObject().get("properties").getAsJsonObject().entrySet()) {
                    SchemaField sf = new SchemaField();
                    sf.name = es.getKey();
                    if ((es.getValue() != null) && (es.getValue().getAsJsonObject().get("type") != null))
                        sf.dataTypeName = es.getValue().getAsJsonObject().get("type").getAsString();
                    list.add(sf);
                }
            }
            return list;
        }
    }

    @SerializedName("schema")
    @JsonAdapter(SchemaDeserializer.class)
    List<SchemaField> schema = new ArrayList<>();

    public List<SchemaField> getSchema() { return this.schema; }

    /**
     * Maps the exact, case-sensitive type text to the class Gson uses for "typeProperties", and is
     * filled once when the class loads. Json, Orc and Binary share BasicFileDatasetTypeProperties,
     * while AzureSqlDWTable uses the plain table base class.
     */
    static Map<String, Class<? extends BasicDatasetTypeProperties>> map = new HashMap<>();
    static{
        map.put("AzureSqlTable", AzureSqlTable.class);
        map.put("SqlServerTable", SqlServerTable.class);

        map.put("DelimitedText", DelimitedText.class);
        map.put("HiveObject", HiveObject.class);
        map.put("Parquet", Parquet.class);

        map.put("AzureSqlDWTable", BasicTableDatasetTypeProperties.class);
        map.put("SapTableResource", SapTable.class);
        map.put("Db2Table", Db2Table.class);

        map.put("Json", BasicFileDatasetTypeProperties.class);
        map.put("Orc", BasicFileDatasetTypeProperties.class);
        map.put("Binary", BasicFileDatasetTypeProperties.class);

        map.put("SapEccResource", SapEccResource.class);

        map.put("AzureBlobFSFile", AzureBlobFSFile.class);

        map.put("RestResource", RestResource.class);
    }

    // Type-specific properties, deserialized by the dataset type
    BasicDatasetTypeProperties properties;
    public BasicDatasetTypeProperties getProperties() { return this.properties; }

    public static class Deserializer implements JsonDeserializer<DatasetProperties> {
        /**
         * Returns o[name].referenceName; a missing member or a missing referenceName throws.
         */
        public static String getReferenceName(JsonObject o, String name) {
            return o.get(name).getAsJsonObject().get("referenceName").getAsString();
        }

        @Override
        public DatasetProperties deserialize(JsonElement json, Type datasetPropertiesType, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            DatasetProperties p = new DatasetProperties();
            JsonObject o = json.getAsJsonObject();
            // Each assignment here overwrites a field initializer, and the context returns null
            // for an absent key. A dataset without "parameters", "folder" or "linkedServiceName"
            // therefore gets null in that field. The inherited getters turn null parameters and
            // folder into empty values, while getLinkedServiceName passes the null on.
            p.parameters = jsonDeserializationContext.deserialize(o.get("parameters"), ParameterList.class);
            p.folder = jsonDeserializationContext.deserialize(o.get("folder"), Folder.class);
            // The "type" key is required; without it, get returns null and getAsString throws.
            p.typeText = o.get("type").getAsString();
            p.linkedServiceName = jsonDeserializationContext.deserialize(o.get("linkedServiceName"), LinkedServiceName.class);

            if (o.has("schema")) {
                // Both the array and the object form of schema are read through SchemaDeserializer;
                // any other schema, such as an expression, leaves the list empty.
                JsonElement schema = o.get("schema");
                // && binds tighter than ||, so this accepts any array, or an object only when it
                // has "properties".
                if (schema.isJsonArray() || schema.isJsonObject() && schema.getAsJsonObject().has("properties")) {
                    p.schema = new SchemaDeserializer().deserialize(schema, null, jsonDeserializationContext);
                }
            }

            // A type text missing from the map falls back to BasicDatasetTypeProperties.
            // Properties is then null only when the JSON has no "typeProperties" key.
            Class<? extends BasicDatasetTypeProperties> datasetTypePropertiesType = map.get(p.typeText);
            if (datasetTypePropertiesType == null)
                datasetTypePropertiesType = BasicDatasetTypeProperties.class;
            p.properties = jsonDeserializationContext.deserialize(o.get("typeProperties"), datasetTypePropertiesType);

            return p;
        }
    }
}
