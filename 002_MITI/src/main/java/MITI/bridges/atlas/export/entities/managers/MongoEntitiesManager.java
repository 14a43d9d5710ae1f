/*
 * Names and links MongoDB entities in two zones: directory-structure types, whose names contain
 * the Mongo directory-structure prefix, and embedded JSON schema types, whose names do not.
 * Qualified names are built by postProcessEntity using the shared qnDelimiter field. After a model
 * entity, when JSON schema is enabled, the field switches to "json_schema", so the next JSON
 * entity is named parent + "#json_schema" and attached to its parent as a schema. A nameless
 * element directly under a JSON root schema is merged into the root entity's guid and payload
 * entry. Aggregation links between database, collection, view and JSON types are filtered by the
 * two skip methods, and no hierarchy objects are created.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityPayload;
import MITI.bridges.atlas.export.entities.MongoJsonAtlasEntity;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.MIRTypeDefUtil;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class MongoEntitiesManager extends RelationalEntitiesManager {
    private static final String JSON_SCHEMA = "json_schema";
    private static final String JSON_PROPERTY = "json_property";
    private static final String JSON_ROOT_SCHEMA = "json_root_schema";
    private static final String TYPE_ATTIBUTE = "type";
    public static final String NAMELESS_ARRAY_ITEM = "$nameless_array_item";
    private static final String ATTACHED_SCHEMA = "attachedSchema";
    private static final String MONGODB_DATABASE = "mongodb_database";
    private static final String MONGODB_COLLECTION = "mongodb_collection";
    private static final String ARRAY = "Array";
    private static final String OBJECT = "Object";
    private static final String MONGODB_VIEW = "mongodb_view";
    protected String currentDatabaseName = null;

    public MongoEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api){
        super(typesManager, profiler, api);
    }

    @Override
    protected void processAttribute(ProfiledAttribute profiledAttribute, Map atlasJsonAttributes, AtlasTypeDef atlasTypeDef, ProfiledObject profiledObject) throws MIRException {
        String attributeName = getAttributeName(profiledAttribute, atlasTypeDef);
        String attributeValue = profiledAttribute.getValue();

        // The type attribute is emitted as a one-element JSON array. For features whose native
        // type is "Array" or "Object", the profiled value is replaced by that name before
        // uncapitalizeAndUnderscore. The cast assumes the profiled object is a MIRFeature.
        if (TYPE_ATTIBUTE.equals(attributeName)) {
            JSONArray arrayValue = new JSONArray();
            MIRFeature mirFeature = (MIRFeature) this.currentProfiler.getMIRObject(profiledObject.getObjectDefinition());
            if (mirFeature.getNativeType().equals(ARRAY)){
                attributeValue = ARRAY;
            }
            if (mirFeature.getNativeType().equals(OBJECT)){
                attributeValue = OBJECT;
            }
            arrayValue.add(NameUtils.uncapitalizeAndUnderscore(attributeValue));
            atlasJsonAttributes.put(TYPE_ATTIBUTE, arrayValue);
        } else {
            super.processAttribute(profiledAttribute, atlasJsonAttributes, atlasTypeDef, profiledObject);
        }
    }

    @Override
    protected AtlasEntity createAtlasEntity(ProfiledObject object, AtlasEntity parentAtlasEntity, AtlasTypeDef atlasTypeDef, String nativeId, boolean searchInObjectsStore, boolean searchInStore) {
        // Types on the JSON side get a MongoJsonAtlasEntity; directory-structure types get a plain
        // AtlasEntity. Both receive the same leaf and non-leaf flags.
        if (isInsideJsonModel(atlasTypeDef.getName())){
            return new MongoJsonAtlasEntity(object, parentAtlasEntity, atlasTypeDef, nativeId,
                    isLeaf(object.getObjectDefinition().getObjectType(), parentAtlasEntity), isNonLeaf(object.getObjectDefinition().getObjectType()));
        }
        return new AtlasEntity(object, parentAtlasEntity, atlasTypeDef, nativeId, isLeaf(object.getObjectDefinition().getObjectType(), parentAtlasEntity), isNonLeaf(object.getObjectDefinition().getObjectType()));
    }

    private boolean isInsideJsonModel(String entityName){
        // True when the type name lacks the Mongo directory-structure prefix, which marks it as a
        // JSON schema type.
        return !entityName.contains(AtlasModelType.MONGO.getDirectoryStructurePrefix());
    }

    /**
     * Delimiter inserted between the parent name and the child name. It is "/" normally and
     * becomes JSON_SCHEMA for exactly one JSON entity after a model; postProcessJsonEntity resets
     * it.
     */
    String qnDelimiter = "/";

    @Override
    protected void addRefferedEntity(AtlasEntity atlasEntity){
        // Root schema entities are not registered as referred entities; the nameless element
        // merged into them is added to the payload under the root's guid instead.
        if (atlasEntity.getOriginalTypeName().equals(JSON_ROOT_SCHEMA))
            return;
        super.addRefferedEntity(atlasEntity);
    }

    @Override
    public void createHierarchyObject(AtlasEntity atlasEntity, AtlasEntity parentAtlasEntity) {
    }

    @Override
    protected void postProcessEntity(AtlasEntity atlasEntity, AtlasEntity parentAtlasEntity, ProfiledObject profiledObject) throws MIRException {
        // Any directory-structure entity resets the delimiter, so a pending "json_schema" switch
        // cannot leak past it.
        if (!isInsideJsonModel(atlasEntity.getTypeName())){
            this.qnDelimiter = "/";
        }

        if (isNamelessItem(atlasEntity)){
            atlasEntity.setName("-");
        }
        // Entities without a parent are fully named by setRootEntityQualifiedName, and processing
        // stops there.
        if (setRootEntityQualifiedName(atlasEntity, parentAtlasEntity, profiledObject)) return;
        if (isInsideJsonModel(atlasEntity.getTypeName()) && isJsonSchemaEnabled()){
            postProcessJsonEntity(atlasEntity, parentAtlasEntity);
        } else {
            String atlasEntityName = atlasEntity.getName();
            if (api.isEncodeQualifiedName()) {
                atlasEntityName = NameUtils.encodeName(atlasEntityName, atlasEntity.getTypeName());
            }
            atlasEntity.setQualifiedName(parentAtlasEntity.getQualifiedName() + this.qnDelimiter + atlasEntity.getQualifiedNameDelimiter() + atlasEntityName);
        }
        // Set last, so it affects only the next entity processed, which must be the model's first
        // JSON child.
        if (MIRTypeDefUtil.isModel(profiledObject) && isJsonSchemaEnabled()){
            this.qnDelimiter = JSON_SCHEMA;
        }
    }

    private void postProcessJsonEntity(AtlasEntity atlasEntity, AtlasEntity parentAtlasEntity){
        // The schema entity's name is not used: its name is the parent's name + "#json_schema",
        // and the parent's relationship attributes point to it as attachedSchema.
        if (JSON_SCHEMA.equals(this.qnDelimiter)){
            atlasEntity.setQualifiedName(parentAtlasEntity.getQualifiedName() + "#" + this.qnDelimiter);
            addAttachedSchema(atlasEntity, parentAtlasEntity);
        } else {
            String delimiter = this.qnDelimiter;
            // Children of a json_root_schema use "//"; e.g. parent "x#json_schema" and child "a"
            // give "x#json_schema//a".
            if (JSON_ROOT_SCHEMA.equals(parentAtlasEntity.getTypeName())) {
                delimiter = "//";
            }
            String atlasEntityName = atlasEntity.getName();
            if (api.isEncodeQualifiedName()) {
                atlasEntityName = NameUtils.encodeName(atlasEntityName, atlasEntity.getTypeName());
            }
            atlasEntity.setQualifiedName(parentAtlasEntity.getQualifiedName() + delimiter + atlasEntityName);
        }
        this.qnDelimiter = "/";

        // Tests the original type name, so a parent that has since been retyped still triggers the
        // merge.
        if (parentAtlasEntity.getOriginalTypeName().equals(JSON_ROOT_SCHEMA)){
            this.mergeNamelessElementWithRootSchemaEntity(atlasEntity, parentAtlasEntity);
        }
    }

    private void mergeNamelessElementWithRootSchemaEntity(AtlasEntity nameLessElement, AtlasEntity rootElement){
        // The element takes the root's guid, its qualified name without a trailing slash, and its
        // type. The old guid is captured first, so that after the element is added to the payload
        // of the root's closest leaf parent, the entry under the old guid can be removed.
        nameLessElement.setName(JSON_SCHEMA);
        String nameLessElementGuid = String.valueOf(nameLessElement.getGuid());
        nameLessElement.put("guid", String.valueOf(rootElement.getGuid()));
        nameLessElement.setQualifiedName(trimTrailingSlash(rootElement.getQualifiedName()));
        nameLessElement.setTypeName(JSON_ROOT_SCHEMA);

        AtlasEntityPayload entityPeyload = entitiesStore.getEntityPeyload(rootElement.getClosestLeafParent());
        entityPeyload.addReferredEntity(nameLessElement);
        entityPeyload.removeReferredEntityByGuid(nameLessElementGuid);
    }

    private String trimTrailingSlash(String qualifiedName){
        // Removes at most one trailing slash.
        if(!qualifiedName.endsWith("/")){
            return qualifiedName;
        }
        return qualifiedName.substring(0, qualifiedName.length() - 1);
    }

    @Override
    protected boolean skipDstAggregationLink(AtlasEntity dstEntity, AtlasEntity srcEntity) {
        // Drops the link when the source is a JSON schema or property, or when a root schema
        // points to a collection or view.
        if (srcEntity.getTypeName().equals(JSON_SCHEMA) || srcEntity.getTypeName().equals(JSON_PROPERTY)){
            return true;
        }
        if (srcEntity.getTypeName().equals(JSON_ROOT_SCHEMA) && dstEntity.getTypeName().equals(MONGODB_COLLECTION)){
            return true;
        }
        if (srcEntity.getTypeName().equals(JSON_ROOT_SCHEMA) && dstEntity.getTypeName().equals(MONGODB_VIEW)){
            return true;
        }
        return false;
    }

    @Override
    protected boolean skipSrcAggregationLink(AtlasEntity dstEntity, AtlasEntity srcEntity){
        // Database-to-collection and database-to-view links are skipped. Property-to-root-schema
        // links, root-schema-to-schema links and JSON sources other than root schemas are kept.
        // Everything else is skipped only when the destination is non-leaf.
        if (dstEntity.getTypeName().equals(MONGODB_DATABASE) && srcEntity.getTypeName().equals(MONGODB_COLLECTION)){
            return true;
        }
        if (dstEntity.getTypeName().equals(MONGODB_DATABASE) && srcEntity.getTypeName().equals(MONGODB_VIEW)){
            return true;
        }
        if (dstEntity.getTypeName().equals(JSON_PROPERTY) && srcEntity.getTypeName().equals(JSON_ROOT_SCHEMA)){
            return false;
        }
        if (srcEntity.getTypeName().equals(JSON_SCHEMA) && dstEntity.getTypeName().equals(JSON_ROOT_SCHEMA)){
            return false;
        }
        if (isInsideJsonModel(srcEntity.getTypeName()) && !srcEntity.getTypeName().equals(JSON_ROOT_SCHEMA)) {
            return false;
        }
        return dstEntity.isNoNLeaf();
    }

    private boolean isNamelessItem(AtlasEntity atlasEntity) {
        // An empty name or the array-item marker both count as nameless, and such entities are
        // shown as "-".
        return atlasEntity.getName().equals("") || atlasEntity.getName().equals(NAMELESS_ARRAY_ITEM);
    }

    @Override
    protected boolean skipEntity(AtlasTypeDef atlasTypeDef) {
        // JSON-side types are skipped entirely when JSON schema export is disabled.
        return atlasTypeDef.skipEntity() || (!isJsonSchemaEnabled() && !atlasTypeDef.getName().contains(AtlasModelType.MONGO.getDirectoryStructurePrefix()));
    }

    private void addAttachedSchema(AtlasEntity atlasEntity, AtlasEntity parentAtlasEntity){
        // Mutates the parent's relationship map in place, replacing any earlier attachedSchema
        // value with a single-entry list of typeName, guid and the unique qualifiedName.
        Map atlasJsonRelationshipAttributes = parentAtlasEntity.getRelationshipAttributes();
        List<Map> attachedSchemas = new ArrayList<>();
        Map attachedSchema = new LinkedHashMap();
        Map uniqueAttributes = new LinkedHashMap();
        attachedSchemas.add(attachedSchema);
        uniqueAttributes.put("qualifiedName", trimTrailingSlash(atlasEntity.getQualifiedName()));
        attachedSchema.put("typeName", atlasEntity.getTypeName());
        attachedSchema.put("guid", String.valueOf(atlasEntity.getGuid()));
        attachedSchema.put("uniqueAttributes", uniqueAttributes);
        atlasJsonRelationshipAttributes.put(ATTACHED_SCHEMA, attachedSchemas);
    }

    @Override
    protected boolean setRootEntityQualifiedName(AtlasEntity atlasEntity, AtlasEntity parentAtlasEntity, ProfiledObject profiledObject) throws MIRException{
        if (parentAtlasEntity == null) {
            String atlasEntityName = atlasEntity.getName();
            if (api.isEncodeQualifiedName()){
                atlasEntityName = NameUtils.encodeName(atlasEntityName, atlasEntity.getTypeName());
            }
            serverName = typesManager.getCurrentServiceType().toLowerCase() + "://" + atlasEntityName;
            atlasEntity.setQualifiedName(serverName);
            return true;
        }
        return false;
    }

    @Override
    public boolean isNonLeaf(short type) {
        // True when the object type derives from any of the three listed MIR type codes; these
        // entities are passed as non-leaf when entities are created.
        return MIR_Object.isInstanceOf(type, (short) 218) ||
               MIR_Object.isInstanceOf(type, (short) 157) ||
               MIR_Object.isInstanceOf(type, (short) 9);
    }


}
