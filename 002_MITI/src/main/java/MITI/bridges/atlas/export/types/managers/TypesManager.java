package MITI.bridges.atlas.export.types.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasRelationshipDef;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.AtlasTypeDefsStore;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRApacheAtlas.MBE_ATLAS;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileGroup;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.MIRProfileProperty;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.impl.MIRProfiler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;

import org.json.simple.JSONArray;

public class TypesManager {

    protected AtlasExportApi api;
    //currentAtlasModelType may be null, in that case the prefix is built from the profile id
    protected AtlasModelType currentAtlasModelType = null;
    protected String currentTypesPrefix = null;
    protected String currentServiceType;
    protected AtlasTypeDefsStore typeDefsStore;
    protected MIRMetadataOrigin origin;
    protected MIRProfile profile;
    protected final ArrayList<String> ignoredTypes = new ArrayList<>();
    protected final ArrayList<String> duplicateRelationships = new ArrayList<>();
    protected final HashMap<String, String> replacedTypes = new HashMap<>();
    protected GenericCardinalityRulesManager genericCardinalityRulesManager;
    protected final ArrayList<String> synonymSourceChildren = new ArrayList<>();

    private final LinkedHashMap<String,String> mappedDescriptionAttributes = new LinkedHashMap<>();

    /**This map is used to convert primitive profile data type to correspondent atlas data type.*/
    final static Map<Byte, String> atlasDataTypes = new LinkedHashMap<>();
    /**This list is used to distinguish data set types.*/
    final static ArrayList<Class<? extends MIRObject>> dataSetTypes = new ArrayList<>();

    /** This array list contains the names of attributes ("name", "description") that should not be exported for the framework
     * or entity element types.*/
    final static ArrayList<String> attributesToIgnore = new ArrayList<>();

    public final static ArrayList<Integer> externalProfilesIds = new ArrayList<>();

    static {
        // These element-type classes mark data set entities; subclasses of each count through
        // isAssignableFrom.
        dataSetTypes.add(MIRElementType.getJavaClass((short) 75));
        dataSetTypes.add(MIRElementType.getJavaClass((short) 146));
        dataSetTypes.add(MIRElementType.getJavaClass((short) 123));
        dataSetTypes.add(MIRElementType.getJavaClass((short) 23));
        dataSetTypes.add(MIRElementType.getJavaClass((short) 24));
        dataSetTypes.add(MIRElementType.getJavaClass((short) 77));
        // an element type with no class here (getJavaClass gives null) marks nothing
        dataSetTypes.removeIf(Objects::isNull);

        // Keys are profile data-type codes; processProfileProperty also looks up key 4 for the
        // time attributes.
        atlasDataTypes.put((byte) 5, "string");
        atlasDataTypes.put((byte) 3,"int");
        atlasDataTypes.put((byte) 0,"boolean");
        atlasDataTypes.put((byte) 4,"date");
        atlasDataTypes.put((byte) 2,"short");
        atlasDataTypes.put((byte) 1,"byte");

        attributesToIgnore.add("name");
        attributesToIgnore.add("description");

        externalProfilesIds.add(ProfileIds.META_INTEGRATION_ETL_SUMMARY__ACTIVITY);
        externalProfilesIds.add(ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE);
        externalProfilesIds.add(ProfileIds.META_INTEGRATION_ETL_SUMMARY__REPOSITORY);
    }

    /**
     * These names are filled only by bootstrapGenericTypes and stay null until it runs. They are
     * static, so the last manager to bootstrap decides their values for every instance.
     */
    public static String ATTRIBUTE,CLUSTER,SERVER,QUERY_TABLE,QUERY_COLUMN,COLUMN,QUERY,TABLE,CONNECTION,SCHEMA,CONNECTION_MODEL,
            DATABASE_SCHEMA,FOLDER,SUMMARY_STORE_CONNECTION,DB,VIEW,MATERIALIZED_VIEW,JOIN,JOIN_CONDITION,UNION,STORAGEDESC,PROCESS,VIEW_QUERY,
            DATASET_PROCESS,STORED_PROCEDURE,STORED_PROCEDURE_QUERY,DATABASE,SYNONYM_SOURCE,SYNONYM,FUNCTION,DOMAIN,
            DATA_ELEMENT,VIEW_FIELD,TRANSACTION,PROGRAM,STORED_PROCEDURE_RESULT_SET_COLUMN,TABLE_COLUMN,TYPE_ATTRIBUTE,TYPE,VIEW_COLUMN, TABLE_FIELD, PACKAGE, FOREIGN_KEY, PRIMARY_KEY, PRIMARY_KEY_FIELD,
            DATA_FIELD, STRUCTURE, MESSAGE, IDOCTYPE, SEQUENCE, UNIQUE_CONSTRAINT, STORED_PROCEDURE_RESULT_SET,PARAMETER_DATASET, PARAMETER, ENTITY, EXPLORE_DIAGRAM,
            CANDIDATE_KEY, RELATIONSHIP, CONSTRAINT, FUNCTION_GROUP, TRIGGER, QUERY_FIELD, FIELD, OBJECT, CLUSTERING_KEY_COLUMN, TEXT, 
            TABLE_LAYOUT,LAYOUT,CHART_LAYOUT, LOOK, DASHBOARD, ACCOUNT, REPOSITORY, QUERY_OUTPUT_TABLE, DBSCHEMA, 
            TEMPORARY_TABLE_COLUMN, SCRIPT, INDEX, DATASET, ALIAS, TABLE_PROCESS,
            STAGE, STREAM, TASK, TASK_QUERY, PIPE, STREAM_QUERY, CALCULATION_VIEW, CALCULATION_VIEW_COLUMN, SERVICE, 
            STORE_MODEL, WORKSPACE, DELIMITED_FILE, DELIMITED_COLUMN, DIRECTORY, INFO_PROVIDER, OBJECT_TYPE, INFO_OBJECT_ATTRIBUTE,PROVIDER_CUBE,PROVIDER_DIMENSION,
            INFO_AREA,INFO_SPOKE,INFO_SOURCE,INFO_SOURCE3X,AGGREGATION_LEVEL,ADVANCED_DATA_STORE_OBJECT,DATA_STORE_OBJECT,OPEN_ODS,KEY_FIELD,
            OPEN_HUB_DESTINATION,INFO_SET,CLASSIC_INFO_SET,QUERY_VIEW,INFO_SET_QUERY,INFO_OBJECT, UNIT_OF_MEASUREMENT, TIME_CHARACTERISTIC, 
            NAVIGATION_ATTRIBUTE, DATA_PACKET_CHARACTERISTIC, CURRENCY, CHARACTERISTIC, KEY_FIGURE, AGGREGATE, AGGREGATE_CUBE,
            INFO_CUBE,MULTI_PROVIDER,HYBRID_PROVIDER,COMPOSITE_PROVIDER,DIMENSION,TIME_DIMENSION,COLLECTION,ROOT_SCHEMA,PROPERTY,DI_RUNTIME;


    public void addDuplicateRelationship(String end1Type, String end2Type, ProfileLink.LINK_TYPE linkType) {
        duplicateRelationships.add(getRelDefIdentity(end1Type, end2Type, linkType));
    }

    public void addIgnoredType(String type) {
        ignoredTypes.add(type);
    }

    public String addServiceType(String type) {
        // Fails with a NullPointerException if currentTypesPrefix is still null, so it can only be
        // called after bootstrapPrefixes or setCurrentServiceType.
        return currentTypesPrefix.toLowerCase() + "_" + type;
    }

    public String removeServiceType(String type) {
        // This is the inverse of addServiceType, but only the first match anywhere in the string
        // is removed, and the prefix is read as a regular expression.
        return type.replaceFirst(currentTypesPrefix.toLowerCase() + "_", "");
    }

    public enum AtlasSuperTypes {
        Process,
        Asset,
        DataSet,
        Referenceable
    }

    public enum RelationshipCategory {
        ASSOCIATION,
        AGGREGATION,
        COMPOSITION
    }

    public enum Cardinality {
        SINGLE,
        LIST,
        SET
    }

    public TypesManager(MIRProfile profile, AtlasExportApi api, MIRMetadataOrigin origin) {
        this.api = api;
        this.origin = origin;
        this.profile = profile;
        typeDefsStore = new AtlasTypeDefsStore(api,this);
    }

    /**
     * An existing prefix is kept, so a prefix set through setCurrentServiceType or by a subclass
     * wins over both the model type and the profile id.
     */
    protected void bootstrapPrefixes() {
        if (currentTypesPrefix == null) {
            //AtlasModelType is known, so just extract its properties
            if(currentAtlasModelType != null) {
                currentServiceType = currentAtlasModelType.getServiceType();
                currentTypesPrefix = currentAtlasModelType.getPrefix();
            }
            //AtlasModelType is not known, build the prefix from the profile id
            else{
                // When no model type is known, the prefix and the service type are the same
                // string, for example "MITI_42" for profile id 42.
                currentTypesPrefix = "MITI_" + profile.getProfileId();
                currentServiceType = currentTypesPrefix;
            }
        }
        //create generic types and rules managers
        bootstrapGenericTypes();
        setupSynonymSourceEntities();
        genericCardinalityRulesManager = new GenericCardinalityRulesManager();
    }

    /**
     * All synonym reference relationships listed here are suppressed by isDuplicateRelationship.
     * replacedTypes maps each of them to the single synonym_source>synonym reference identity, so
     * they collapse into one relationship.
     */
    private void setupSynonymSourceEntities() {
        synonymSourceChildren.add(TYPE);
        synonymSourceChildren.add(PACKAGE);
        synonymSourceChildren.add(SEQUENCE);
        synonymSourceChildren.add(TABLE);
        synonymSourceChildren.add(VIEW);
        synonymSourceChildren.add(STORED_PROCEDURE);
        synonymSourceChildren.add(FUNCTION);
        synonymSourceChildren.add(SYNONYM);
        synonymSourceChildren.add(ENTITY);

        addDuplicateRelationship(SYNONYM,FUNCTION, ProfileLink.LINK_TYPE.REFERENCE);
        addDuplicateRelationship(SYNONYM, STORED_PROCEDURE, ProfileLink.LINK_TYPE.REFERENCE);
        addDuplicateRelationship(SYNONYM,VIEW, ProfileLink.LINK_TYPE.REFERENCE);
        addDuplicateRelationship(SYNONYM,TABLE, ProfileLink.LINK_TYPE.REFERENCE);
        addDuplicateRelationship(SYNONYM,SEQUENCE, ProfileLink.LINK_TYPE.REFERENCE);
        addDuplicateRelationship(SYNONYM, PACKAGE, ProfileLink.LINK_TYPE.REFERENCE);
        addDuplicateRelationship(SYNONYM, TYPE, ProfileLink.LINK_TYPE.REFERENCE);
        addDuplicateRelationship(SYNONYM,SYNONYM, ProfileLink.LINK_TYPE.REFERENCE);

        // The keys must be built with the same getRelDefIdentity format that processProfileLink
        // uses, or a lookup will never match.
        replacedTypes.put(getRelDefIdentity(SYNONYM,FUNCTION, ProfileLink.LINK_TYPE.REFERENCE), getRelDefIdentity(SYNONYM_SOURCE,SYNONYM,ProfileLink.LINK_TYPE.REFERENCE));
        replacedTypes.put(getRelDefIdentity(SYNONYM,STORED_PROCEDURE, ProfileLink.LINK_TYPE.REFERENCE), getRelDefIdentity(SYNONYM_SOURCE,SYNONYM,ProfileLink.LINK_TYPE.REFERENCE));
        replacedTypes.put(getRelDefIdentity(SYNONYM,VIEW, ProfileLink.LINK_TYPE.REFERENCE), getRelDefIdentity(SYNONYM_SOURCE,SYNONYM,ProfileLink.LINK_TYPE.REFERENCE));
        replacedTypes.put(getRelDefIdentity(SYNONYM,TABLE, ProfileLink.LINK_TYPE.REFERENCE), getRelDefIdentity(SYNONYM_SOURCE,SYNONYM,ProfileLink.LINK_TYPE.REFERENCE));
        replacedTypes.put(getRelDefIdentity(SYNONYM,SEQUENCE, ProfileLink.LINK_TYPE.REFERENCE), getRelDefIdentity(SYNONYM_SOURCE,SYNONYM,ProfileLink.LINK_TYPE.REFERENCE));
        replacedTypes.put(getRelDefIdentity(SYNONYM, PACKAGE, ProfileLink.LINK_TYPE.REFERENCE), getRelDefIdentity(SYNONYM_SOURCE,SYNONYM,ProfileLink.LINK_TYPE.REFERENCE));
        replacedTypes.put(getRelDefIdentity(SYNONYM, TYPE, ProfileLink.LINK_TYPE.REFERENCE), getRelDefIdentity(SYNONYM_SOURCE,SYNONYM,ProfileLink.LINK_TYPE.REFERENCE));
        replacedTypes.put(getRelDefIdentity(SYNONYM,SYNONYM, ProfileLink.LINK_TYPE.REFERENCE), getRelDefIdentity(SYNONYM_SOURCE,SYNONYM,ProfileLink.LINK_TYPE.REFERENCE));
    }

    protected void bootstrapGenericTypes() {
        ATTRIBUTE = addServiceType("attribute");
        QUERY_TABLE = addServiceType("query_table");
        FOLDER = addServiceType("folder");
        TABLE = addServiceType("table");
        SCHEMA = addServiceType("schema");
        QUERY_COLUMN = addServiceType("query_column");
        COLUMN = addServiceType("column");
        QUERY = addServiceType("query");
        SUMMARY_STORE_CONNECTION = addServiceType("summary_store_connection");
        CONNECTION = addServiceType("connection");
        STORED_PROCEDURE = addServiceType("stored_procedure");
        STORED_PROCEDURE_QUERY = addServiceType("stored_procedure_query");
        STORAGEDESC = addServiceType("storagedesc");
        VIEW = addServiceType("view");
        JOIN = addServiceType("join");
        JOIN_CONDITION = addServiceType("join_condition");
        UNION = addServiceType("union");
        PROCESS = addServiceType("process");
        VIEW_QUERY = addServiceType("view_query");
        DB = addServiceType("db");
        DATABASE = addServiceType("database");
        SYNONYM_SOURCE = addServiceType("synonym_source");
        SYNONYM = addServiceType("synonym");
        FUNCTION = addServiceType("function");
        DOMAIN = addServiceType("domain");
        DATA_ELEMENT = addServiceType("data_element");
        VIEW_FIELD = addServiceType("view_field");
        TRANSACTION = addServiceType("transaction");
        PROGRAM = addServiceType("program");
        STORED_PROCEDURE_RESULT_SET_COLUMN = addServiceType("stored_procedure_result_set_column");
        STORED_PROCEDURE_RESULT_SET = addServiceType("stored_procedure_result_set");
        TABLE_COLUMN = addServiceType("table_column");
        TYPE_ATTRIBUTE = addServiceType("type_attribute");
        TYPE = addServiceType("type");
        VIEW_COLUMN = addServiceType("view_column");
        TABLE_FIELD = addServiceType("table_field");
        PACKAGE = addServiceType("package");
        FOREIGN_KEY = addServiceType("foreign_key");
        PRIMARY_KEY = addServiceType("primary_key");
        PRIMARY_KEY_FIELD = addServiceType("primary_key_field");
        DATA_FIELD = addServiceType("data_field");
        STRUCTURE = addServiceType("structure");
        MESSAGE = addServiceType("message");
        IDOCTYPE = addServiceType("idoctype");
        SEQUENCE = addServiceType("sequence");
        UNIQUE_CONSTRAINT = addServiceType("unique_constraint");
        PARAMETER_DATASET = addServiceType("parameter_dataset");
        PARAMETER = addServiceType("parameter");
        ENTITY = addServiceType("entity");
        CANDIDATE_KEY = addServiceType("candidate_key");
        RELATIONSHIP = addServiceType("relationship");
        CONSTRAINT = addServiceType("constraint");
        FUNCTION_GROUP = addServiceType("function_group");
        TRIGGER = addServiceType("trigger");
        CONNECTION_MODEL = addServiceType("connection_model");
        DATABASE_SCHEMA = addServiceType("database_schema");
        QUERY_FIELD = addServiceType("query_field");
        FIELD = addServiceType("field");
        EXPLORE_DIAGRAM = addServiceType("explore_diagram");
        TEXT = addServiceType("text");
        TABLE_LAYOUT = addServiceType("table_layout");
        LAYOUT = addServiceType("layout");
        CHART_LAYOUT = addServiceType("chart_layout");
        LOOK = addServiceType("look");
        DASHBOARD = addServiceType("dashboard");
        MATERIALIZED_VIEW = addServiceType("materialized_view");
        OBJECT = addServiceType("object");
        CLUSTERING_KEY_COLUMN = addServiceType("clustering_key_column");
        ACCOUNT = addServiceType("account");
        SERVER = addServiceType("server");
        REPOSITORY = addServiceType("repository");
        QUERY_OUTPUT_TABLE = addServiceType("query_output_table");
        TEMPORARY_TABLE_COLUMN = addServiceType("temporary_table_column");
        DBSCHEMA = addServiceType("dbSchema");
        SCRIPT = addServiceType("script");
        INDEX = addServiceType("index");
        DATASET_PROCESS = addServiceType("dataset_process");
        DATASET = addServiceType("dataset");
        CLUSTER = addServiceType("cluster");
        ALIAS = addServiceType("alias");
        TABLE_PROCESS = addServiceType("table_process");
        STAGE = addServiceType("stage");
        STREAM = addServiceType("stream");
        TASK = addServiceType("task");
        PIPE = addServiceType("pipe");
        STREAM_QUERY = addServiceType("stream_query");
        CALCULATION_VIEW = addServiceType("calculation_view");
        SERVICE = addServiceType("service");
        STORE_MODEL = addServiceType("store_model");
        WORKSPACE = addServiceType("workspace");
        DELIMITED_FILE = addServiceType("delimited_file");
        DELIMITED_COLUMN = addServiceType("delimited_column");
        DIRECTORY = addServiceType("directory");
        INFO_PROVIDER = addServiceType("info_provider");
        INFO_SPOKE = addServiceType("info_spoke");
        INFO_SOURCE = addServiceType("info_source");
        INFO_SOURCE3X = addServiceType("info_source3x");
        AGGREGATION_LEVEL = addServiceType("aggregation_level");
        ADVANCED_DATA_STORE_OBJECT = addServiceType("advanced_data_store_object");
        DATA_STORE_OBJECT = addServiceType("data_store_object");
        OPEN_ODS = addServiceType("open_ods");
        KEY_FIELD = addServiceType("key_field");
        OPEN_HUB_DESTINATION = addServiceType("open_hub_destination");
        INFO_SET = addServiceType("info_set");
        CLASSIC_INFO_SET = addServiceType("classic_info_set");
        QUERY_VIEW = addServiceType("query_view");
        INFO_SET_QUERY = addServiceType("info_set_query");
        INFO_OBJECT = addServiceType("info_object");
        UNIT_OF_MEASUREMENT = addServiceType("unit_of_measurement");
        TIME_CHARACTERISTIC = addServiceType("time_characteristic");
        NAVIGATION_ATTRIBUTE = addServiceType("navigation_attribute");
        DATA_PACKET_CHARACTERISTIC = addServiceType("data_packet_characteristic");
        CURRENCY = addServiceType("currency");
        CHARACTERISTIC = addServiceType("characteristic");
        KEY_FIGURE = addServiceType("key_figure");
        INFO_AREA = addServiceType("info_area");
        OBJECT_TYPE = addServiceType("object_type");
        INFO_OBJECT_ATTRIBUTE = addServiceType("info_object_attribute");
        PROVIDER_CUBE = addServiceType("provider_cube");
        PROVIDER_DIMENSION = addServiceType("provider_dimension");
        AGGREGATE = addServiceType("aggregate");
        AGGREGATE_CUBE = addServiceType("aggregate_cube");
        INFO_CUBE = addServiceType("info_cube");
        MULTI_PROVIDER = addServiceType("multi_provider");
        HYBRID_PROVIDER = addServiceType("hybrid_provider");
        COMPOSITE_PROVIDER = addServiceType("composite_provider");
        DIMENSION = addServiceType("dimension");
        TIME_DIMENSION = addServiceType("time_dimension");
        COLLECTION = addServiceType("collection");
        PROPERTY = addServiceType("property");
        ROOT_SCHEMA = addServiceType("root_schema");
        DI_RUNTIME = addServiceType("di_runtime");
        //Custom
        TASK_QUERY = addServiceType("task_query");
    }

    public AtlasTypeDefsStore getTypeDefsStore() {
        return typeDefsStore;

    }

    public Map<String,String> getMappedDescriptionAttributes() {
        return mappedDescriptionAttributes;
    }

    public void setCurrentServiceType(String serviceType) {
    	// This setter and its getter work on currentTypesPrefix, not currentServiceType. Set
    	// before bootstrapPrefixes runs, the value becomes the prefix, and the model type or
    	// profile id is skipped.
    	currentTypesPrefix = serviceType;
    }

    public String getCurrentServiceType() {
    	return currentTypesPrefix;
    }

    public String getProcessOutputsRelationName() {
        return "process_dataset_outputs";
    }

    public String getProcessInputsRelationName() {
        return "dataset_process_inputs";
    }

    public String getDirectLineageRelationName() {
        return "direct_lineage_dataset_dataset";
    }

    protected void addCustomTypes() throws MIRException {

    }

    protected void addLineageTypes() throws MIRException {

    }

    protected void addViewLineageTypes() throws MIRException {
        addViewLineageTypes(VIEW, QUERY);
    }

    /**
     * The query type is created only if missing, then view_query extends it and is linked
     * one-to-one to the view type. The query type must be registered before view_query names it as
     * a super type.
     */
    protected void addViewLineageTypes(String fromViewType, String queryType) throws MIRException {

        createCustomQueryTypeIfNotExist(queryType);
        JSONArray superTypesArray = new JSONArray();
        superTypesArray.add(queryType);
        typeDefsStore.addTypeDef(new AtlasTypeDef(VIEW_QUERY,currentServiceType,new JSONArray(),superTypesArray,null));
        createCustomOneToOneLineageRelation(fromViewType,VIEW_QUERY);
    }

    /**
     * This creates the shared query type first, then stored_procedure_query as its subtype, linked
     * to the stored procedure in a one-to-many composition.
     */
    protected void addStoredProcedureLineageTypes() throws MIRException {
        createCustomQueryTypeIfNotExist(QUERY);

        //create stored procedure query type
        JSONArray superTypesArray = new JSONArray();
        superTypesArray.add(QUERY);
        typeDefsStore.addTypeDef(new AtlasTypeDef(STORED_PROCEDURE_QUERY,currentServiceType,new JSONArray(),superTypesArray,null));

        //create stored_procedure_query entity and attach it to the stored procedure type
        createCustomOneToManyLineageRelation(getRelDefIdentity(STORED_PROCEDURE,STORED_PROCEDURE_QUERY, ProfileLink.LINK_TYPE.AGGREGATION),
                STORED_PROCEDURE, NameUtils.getPluralForm(STORED_PROCEDURE_QUERY));
    }

    public void createTypeDefs() throws MIRException {
        MBE_ATLAS.ST_TYPES_CREATING.log();
        // Sets the prefix and every type-name constant before anything reads them; all later steps
        // build names from these values, so this call must stay first.
        bootstrapPrefixes();

        LinkedHashSet<String> profileNames = new LinkedHashSet<>();
        LinkedHashSet<MIRProfileEntity> profileEntities = new LinkedHashSet<>();
        LinkedHashSet<MIRProfileLink> profileLinks = new LinkedHashSet<>();

        //Recursively run through profiles and harvest list of top level profile entities and profile links. They will be processed later.
        harvestProfileEntities(profileNames,profile.getRootProfileEntity(),profileEntities,profileLinks,profile);
        BLIB.DBG_DEBUG.log("Looked at the following profiles:");
        for (String profileName : profileNames) {
            BLIB.DBG_DEBUG.log(profileName);
        }

        //Create types definitions store of all nodes in previously obtained list of profile entities. The store is suitable for after manipulation like merging several
        //profile entities into one type.
        for (MIRProfileEntity profileEntity : profileEntities) {
            processProfileEntity(profileEntity);
        }

        //After basic types creation, merge duplicate type defs.
        typeDefsStore.mergeDuplicateTypeDefs();

        //Add relationships between entities.
        for (MIRProfileLink profileLink : profileLinks) {
            // Links can only be resolved once every entity has a type def; a link whose owner has
            // none is dropped.
            processProfileLink(profileLink);
        }

        //Create entities grouping and special lineage entities in overridden methods
        addCustomTypes();
        //If you want to create special lineage types then pay attention to the order of adding the types
        addLineageTypes();

        //Finally create types and relationships definitions in Atlas.
        typeDefsStore.createTypes();

        //Clean up after type defs creation has finished
        cleanUp();

        MBE_ATLAS.ST_EXPORTED.log(typeDefsStore.getTypeDefsCount() + " types.");

    }

    /**
     * This does nothing if a type with this name is already stored, so repeated lineage setups
     * share one query type.
     */
    protected void createCustomQueryTypeIfNotExist(String queryType) {
        if(typeDefsStore.getTypeDef(queryType) != null) {
            return;
        }
        JSONArray attrJsonArray = new JSONArray();
        attrJsonArray.add(AtlasTypeDef.buildAttributeTypeDef("columnMapping", "string", true));
        JSONArray superTypesArray = new JSONArray();
        superTypesArray.add(AtlasSuperTypes.Process.toString());

        typeDefsStore.addTypeDef(new AtlasTypeDef(queryType,currentServiceType,attrJsonArray,superTypesArray,null));
    }

    /**
     * Both ends are single and end1 is the container, so each owner holds exactly one child of
     * end2Type.
     */
    protected void createCustomOneToOneLineageRelation(String end1Type, String end2Type) {
        createCustomRelationship(getRelDefIdentity(end1Type,end2Type, ProfileLink.LINK_TYPE.AGGREGATION),
                end2Type, end1Type, end1Type, end2Type, Cardinality.SINGLE, Cardinality.SINGLE, RelationshipCategory.COMPOSITION, true, false);
    }

    /**
     * end1 gets the pluralised end2 name with SET cardinality, and end2 gets the singular owner
     * name.
     */
    protected void createCustomOneToManyLineageRelation(String relationshipName, String end1Type, String end2Type) {
        createCustomRelationship(relationshipName,
                end2Type, end1Type, end1Type, NameUtils.getSingularForm(end2Type), Cardinality.SET, Cardinality.SINGLE, RelationshipCategory.COMPOSITION, true, false);
    }

    protected void createCustomRelationship(String relName, String relEnd1, String relEnd2, String relEnd1Type, String relEnd2Type, Cardinality relEnd1Cardinality, Cardinality relEnd2Cardinality, RelationshipCategory relCategory, boolean relEnd1IsContainer, boolean relEnd2IsContainer) {
        createCustomRelationship(relName, relEnd1, relEnd2, relEnd1Type, relEnd2Type, relEnd1Cardinality, relEnd2Cardinality, relCategory, relEnd1IsContainer, relEnd2IsContainer, false);
    }

    /**
     * The def name is the bare end1 type plus the bare end1 name, with the prefix added back. Only
     * SET ends are pluralised unless noPluralFormNeeded is set.
     */
    protected void createCustomRelationship(String relName, String relEnd1, String relEnd2, String relEnd1Type, String relEnd2Type, Cardinality relEnd1Cardinality, Cardinality relEnd2Cardinality, RelationshipCategory relCategory, boolean relEnd1IsContainer, boolean relEnd2IsContainer, boolean noPluralFormNeeded) {
        if(!noPluralFormNeeded) {
            if (relEnd1Cardinality.equals(Cardinality.SET)) {
                relEnd1 = NameUtils.getPluralForm(relEnd1);
            }
            if (relEnd2Cardinality.equals(Cardinality.SET)) {
                relEnd2 = NameUtils.getPluralForm(relEnd2);
            }
        }
        String simpleDefName = addServiceType(removeServiceType(relEnd1Type) + "_" + removeServiceType(relEnd1));
        Map relEnd1TypeDef = AtlasRelationshipDef.buildEndTypeDef(NameUtils.extractPureEntityName(relEnd1, currentTypesPrefix), relEnd1Type, relEnd1IsContainer, relEnd1Cardinality);
        Map relEnd2TypeDef = AtlasRelationshipDef.buildEndTypeDef(NameUtils.extractPureEntityName(relEnd2, currentTypesPrefix), relEnd2Type, relEnd2IsContainer, relEnd2Cardinality);
        typeDefsStore.addRelationshipTypeDef(new AtlasRelationshipDef(relName, simpleDefName, currentServiceType, relCategory, relEnd1TypeDef, relEnd2TypeDef));
    }

    /**
     * Adds ids of ignored entities to the list
     * @param profileEntity represents current entity
     */
    protected void addIgnoredEntities(MIRProfileEntity profileEntity) {

    }

    /**
     * Maps a parent profile entity to a model-element child found in its content profile;
     * getMergedEntity uses it to swap a content entity for its model.
     */
    final HashMap<MIRProfileEntity,MIRProfileEntity> storeContentsToModels = new HashMap<>();

    /**
     * Each profile is visited once by name, which stops cycles between nested content profiles. A
     * second profile with the same name is skipped entirely.
     */
    private void harvestProfileEntities(LinkedHashSet<String> profileNames, MIRProfileEntity parentProfileEntity, LinkedHashSet<MIRProfileEntity> profileEntities, LinkedHashSet<MIRProfileLink> profileLinks, MIRProfile profile) {
        if(profileNames.contains(profile.getName())) {
            return;
        }
        profileNames.add(profile.getName());

        for(MIRProfileEntity profileEntity : profile.getProfileEntities()) {
            if(isModelElementType(profileEntity)) {
                // This map is keyed by the parent, so when one parent has several model-element
                // children, the last one wins.
                storeContentsToModels.put(parentProfileEntity,profileEntity);
            }
            addIgnoredEntities(profileEntity);
            addMergedCustomEntities(parentProfileEntity,profileEntity);
            profileEntities.add(profileEntity);
            //top level profile links
            if(profileEntity.getProfileLinks() != null) {
                // The sets are LinkedHashSets, so an entity or link reached through several
                // profiles is kept once, in order of first discovery.
                profileLinks.addAll(Arrays.asList(profileEntity.getProfileLinks()));
            }
            //links in groups
            MIRProfileGroup[] childProfileGroups = profileEntity.getProfileGroups();
            if(childProfileGroups != null && childProfileGroups.length > 0) {
                for(MIRProfileGroup childProfileGroup : childProfileGroups) {
                    if(childProfileGroup.getProfileLinks() != null) {
                        profileLinks.addAll(Arrays.asList(childProfileGroup.getProfileLinks()));
                    }
                }
            }
            //indirectly, recursively continue through all profiles nested in the list of top level profile entities
            if(profileEntity.getContentProfile() != null) {
                harvestProfileEntities(profileNames,profileEntity, profileEntities, profileLinks, MIRProfiler.getProfile(profileEntity.getContentProfile()));
            }
        }
    }

    protected void addMergedCustomEntities(MIRProfileEntity parentProfileEntity, MIRProfileEntity profileEntity) {

    }

    /**
     * Detects if entity is type DirectoryStructureModelElementType
     * @param profileEntity represents current entity
     * @return true if type is DirectoryStructureModelElementType
     */
    protected boolean isDirectoryStructureModelElementType(MIRProfileEntity profileEntity) {
        return profileEntity.getElementType() == 286;
    }

    /**
     * Detects if entity is folder
     * @param profileEntity represents current entity
     * @return true if type is folder
     */
    protected boolean isFolder(MIRProfileEntity profileEntity) {
        return profileEntity.getElementType() == 157;
    }

    /**
     * Detects if entity is type ModelElementType
     * @param profileEntity represents current entity
     * @return true if type is ModelElementType
     */
    protected boolean isModelElementType(MIRProfileEntity profileEntity) {
        return profileEntity.getElementType() == 2 || profileEntity.getElementType() == 258;
    }

    /**
     * Creates types based on profile entities and adds created types to TypeDefsStore
     *
     * @param profileEntity Profile entity
     */
    private void processProfileEntity(MIRProfileEntity profileEntity){

        // A subclass may change the prefix here, and prepareTypeName on the next line reads it.
        overrideCurrentTypesPrefix(profileEntity);
        String typeName = prepareTypeName(profileEntity.getName());

        if(isIgnoredTypeEntity(typeName)) {
            return;
        }

        // The first definition stored for an entity wins; later visits return early.
        AtlasTypeDef typeDef = typeDefsStore.getTypeDef(profileEntity);
        if(typeDef != null) {
            return;
        }

        JSONArray superTypesArray = new JSONArray();
        //data set element types get the DataSet super type
        AtlasSuperTypes atlasSuperType = AtlasSuperTypes.Asset;
        for(Class<? extends MIRObject> dataSetType : dataSetTypes) {
            // The DataSet super type is chosen when the entity's class extends any of the listed
            // data set classes.
            if(dataSetType.isAssignableFrom(MIRElementType.getJavaClass(profileEntity.getElementType()))) {
                atlasSuperType = AtlasSuperTypes.DataSet;
                break;
            }
        }

        //these element types get the Process super type
        if(MIR_Object.isInstanceOf(profileEntity.getElementType(), (short) 67)) {
            atlasSuperType = AtlasSuperTypes.Process;
        }
        if(MIR_Object.isInstanceOf(profileEntity.getElementType(), (short) 318)) {
            atlasSuperType = AtlasSuperTypes.Process;
        }

        //by default all remaining entities are classes/types
        superTypesArray.add(atlasSuperType.toString());

        JSONArray attrJsonArray = new JSONArray();
        //Atlas attributes are filled later
        typeDef = new AtlasTypeDef(typeName,currentServiceType,attrJsonArray,superTypesArray, null);

        //Super types can be overridden by subclasses
        overrideSuperTypes(superTypesArray,typeDef);

        //mark the type as external if the profile entity is external
        typeDef.setIsExternal(profileEntity);

        //external classes get the super type added once more
        if(typeDef.isExternal()) {
            // An external type ends up with its super type listed twice, once from above and once
            // here.
            superTypesArray.add(atlasSuperType.toString());
        }

        //Set skip entity property with its correspondent value. Used all through relationship type def creation.
        typeDef.setSkipEntity(skipPrint(typeDef));

        //Step1 - all types are stored in type store
        if(isContentElementType(profileEntity)) {
            return;
        }
        typeDefsStore.addTypeDef(profileEntity,typeDef);

        //Step2 all attributes from all MIRProfileProperties are set to TypesDef

        boolean isFeatureSchemaEntity = MIR_Object.isInstanceOf(profileEntity.getElementType(), (short) 77);

        for(MIRProfileProperty profileAttribute : profileEntity.getProfileAttributes()) {
            
            // Spaces are removed and case is ignored, so "Data Type" matches. This also runs for
            // ignored attributes, before the ignore check.
            if(isFeatureSchemaEntity && profileAttribute.getName().toLowerCase().replace(" ", "").contains("datatype")){
            	addFeatureSchemaElementsNames(typeDef);
            }
            
            if(attributesToIgnore.contains(profileAttribute.getName().toLowerCase())) {
                continue;
            }
            //We don't need to add Description attribute, just need to save (TypeName,mappedDescriptionAttr) mapping for further usage.
            if(profileAttribute.getPath().contains("@description")) {
            	mappedDescriptionAttributes.put(typeName,profileAttribute.getName());
            } else {
            	attrJsonArray.add(processProfileProperty(profileEntity, profileAttribute));
            }
        }

        //Special case - add checksum attribute for this element type
        if(MIR_Object.isInstanceOf(profileEntity.getElementType(), (short) 218)) {
            attrJsonArray.add(AtlasTypeDef.buildAttributeTypeDef("checksum", "string", true));
        }

        postProcessTypeEntity(typeDef);
    }

    /**
     * If needed overrides the current types prefix
     *
     * @param profileEntity profile entity
     */
    protected void overrideCurrentTypesPrefix(MIRProfileEntity profileEntity) {

    }

    protected void postProcessTypeEntity(AtlasTypeDef typeDef) {

    }

    protected void overrideSuperTypes(JSONArray superTypesArray, AtlasTypeDef typeDef) {

    }

    /**
     * Checks if entity can be omitted, and, if possible, hence it can be omitted during profile parsing
     *
     * @param typeDef type definition
     * @return boolean value
     */
    protected boolean skipPrint(AtlasTypeDef typeDef) {
        return false;
    }

    /**
     * Checks if the type name is in the list of ignored types
     *
     * @param name current type name
     * @return boolean value
     */
    protected boolean isIgnoredTypeEntity(String name) {
        return ignoredTypes.contains(name);
    }

    /**
     * Creates atlas property definitions based on corresponding profile entity and properties
     *
     * @param profileEntity profile entity
     * @param profileAttribute profile attribute
     * @return a Map with atlas attribute definition
     */
    protected Map processProfileProperty(MIRProfileEntity profileEntity, MIRProfileProperty profileAttribute) {

        // Each attribute is exported as optional. If its data type code is not in atlasDataTypes,
        // the type name is null.
        Map attrJsonDef = AtlasTypeDef.buildAttributeTypeDef(getProfilePropertyName(profileAttribute.getName()),
                atlasDataTypes.get(profileAttribute.getDataType()),
                true);

        String profileAttributeName = profileAttribute.getName().replace(" ", "");

        if("modifiedtime".equalsIgnoreCase(profileAttributeName) ||
                "createtime".equalsIgnoreCase(profileAttributeName)) {
            // Modified and create time become date attributes whatever type code the profile gives
            // them.
            attrJsonDef.put("typeName", atlasDataTypes.get((byte) 4));
        }

        return attrJsonDef;
    }

    /**
     * Removes whitespaces from profile property name and uncapitalizes its first char
     *
     * @param profilePropertyName profile property name
     * @return String profile property name without whitespaces
     */
    public String getProfilePropertyName(String profilePropertyName){
        return NameUtils.uncapitalizeFirstChar(profilePropertyName.replace(" ", ""));
    }

    /**
     * Siblings are parallel when a group or group name exists and there is more than one child, or
     * when the owning group holds more than one link. getProfileLinks is assumed to be non-null
     * here.
     */
    private boolean hasParallelSiblings(MIRProfileGroup owningGroup,String groupName, MIRProfileEntity [] children) {
        boolean hasParallelSiblingGroups = children.length > 1;

        boolean hasMultipleRoles = owningGroup != null && owningGroup.getProfileLinks().length > 1;

        boolean isListOrSet = owningGroup != null || !groupName.isEmpty();

        return isListOrSet && hasParallelSiblingGroups || hasMultipleRoles;
    }

    private void processProfileLink(MIRProfileLink profileLink) {

        //Get owner or owner group and create named reference to each child by group role name
        MIRProfileGroup ownerGroup = profileLink.getOwnerGroup();
        MIRProfileEntity ownerEntity = profileLink.getOwner();

        String typesPrefix = currentTypesPrefix.isEmpty() ? currentTypesPrefix : currentTypesPrefix;

        // The names are lowercased in the first letter, and null becomes "" below. Later name and
        // cardinality logic tests for emptiness, not null.
        String ownerGroupName = ownerGroup != null ? NameUtils.uncapitalizeFirstChar(ownerGroup.getName()) : NameUtils.uncapitalizeFirstChar(profileLink.getGroupName());
        String roleName = NameUtils.uncapitalizeFirstChar(profileLink.getRoleName());

        if(roleName == null) {
            roleName = "";
        }
        if(ownerGroupName == null) {
            ownerGroupName = "";
        }

        //Get link owner type def, its name is used as the owner name
        AtlasTypeDef linkOwnerTypeDef = typeDefsStore.getTypeDef(ownerEntity);
        if(linkOwnerTypeDef == null) {
            return;
        }
        String ownerName = linkOwnerTypeDef.getName();
        //References are associations, all other links are compositions
        RelationshipCategory linkCategory = RelationshipCategory.COMPOSITION;
        ProfileLink.LINK_TYPE linkType = ProfileLink.LINK_TYPE.AGGREGATION;

        // Type 0 marks a reference link: an association with no container. Every other type is
        // treated as an aggregation composition.
        if(profileLink.getType() == 0) {
            linkType = ProfileLink.LINK_TYPE.REFERENCE;
            linkCategory = RelationshipCategory.ASSOCIATION;
        }

        //A dedicated relationship is created for each child of the link
        MIRProfileEntity[] children = profileLink.getChildren();
        if(children == null || children.length == 0) {
            return;
        }


        for(MIRProfileEntity child : children ) {

            AtlasTypeDef mergedEntity = getMergedEntity(ownerEntity, child);
            if(mergedEntity == null) {
                continue;
            }

            // Roles go into the identity, so two links between the same types with different roles
            // stay separate relationships.
            String relationshipDefIdentity = getRelDefIdentity(linkOwnerTypeDef.getName(), mergedEntity.getName(), linkType);

            //if the link has a role, the role adds an additional piece to the type definition name
            if(!roleName.isEmpty()) {
                relationshipDefIdentity = getRelDefIdentityForRole(profileLink.getRoleName(), linkOwnerTypeDef.getName(), mergedEntity.getName(), linkType);
            }

            // Entries registered through addDuplicateRelationship, for example the synonym
            // references, are skipped here.
            if(isDuplicateRelationship(relationshipDefIdentity)) {
                continue;
            }

            String childGroupName =  mergedEntity.getName();
            String relationshipEnd1Name = getRelationshipEnd1Name(mergedEntity, linkOwnerTypeDef, relationshipDefIdentity, profileLink, childGroupName, typesPrefix, roleName, ownerGroupName, ownerGroup, ownerEntity, child);

            String relationshipEnd2Name = getRelationshipEnd2Name(mergedEntity, linkOwnerTypeDef, relationshipDefIdentity, profileLink, ownerName, typesPrefix, roleName, ownerGroupName, ownerGroup, ownerEntity, child);

            //For compositions, register the end1 name as schema elements attribute of the owner type
            if(linkCategory == RelationshipCategory.COMPOSITION) {
                addClassifierSchemaElementsNames(ownerEntity, child, relationshipEnd1Name);
            }

            //Relationship type name is built from the owner name and the end1 name
            String relationshipName = prepareRelationshipType(ownerName, relationshipEnd1Name,relationshipDefIdentity);
            Map ownerTypeDefInRel = AtlasRelationshipDef.buildEndTypeDef(relationshipEnd1Name,
                    ownerName,
                    getRelationshipEnd1IsContainer(profileLink),
                    getRelationshipEnd1Cardinality(mergedEntity, linkOwnerTypeDef, relationshipDefIdentity, profileLink, roleName, ownerGroupName));

            Map childTypeDefInRel = AtlasRelationshipDef.buildEndTypeDef(relationshipEnd2Name,
                    childGroupName,
                    getRelationshipEnd2IsContainer(),
                    getRelationshipEnd2Cardinality(mergedEntity, linkOwnerTypeDef, relationshipDefIdentity, profileLink, roleName, ownerGroupName));

            AtlasRelationshipDef atlasRelationshipDef = new AtlasRelationshipDef(relationshipDefIdentity,
                    relationshipName,
                    currentServiceType,
                    linkCategory,
                    ownerTypeDefInRel,
                    childTypeDefInRel,
                    ownerEntity,
                    child);

            //log already created relationship defs
            if(typeDefsStore.getRelationshipTypeDef(relationshipDefIdentity) != null) {
                BLIB.DBG_DEBUG.log("Found duplicate relationship def "+relationshipDefIdentity);
            }

            if(linkOwnerTypeDef.isExternal() || mergedEntity.isExternal()) {
                processExternalLink(atlasRelationshipDef);
            }

            addRelationship(atlasRelationshipDef);
        }
    }

    protected void addRelationship(AtlasRelationshipDef atlasRelationshipDef) {
	typeDefsStore.addRelationshipTypeDef(atlasRelationshipDef);

    }

    /**
     * If needed returns the corresponding type related to the given profile entity
     *
     * @param end1Entity profile entity parent entity
     * @param end2Entity profile entity child entity
     * @return AtlasTypeDef type for given profile entity
     */
    protected AtlasTypeDef getMergedEntity(MIRProfileEntity end1Entity, MIRProfileEntity end2Entity) {
        AtlasTypeDef entity = typeDefsStore.getTypeDef(end2Entity);
        // Content entities resolve to their model entity. If none was recorded, the lookup key is
        // null and the result may be null, so the link is skipped.
        if(isContentElementType(end2Entity)) {
            entity = typeDefsStore.getTypeDef(storeContentsToModels.get(end2Entity));
        }
        return entity;
    }

    protected boolean isContentElementType(MIRProfileEntity profileEntity) {
        return profileEntity.getElementType() == 295 || profileEntity.getElementType() == 283;
    }

    protected void processExternalLink(AtlasRelationshipDef atlasRelationshipDef) {
        //the repository->summary store connection link is not printed
        if(atlasRelationshipDef.getSimpleDefName().equals(getRelDefIdentity(REPOSITORY,SUMMARY_STORE_CONNECTION, ProfileLink.LINK_TYPE.AGGREGATION))) {
            atlasRelationshipDef.setSkipPrint(true);
        }
    }

    /**
     *  The second end of relationship, represents the child
     * @param end1Entity represents the first type entity
     * @param end1Type represents atlas type
     * @param profileLinkDefName represents the simple atlas relationship def name
     * @param profileLink represents the current profile link
     * @param end2Type represents child of atlas type
     * @param typesPrefix prefix with types
     * @param roleName name of profile link role
     * @param end1GroupName name of the corresponding group
     * @param end1Group corresponding the current group
     * @param end1EntityDest represents the first profile entity
     * @param end2Entity represents the second profile entity
     * @return String, represents relationship end2Name
     */
    protected String getRelationshipEnd2Name(AtlasTypeDef end1Entity, AtlasTypeDef end1Type, String profileLinkDefName, MIRProfileLink profileLink, String end2Type,
                                             String typesPrefix, String roleName, String end1GroupName, MIRProfileGroup end1Group, MIRProfileEntity end1EntityDest, MIRProfileEntity end2Entity) {

        //End2 name is the type name without prefix, plural for references unless the single rule applies
        String nameComponent = NameUtils.extractPureEntityName(end2Type, typesPrefix);
        // References default to the plural; aggregations and names covered by the single-end rule
        // keep the singular.
        String terminalName = NameUtils.getPluralForm(nameComponent);

        if(profileLink.getType() != 0) {
            terminalName = nameComponent;
        } else if(genericCardinalityRulesManager.checkEnd2SingleRule(end1Type.getName())) {
            terminalName = nameComponent;
        }

        if(hasParallelSiblings(end1Group,end1GroupName, profileLink.getChildren())) {
            // For example, group "Input Tables" with child table gives "input_tables_of_tables"
            // for a reference.
            terminalName = end1GroupName.toLowerCase().replaceAll(" ","_") + "_of_" + terminalName;

        }

        // Special Naming Cleanup Case for external objects
        if(end1Entity.isExternal() || end1Type.isExternal()) {
            return getExternalRelationshipEnd2Name(profileLinkDefName,terminalName);
        } else {
            return terminalName;
        }
    }

    private String getExternalRelationshipEnd2Name(String profileLinkDefName, String nameComponent) {
        if(profileLinkDefName.equals(getRelDefIdentity(SUMMARY_STORE_CONNECTION,
                SCHEMA,
                ProfileLink.LINK_TYPE.AGGREGATION))) {
            return removeServiceType(DB);
        } else if(profileLinkDefName.equals(getRelDefIdentity(SCHEMA,TABLE, ProfileLink.LINK_TYPE.AGGREGATION))) {
            return removeServiceType(DBSCHEMA);
        }
        return nameComponent;
    }

    /**
     * First end of relationship definition, represents the parent
     * @param end1Entity represents the first type entity
     * @param end1Type represents atlas type
     * @param profileLinkDefName represents the simple atlas relationship def name
     * @param profileLink represents the current profile link
     * @param end2Type represents child of atlas type
     * @param typesPrefix prefix with types
     * @param roleName name of profile link role
     * @param end1GroupName name of the corresponding group
     * @param end1Group corresponding the current group
     * @param end1EntityDest represents the first profile entity
     * @param end2Entity represents the second profile entity
     * @return String representing relationship end1Name
     */
    protected String getRelationshipEnd1Name(AtlasTypeDef end1Entity, AtlasTypeDef end1Type, String profileLinkDefName, MIRProfileLink profileLink, String end2Type,
                                             String typesPrefix, String roleName, String end1GroupName, MIRProfileGroup end1Group, MIRProfileEntity end1EntityDest, MIRProfileEntity end2Entity) {

        //End1 name is the group name if present, otherwise the name of the child type, followed by the role name
        String nameComponent = end1GroupName.isEmpty() ? NameUtils.extractPureEntityName(end2Type, typesPrefix) : end1GroupName;
        // For example, with group "", child "column" and role "Key", the name is "columnKey", then
        // "columnkey", then pluralised. It stays singular only when a non-empty role or group has
        // no plural form.
        String terminalName = nameComponent + roleName;

        if(hasParallelSiblings(end1Group,end1GroupName, profileLink.getChildren())) {
            //Use a more specific name when there are parallel siblings
            terminalName = terminalName + "_" + NameUtils.extractPureEntityName(end2Type, typesPrefix);
        }

        String correctedNameComponent = terminalName.replace(" ","_").toLowerCase();
        String nameInPlural = NameUtils.getPluralForm(correctedNameComponent);

        if((!roleName.isEmpty() && !NameUtils.hasPluralForm(roleName)) || (!end1GroupName.isEmpty() && !NameUtils.hasPluralForm(end1GroupName))) {
            return correctedNameComponent;
        } else {
            return nameInPlural;
        }
    }

    /**
     * Every relationship has two cardinalities.
     * Returns the second end (source/parent->target/child) cardinality of the corresponding parameter named relationship
     * @param end1Entity represents the first type entity
     * @param end1Type represents atlas type
     * @param profileLinkDefName simple atlas relationship def name
     * @param profileLink represents the current profile link
     * @param roleName name of profile link role
     * @param end1GroupName name of the corresponding group
     * @return Cardinality representing relationship second end cardinality
     */
    protected Cardinality getRelationshipEnd2Cardinality(AtlasTypeDef end1Entity, AtlasTypeDef end1Type, String profileLinkDefName, MIRProfileLink profileLink,
                                                         String roleName, String end1GroupName) {
        Cardinality cardinality;
        if(profileLink.getType() != 0) {
            cardinality = Cardinality.SINGLE;
        } else {
            cardinality = Cardinality.SET;
            if(genericCardinalityRulesManager.checkEnd2SingleRule(end1Type.getName())) {
                cardinality = Cardinality.SINGLE;
            }
        }
        return cardinality;
    }

    /**
     * Every relationship has two cardinalities.
     * Returns the first end (sink/child->target/parent) cardinality of the corresponding parameter named relationship
     * @param end1Entity represents the first type entity
     * @param end1Type represents atlas type
     * @param profileLinkDefName simple atlas relationship def name
     * @param profileLink represents the current profile link
     * @param roleName name of profile link role
     * @param end1GroupName name of the corresponding group
     * @return Cardinality representing relationship first end cardinality
     */
    protected Cardinality getRelationshipEnd1Cardinality(AtlasTypeDef end1Entity, AtlasTypeDef end1Type, String profileLinkDefName, MIRProfileLink profileLink,
                                                         String roleName, String end1GroupName) {
        // This must use the same role and group test as getRelationshipEnd1Name, so the name's
        // plurality matches its cardinality.
        Cardinality cardinality = Cardinality.SET;
        if((!roleName.isEmpty() && !NameUtils.hasPluralForm(roleName)) || (!end1GroupName.isEmpty() && !NameUtils.hasPluralForm(end1GroupName))) {
            cardinality = Cardinality.SINGLE;
        }
        return cardinality;
    }

    /**
     * Determines if first end of relationship is a container or not
     * Return false only if the link is a reference
     * @param profileLink represents the current profile link
     * @return boolean value whether relationship end1 is container
     */
    protected boolean getRelationshipEnd1IsContainer(MIRProfileLink profileLink) {
        return profileLink.getType() == 0 ? false : true;
    }

    /**
     * Determines if second end of relationship is a container or not
     * Always returns false
     * @return boolean value whether relationship end2 is container
     */
    protected boolean getRelationshipEnd2IsContainer() {
        return false;
    }

    /**
     * Check if there is duplicate relationship
     *
     * @param value relationship def name
     * @return boolean value
     */
    protected boolean isDuplicateRelationship(String value) {
        return duplicateRelationships.contains(value);
    }

    /**
     * Creates a simple atlas relationship definition name
     * @param linkOwnerType represents linkOwnerType atlas type
     * @param linkChildType represents linkChildType atlas type
     * @param linkType link type, can be either Aggregation either Reference
     * @return String representing the simple atlas relationship def name
     */

    public String getRelDefIdentity(String linkOwnerType, String linkChildType, ProfileLink.LINK_TYPE linkType) {
        // For example, "a_table>a_column:AGGREGATION". This string is the key for the duplicate
        // and replacement lookups, so changing it breaks both.
        return linkOwnerType +">"+ linkChildType +":" + linkType;
    }

    /**
     * Creates a simple atlas relationship definition name for role
     * @param roleName The name of role
     * @param linkOwnerType represents linkOwnerType atlas type
     * @param linkChildType represents linkChildType atlas type
     * @param linkType link type, can be either Aggregation either Reference
     * @return String representing the simple atlas relationship def name
     */

    public String getRelDefIdentityForRole(String roleName, String linkOwnerType, String linkChildType, ProfileLink.LINK_TYPE linkType) {
        return linkOwnerType + ">" + linkChildType + ":" + linkType + "_of_" + roleName;
    }

    /**
     * If type entity shall have additional features
     *
     * @param ownerEntity owner of the name type
     * @param ownerChildProfileEntiy child profile entity of the owner
     * @param end1Name name of the relationship first end
     */
    protected void addClassifierSchemaElementsNames(MIRProfileEntity ownerEntity, MIRProfileEntity ownerChildProfileEntiy, String end1Name) {
        if(!MIR_Object.isInstanceOf(ownerEntity.getElementType(), (short) 75)) {
            return;
        }
        if(!(MIR_Object.isInstanceOf(ownerChildProfileEntiy.getElementType(), (short) 77) ||
                MIR_Object.isInstanceOf(ownerChildProfileEntiy.getElementType(), (short) 24))) {
            return;
        }

        Map schemaElementsNames = new LinkedHashMap();
        schemaElementsNames.put("schemaElementsAttribute", end1Name);
        AtlasTypeDef entity = typeDefsStore.getTypeDef(ownerEntity);
        // The "options" entry on the owner is overwritten, so only the last matching child's end1
        // name, or the feature-schema entry, survives.
        entity.put("options", schemaElementsNames);
    }

    protected void addFeatureSchemaElementsNames(AtlasTypeDef entity) {
    	Map schemaAttributesNames = new LinkedHashMap();
    	// The value is a JSON array encoded as a string, not a nested array.
    	schemaAttributesNames.put("schemaAttributes", "[\"dataType\"]");
    	entity.put("options", schemaAttributesNames);
    }

    /**
     * Returns end name of the corresponding given first end type relationship
     *
     * @param typeName name of the type
     * @param relationshipName name of the relationship
     * @param profileLinkDefName simple name of profile link def
     * @return String representing end relationship name
     */
    public String prepareRelationshipType(String typeName, String relationshipName, String profileLinkDefName) {
        return typeName + "_" + relationshipName;
    }

   /**
    * Prepares the type name by removing prefixes and restricted characters
    *
    * @param typeName name of the type
    * @return String type name
    */
    public String prepareTypeName(String typeName) {
        if(currentAtlasModelType != null) {
            String profilePrefixToRemove = currentAtlasModelType.getProfilePrefixToRemove();
            if (profilePrefixToRemove != null) {
                // The removed prefix is used as a regular expression with "(?i)", so matching
                // ignores case, and any regex metacharacters in the prefix keep their regex
                // meaning.
                typeName = typeName.replaceFirst("(?i)" + profilePrefixToRemove, "");
            }
        }
        //Remove the types prefix before preparing the name
        if(!currentTypesPrefix.isEmpty()) {
            // The prefix is taken out here and put back in lower case on the next line, so a name
            // that already carries the prefix never ends up with it twice.
            typeName = typeName.replaceFirst("(?i)" + currentTypesPrefix, "");
        }
        // For example, with prefix "MITI_7" and entity "Table Column", the input is "miti_7Table
        // Column" before uncapitalizing, underscoring and stripping the restricted characters.
        String name = NameUtils.uncapitalizeAndUnderscore(currentTypesPrefix.toLowerCase() + typeName);
        for(String restrictSign : restrictedChars) {
            name = name.replace(restrictSign, "");
        }
        
        return name;
    }
    
    /**
     * Type names are built without any of these characters; prepareTypeName removes each one in
     * turn.
     */
    final String[] restrictedChars = {"-", ",", " "};

    public Map<String,String> getReplacedTypes() {
        return replacedTypes;
    }

    /**
     * Called after type defs creation has finished
     */
    protected void cleanUp() {

    }
}
