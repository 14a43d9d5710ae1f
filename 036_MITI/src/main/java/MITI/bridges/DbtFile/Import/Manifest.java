/*
 * Parses a manifest JSON object into maps of sources, nodes, macros and docs, each keyed by
 * unique_id, plus the manifest metadata. The static parse method builds every Manifest: it walks
 * each top-level section, wraps each kept entry in the matching inner class, and sets that
 * object's manifest back-reference so callers can reach the shared metadata and other models from
 * any single object. The inner classes read their fields once from JSON in their constructors and
 * expose them through getters. DependsOn, Config and Column are filled only by the constructors of
 * the objects that own them.
 */
package MITI.bridges.DbtFile.Import;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Manifest {

    /**
     * Each map is keyed by unique_id, so an entry whose unique_id repeats replaces the earlier
     * one. The collection getters return the map values in no particular order.
     */
    private HashMap<String, Source> sources = new HashMap<>();
    private HashMap<String, Model> models = new HashMap<>();
    private HashMap<String, Macros> macros = new HashMap<>();
    private HashMap<String, Doc> docs = new HashMap<>();

    private Metadata metadata;

    private String filePath;

    private JSONObject root;

    /**
     * Private, so instances come only from parse.
     */
    private Manifest() {

    }

    /**
     * Sections that are missing or are not JSON objects are skipped. Metadata, however, must be
     * present: a missing metadata key passes null to the Metadata constructor, which throws
     * NullPointerException. Each entry value is cast to JSONObject, so a non-object entry throws
     * ClassCastException.
     */
    public static Manifest parse(String filePath, JSONObject root, boolean excludeTests) {

        Manifest manifest = new Manifest();

        manifest.root = root;

        manifest.filePath = filePath;

        //Sources
        Object sourcesObject = root.get("sources");
        if (sourcesObject instanceof JSONObject) {
            for (Object entryKey : ((JSONObject) sourcesObject).keySet()) {

                // manifest.new binds the inner object to this manifest. The explicit field
                // assignment then sets the back-reference that getManifest returns, which
                // DbtModelImport uses to reach the metadata adapter type.
                Source source = manifest.new Source((JSONObject) ((JSONObject) sourcesObject).get(entryKey));
                ((ManifestObject) source).manifest = manifest;
                manifest.sources.put(source.getUnique_id(), source);
            }
        }

        //Models
        Object modelsObject = root.get("nodes");
        // Every entry under nodes becomes a Model, whatever its resource_type; only the test
        // filter below removes any.
        if (modelsObject instanceof JSONObject) {
            for (Object entryKey : ((JSONObject) modelsObject).keySet()) {
                // With excludeTests set, a node whose unique_id starts with "test" is skipped:
                // test.proj.not_null_orders_id is dropped, while model.proj.orders is kept. The
                // check is case sensitive, and each node must then have a unique_id, or toString
                // throws NullPointerException.
                if(excludeTests) {
                    Object obj = ((JSONObject) ((JSONObject) modelsObject).get(entryKey));
                    String name = ((JSONObject) obj).get("unique_id").toString();
                    if(name.startsWith("test"))
                        continue;
                }
                Model model = manifest.new Model((JSONObject) ((JSONObject) modelsObject).get(entryKey));
                ((ManifestObject) model).manifest = manifest;
                manifest.models.put(model.getUnique_id(), model);
            }
        }

        //macros
        Object macrosObject = root.get("macros");
        if (macrosObject instanceof JSONObject) {
            for (Object entryKey : ((JSONObject) macrosObject).keySet()) {
                Macros macros = manifest.new Macros((JSONObject) ((JSONObject) macrosObject).get(entryKey));
                ((ManifestObject) macros).manifest = manifest;
                manifest.macros.put(macros.getUnique_id(), macros);
            }
        }

        //docs
        Object docsObject = root.get("docs");
        if (docsObject instanceof JSONObject) {
            for (Object entryKey : ((JSONObject) docsObject).keySet()) {
                Doc doc = manifest.new Doc((JSONObject) ((JSONObject) docsObject).get(entryKey));
                ((ManifestObject) doc).manifest = manifest;
                manifest.docs.put(doc.getUnique_id(), doc);
            }
        }

        //metadata
        manifest.metadata = manifest.new Metadata((JSONObject) root.get("metadata"));

        return manifest;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public Collection<Model> getModels() {
        return models.values();
    }

    /**
     * Looks up nodes only, returning null when none matches; a source unique_id always returns
     * null because sources live in their own map.
     */
    public Model getModel(String uniqueId) {
        return models.get(uniqueId);
    }

    public Collection<Macros> getMacros() {
        return macros.values();
    }

    public Macros getMacros(String uniqId) {
        return macros.get(uniqId);
    }

    public Collection<Source> getSources() {
        return sources.values();
    }

    public Collection<Doc> getDocs() {
        return docs.values();
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Fields shared by every manifest entry, read from the JSON keys of the same name. A missing
     * key leaves its field null, and a non-string value throws ClassCastException.
     */
    public class ManifestObject implements Comparable<ManifestObject> {
        private String name;
        private String unique_id;
        private String package_name;
        private String root_path;
        private String path;
        private String original_file_path;

        /**
         * Set by parse right after construction. Objects built outside parse keep it null.
         */
        private Manifest manifest;

        public ManifestObject() {

        }

        public ManifestObject(JSONObject jsonObject) {
            this.name = (String) jsonObject.get("name");
            this.unique_id = (String) jsonObject.get("unique_id");
            this.package_name = (String) jsonObject.get("package_name");
            this.root_path = (String) jsonObject.get("root_path");
            this.path = (String) jsonObject.get("path");
            this.original_file_path = (String) jsonObject.get("original_file_path");
        }

        public String getName() {
            return name;
        }

        public String getUnique_id() {
            return unique_id;
        }

        public String getPackage_name() {
            return package_name;
        }

        public String getRoot_path() {
            return root_path;
        }


        public String getPath() {
            return path;
        }

        public String getOriginal_file_path() {
            return original_file_path;
        }

        public Manifest getManifest() {
            return manifest;
        }

        /**
         * The hash is the hash of unique_id, so a null unique_id makes hashCode throw
         * NullPointerException.
         */
        @Override
        public int hashCode() {
            return this.unique_id.hashCode();
        }

        @Override
        public int compareTo(ManifestObject manifestObject) {
            // Ordered by hash code, highest first, with equal hashes ordered by unique_id.
            int result = Integer.compare(manifestObject.hashCode(), this.hashCode());
            // For example, of two entries whose hashes are 5 and 9, the one hashing to 9 sorts
            // first. On equal hashes unique_id is compared in reverse, so "b" sorts before "a".
            if (result != 0)
                return result;
            return manifestObject.unique_id.compareTo(this.unique_id);
        }
    }

    /**
     * Only generated_at, project_id, user_id, dbt_version and adapter_type are read;
     * dbt_schema_version and invocation_id stay null, and send_anonymous_usage_stats stays false.
     * DbtModelImport upper-cases adapter_type, so it must be present there.
     */
    public class Metadata {
        private String dbt_schema_version;
        private String dbt_version;
        private String generated_at;
        private String invocation_id;
        private String project_id;
        private String user_id;
        private boolean send_anonymous_usage_stats;
        private String adapter_type;

        public Metadata(JSONObject jsonObject) {
            this.generated_at = (String) jsonObject.get("generated_at");
            this.project_id = (String) jsonObject.get("project_id");
            this.user_id = (String) jsonObject.get("user_id");
            this.dbt_version = (String) jsonObject.get("dbt_version");
            this.adapter_type = (String) jsonObject.get("adapter_type");

        }

        @Override
        public String toString() {
            // Renders as user_id - project_id, with "null" printed for a missing part.
            return user_id + " - " + project_id;
        }

        public String getInvocation_id() {
            return invocation_id;
        }

        public String getDbt_schema_version() {
            return dbt_schema_version;
        }

        public String getProject_id() {
            return project_id;
        }

        public String getDbt_version() {
            return dbt_version;
        }

        public String getGenerated_at() {
            return generated_at;
        }

        public String getUser_id() {
            return user_id;
        }

        public boolean isSend_anonymous_usage_stats() {
            return send_anonymous_usage_stats;
        }

        public String getAdapter_type() {
            return adapter_type;
        }
    }

    /**
     * A macro entry: its SQL, resource type, description, created_at, the macros it depends on and
     * its arguments.
     */
    public class Macros extends ManifestObject {

        private String macro_sql;
        private String resource_type;
        private String description;
        private double created_at;
        private ArrayList<String> arguments = new ArrayList<>();
        private DependsOn dependsOn = new DependsOn();


        public Macros(JSONObject jsonObject) {
            super(jsonObject);


            this.macro_sql = (String) jsonObject.get("macro_sql");
            this.resource_type = (String) jsonObject.get("resource_type");
            this.description = (String) jsonObject.get("description");
            // The value must be a JSON number that json-simple parses as Double. Integers come
            // back as Long and throw ClassCastException, and a missing created_at throws
            // NullPointerException.
            this.created_at = (double) jsonObject.get("created_at");

            Object objDependsOn = jsonObject.get("depends_on");
            if (objDependsOn instanceof JSONObject) {
                // Only depends_on.macros is read for a macro, so its nodes set stays empty.
                Object objMacros = ((JSONObject) objDependsOn).get("macros");
                if (objMacros instanceof JSONArray) {
                    for (Object macros : (JSONArray) objMacros) {
                        dependsOn.macros.add((String) macros);
                    }
                }
            }

            Object objArguments = jsonObject.get("arguments");
            if (objArguments instanceof JSONArray) {
                for (Object argument : (JSONArray) objArguments) {
                    // String.valueOf accepts arguments of any JSON type; an object argument is
                    // kept as its JSON text.
                    this.arguments.add(String.valueOf(argument));
                }
            }

        }

        public String getMacroSql() {
            return macro_sql;
        }

        public String getDescription() {
            return description;
        }

        public double getCreated_at() {
            return created_at;
        }

        public String getResource_type() {
            return resource_type;
        }

        public DependsOn getDependsOn() {
            return dependsOn;
        }
    }

    /**
     * Both sets are TreeSets, so ids are kept sorted and duplicates collapse. The getters hand
     * back the live sets, so a caller that modifies one changes this object.
     */
    public class DependsOn {
        private TreeSet<String> macros = new TreeSet<>();
        private TreeSet<String> nodes = new TreeSet<>();

        public TreeSet<String> getMacros() {
            return macros;
        }

        public TreeSet<String> getNodes() {
            return nodes;
        }
    }

    /**
     * A source entry. Unlike Model it reads no depends_on, and getModel never returns it.
     */
    public class Source extends ManifestObject {

        private ArrayList<String> fqn = new ArrayList<>();
        private String resource_type;
        private String database;
        private String schema;
        private String source_name;
        private String source_description;
        private String loader;
        private String identifier;
        private String description;
        private String relation_name;
        private double created_at;

        public Source() {
            super();
        }

        public Source(JSONObject jsonObject) {

            super(jsonObject);

            // fqn parts are kept in JSON order; a missing or non-array fqn leaves the list empty.
            Object objectFqn = jsonObject.get("fqn");
            if (objectFqn instanceof JSONArray) {
                for (Object fqnPart : (JSONArray) objectFqn) {
                    this.fqn.add((String) fqnPart);
                }
            }

            this.resource_type = (String) jsonObject.get("resource_type");
            this.database = (String) jsonObject.get("database");
            this.schema = (String) jsonObject.get("schema");
            this.source_name = (String) jsonObject.get("source_name");
            this.source_description = (String) jsonObject.get("source_description");
            this.loader = (String) jsonObject.get("loader");
            this.identifier = (String) jsonObject.get("identifier");
            this.description = (String) jsonObject.get("description");
            this.relation_name = (String) jsonObject.get("relation_name");

            // A missing relation_name becomes "", while other missing strings stay null.
            if (this.relation_name == null)
                this.relation_name = "";

            // Same Double requirement as in Macros.
            this.created_at = (double) jsonObject.get("created_at");
        }

        public ArrayList<String> getFqn() {
            return fqn;
        }

        public String getResource_type() {
            return resource_type;
        }

        public String getDatabase() {
            return database;
        }

        public String getSchema() {
            return schema;
        }

        public String getSource_name() {
            return source_name;
        }

        public String getSource_description() {
            return source_description;
        }

        public String getLoader() {
            return loader;
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getDescription() {
            return description;
        }

        public String getRelation_name() {
            return relation_name;
        }

        public double getCreated_at() {
            return created_at;
        }

    }

    /**
     * Holds only materialized, which the Model constructor sets from config.materialized; it stays
     * null when config is missing.
     */
    public class Config {
        private String materialized;

        public String getMaterialized() {
            return materialized;
        }
    }

    /**
     * data_type is not read from JSON, so it keeps its "" default.
     */
    public class Column implements Comparable<Column> {
        private String name;
        private String description;
        private String data_type = "";

        public Column() {

        }

        public Column(JSONObject jsonObject) {
            this.name = (String) jsonObject.get("name");
            this.description = (String) jsonObject.get("description");

        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getData_type() {
            return data_type;
        }

        @Override
        public int compareTo(Column o) {
            // Columns are ordered by name, then by description. A null name or description throws
            // NullPointerException.
            int result = this.name.compareTo(o.name);
            // Because Model keeps its columns in a TreeSet, two columns with the same name and
            // description count as one; two entries both named id with description "" leave a
            // single column.
            if (result != 0)
                return result;
            return this.description.compareTo(o.description);
        }
    }

    /**
     * A node entry: its code, location, config, checksum, dependencies and columns.
     */
    public class Model extends ManifestObject {

        private boolean compiled;
        private String resource_type;
        private String database;
        private String schema;
        private String raw_code;
        private String language;
        private String alias;
        private String checksum;
        private String description;
        private double created_at;
        private String compiled_code;
        private String relation_name;
        private DependsOn dependsOn = new DependsOn();
        private Config config = new Config();
        private TreeSet<Column> columns = new TreeSet<>();

        public Model(JSONObject jsonObject) {
            super(jsonObject);

            // getOrDefault gives false when compiled is absent; a present non-boolean value throws
            // ClassCastException.
            this.compiled = (boolean) jsonObject.getOrDefault("compiled", false);
            this.resource_type = (String) jsonObject.get("resource_type");
            this.database = (String) jsonObject.get("database");
            this.schema = (String) jsonObject.get("schema");
            this.raw_code = (String) jsonObject.get("raw_code");
            this.language = (String) jsonObject.get("language");
            this.alias = (String) jsonObject.get("alias");
            this.description = (String) jsonObject.get("description");
            // Same Double requirement as in Macros.
            this.created_at = (double) jsonObject.get("created_at");
            this.compiled_code = (String) jsonObject.get("compiled_code");
            // When the compiled_code key is absent, compiled_sql is read instead, so the SQL is
            // found under either key; if both are absent the field stays null.
            if (this.compiled_code == null)
                this.compiled_code = (String) jsonObject.get("compiled_sql");
            this.relation_name = (String) jsonObject.get("relation_name");
            if (this.relation_name == null)
                this.relation_name = "";

            // A missing config, or one that is not an object, leaves the default Config with a
            // null materialized.
            Object objConfig = jsonObject.get("config");
            if (objConfig instanceof JSONObject) {
                Object materialized = ((JSONObject) objConfig).get("materialized");
                config.materialized = (String) materialized;
            }

            // The checksum is read from the checksum key of the nested checksum object; a checksum
            // that is a plain string is ignored and the field stays null.
            Object objChecksum = jsonObject.get("checksum");
            if (objChecksum instanceof JSONObject) {
                checksum = (String) ((JSONObject) objChecksum).get("checksum");
            }


            // The node and macro ids of depends_on fill the two sorted sets. The node ids are what
            // DbtModelImport matches against content nativeIds.
            Object objDependsOn = jsonObject.get("depends_on");
            if (objDependsOn instanceof JSONObject) {
                Object objNodes = ((JSONObject) objDependsOn).get("nodes");
                if (objNodes instanceof JSONArray) {
                    for (Object node : (JSONArray) objNodes) {
                        dependsOn.nodes.add((String) node);
                    }
                }
                Object objMacros = ((JSONObject) objDependsOn).get("macros");
                if (objMacros instanceof JSONArray) {
                    for (Object macros : (JSONArray) objMacros) {
                        dependsOn.macros.add((String) macros);
                    }
                }
            }
            // columns is an object keyed by column name, and only its values are read. Each value
            // must be a JSON object, and the resulting columns are kept sorted by name.
            Object objColumns = jsonObject.get("columns");
            if (objColumns instanceof JSONObject) {
                for (Object objColumn : ((JSONObject) objColumns).values()) {
                    Column column = new Column((JSONObject) objColumn);
                    this.columns.add(column);
                }
            }
        }

        public String getAlias() {
            return alias;
        }

        public String getChecksum() {
            return checksum;
        }



        public double getCreated_at() {
            return created_at;
        }

        public DependsOn getDependsOn() {
            return dependsOn;
        }

        public String getDescription() {
            return description;
        }

        public String getResource_type() {
            return resource_type;
        }

        public String getDatabase() {
            return database;
        }

        public String getRaw_code() {
            return raw_code;
        }


        public String getRelation_name() {
            return relation_name;
        }

        public boolean isCompiled() {
            return compiled;
        }

        public String getCompiled_code() {
            return compiled_code;
        }

        public String getSchema() {
            return schema;
        }

        public String getLanguage() {
            return language;
        }
    }

    /**
     * A doc entry holding its block_contents text, which is null when the key is absent.
     */
    public class Doc extends ManifestObject {

        private String block_contents;

        public Doc() {
            super();
        }

        public Doc(JSONObject jsonObject) {
            super(jsonObject);
            this.block_contents = (String) jsonObject.get("block_contents");
        }

        public String getBlock_contents() {
            return block_contents;
        }
    }
}
