/*
 * Exports SAP BW models as Atlas entities. Group, store-content, runtime and model objects are
 * skipped, and their aggregation links are redirected to a substitute remembered in
 * skippedToParents. Relationship attribute names are mapped to interface names through
 * relAttrsInterfaceMap. Qualified names and the "name" attribute come from the bracketed part of
 * each physical name. No lineage is produced, because both lineage hooks are empty. When an info
 * provider of a data-store type aggregates info objects flagged keyField "true", those objects are
 * also listed under primary_key_fields.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.common.GenericUtils;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.MIRTypeDefUtil;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SapBWEntitiesManager extends EntitiesManager{

    public SapBWEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api) {
        super(typesManager, profiler, api);
        // Maps raw relationship names to interface names, so "key_figures" becomes "attributes"
        // and "time_dimensions" becomes "dimensions". Names not in the map pass through unchanged.
        relAttrsInterfaceMap.put("characteristics", "attributes");
        relAttrsInterfaceMap.put("currencies", "attributes");
        relAttrsInterfaceMap.put("data_packet_characteristics", "attributes");
        relAttrsInterfaceMap.put("fields", "attributes");
        relAttrsInterfaceMap.put("key_figures", "attributes");
        relAttrsInterfaceMap.put("navigation_attributes", "attributes");
        relAttrsInterfaceMap.put("time_characteristics", "attributes");
        relAttrsInterfaceMap.put("unit_of_measurements", "attributes");

        relAttrsInterfaceMap.put("dimensions", "dimensions");
        relAttrsInterfaceMap.put("time_dimensions", "dimensions");

        //for infoobject
        relAttrsInterfaceMap.put("aggregate_cube", "info_provider");
        relAttrsInterfaceMap.put("info_cube", "info_provider");
        relAttrsInterfaceMap.put("hybrid_provider", "info_provider");
        relAttrsInterfaceMap.put("multi_provider", "info_provider");

        // Only source types in this list collect primary_key_fields in
        // addAggregationLinkToSrcEntity.
        InfoProviderWithPrimaryKeyField.add(TypesManager.DATA_STORE_OBJECT);
        InfoProviderWithPrimaryKeyField.add(TypesManager.ADVANCED_DATA_STORE_OBJECT);
    }

    /**
     * The field initializers run before the constructor body, so both collections exist when the
     * constructor fills them. LinkedHashMap keeps insertion order.
     */
    final Map<String, String> relAttrsInterfaceMap = new LinkedHashMap<>();
    final ArrayList<String> InfoProviderWithPrimaryKeyField = new ArrayList<>();
    private String primaryKeyFields = "primary_key_fields";
    private String keyField = "keyField";

    @Override
    protected boolean shouldSkip(ProfiledObject root) {
        // Objects in any of these four categories get no entity of their own.
        if (MIRTypeDefUtil.isGroup(root)) return true;
        if (MIRTypeDefUtil.isStoreContent(root)) return true;
        if (MIRTypeDefUtil.isRuntime(root)) return true;
        if (MIRTypeDefUtil.isModel(root)) return true;
        return false;
    }

    @Override
    protected void processAggregationLinks(ProfiledObject profiledObject, ProfiledObject parent, ProfileLink link) throws MIRException {
        // When the parent is skipped, nothing is created. Instead the parent is mapped to a
        // substitute: the object itself, or, if the parent is a model, whatever the object was
        // already mapped to. Chains of skipped levels therefore collapse onto one substitute.
        if ( parent != null && shouldSkip(parent) ) {
            ProfiledObject source = profiledObject;
            if ( MIRTypeDefUtil.isModel(parent) ) {
                source = skippedToParents.get(profiledObject.getObjectDefinition());
            }
            skippedToParents.put(parent.getObjectDefinition(), source);
            return;
        }

        boolean isStoreConnContent = false;
        ProfiledObject source = profiledObject;
        // A skipped child is replaced by its recorded substitute. The original object and its
        // store-connection-content flag are passed along to createEntity.
        if ( profiledObject != null && shouldSkip(profiledObject) ) {
            source = skippedToParents.get(profiledObject.getObjectDefinition());
            isStoreConnContent = MIRTypeDefUtil.isStoreConnectionContent(profiledObject, currentProfiler);
            createEntity(source, parent, isStoreConnContent, profiledObject);
        }

        else createEntity(source, parent, isStoreConnContent);
        // The relationship is attached using the substitute source, not the skipped object.
        addAggregationRelationshipAttributes(source, parent, link);
    }

    @Override
    protected void resetLeafNoNLeafAttributes(AtlasEntity atlasEntity) {
        String typeName = atlasEntity.getTypeName();
        // Cubes and providers are always marked non-leaf, whatever was set before.
        if ( typeName.equals(TypesManager.INFO_CUBE) ||
                typeName.equals(TypesManager.AGGREGATE_CUBE) ||
                typeName.equals(TypesManager.HYBRID_PROVIDER) ||
                typeName.equals(TypesManager.MULTI_PROVIDER))
        {
            atlasEntity.setIsLeaf(false);
            atlasEntity.setIsNoNLeaf(true);
        }
    }

    @Override
    protected String relationshipAttributesNameMap(String name)  {
        // Falls back to the raw name when it has no mapping.
        return relAttrsInterfaceMap.getOrDefault(name, name);
    }

    /**
     * When the source is an info object the attribute is always "object_types", whatever the name.
     */
    protected String relationshipAttributesNameMap(String name, boolean isInfoObject) {
        if (isInfoObject) return "object_types";
        return relAttrsInterfaceMap.getOrDefault(name, name);
    }

    /**
     * Intentionally empty, so SAP BW exports produce no lineage relations.
     */
    @Override
    protected void createLineageRelations(AtlasEntity entity, AtlasEntity sourceEntity, AtlasEntity targetEntity, String sourceIdentity, String targetIDentity, LineageProfileLink lineageProfileLink) throws MIRException {

    }

    protected <T> T lastIndexElement(T[] array){
        return array[array.length-1];
    }

    protected String getNameInsideSquareBracket(String value){
        // Takes the text after the last "[" that comes before the first "]". "Sales [ZSALES]"
        // gives "ZSALES", and a value without brackets is returned whole.
        String[] splits = value.split("]")[0].split("\\[");
        return lastIndexElement(splits);
    }

    protected void setNonRootEntityQualifiedName(AtlasEntity entity, AtlasEntity parentEntity, ProfiledObject object) {
        // A delimiter longer than one character is separated from the parent's name by "/", while
        // a one-character delimiter is joined directly. For parent "p", delimiter "#" and id "X",
        // the result is "p#X".
        String prefix = entity.getQualifiedNameDelimiter(false);
        String id = entity.getName();
        String physicalName = (String) entity.getAttributes().getOrDefault("physicalName", id);
        // The physical name falls back to the entity name. Slashes in the bracketed id become "%"
        // so they cannot add path segments.
        id = getNameInsideSquareBracket(physicalName).replace("/", "%");
        String prefixRQN = parentEntity.getQualifiedName();
        if (prefix.length() > 1) {
            entity.setQualifiedName(prefixRQN + "/" + prefix + id);
        } else {
            entity.setQualifiedName(prefixRQN + prefix + id);
        }
    }

    @Override
    protected void postProcessEntity(AtlasEntity entity, AtlasEntity parentEntity, ProfiledObject object) throws MIRException {
        if ( setRootEntityQualifiedName(entity, parentEntity, object) ) return;
        setNonRootEntityQualifiedName(entity, parentEntity, object);
        // Overwrites the "name" attribute with the bracketed part of the physical name, or of the
        // entity name when there is no physical name.
        String physicalName = (String) entity.getAttributes().getOrDefault("physicalName", entity.getName());
        String name = getNameInsideSquareBracket(physicalName);
        entity.addAttribute("name", name);
    }

    @Override
    protected void addAggregationLinkToSrcEntity(String name, TypesManager.Cardinality cardinality, AtlasEntity srcEntity, AtlasEntity targetEntity, String targetEntityGuid, String targetEntityQN) {
        if (skipSrcAggregationLink(srcEntity,targetEntity)) return;
        // The reference holds typeName, guid and a uniqueAttributes map with the qualifiedName, so
        // it identifies the target either way.
        Map relationshipAttributes = srcEntity.getRelationshipAttributes();
        Map relatedEntity = new LinkedHashMap();
        Map uniqueAttributes = new LinkedHashMap();
        uniqueAttributes.put("qualifiedName", targetEntityQN);
        relatedEntity.put("typeName", targetEntity.getTypeName());
        relatedEntity.put("guid", targetEntityGuid);
        relatedEntity.put("uniqueAttributes", uniqueAttributes);
        String mappedRelationshipAttributesName = relationshipAttributesNameMap(name, srcEntity.getTypeName().equals(TypesManager.INFO_OBJECT));
        // SET and LIST cardinalities append to a list under the mapped name. Any other cardinality
        // replaces the single value.
        if (cardinality.equals(TypesManager.Cardinality.SET) || cardinality.equals(TypesManager.Cardinality.LIST)) {
            ArrayList list = GenericUtils.getOrCreateArrayProperty(relationshipAttributes, mappedRelationshipAttributesName);
            relationshipAttributes.put(mappedRelationshipAttributesName, list);
            list.add(relatedEntity);
            // this means targetEntity has the infoObject attribute called keyField
            if (targetEntity.getAttributes().get(keyField) != null) {
                //this checks to see if the infoProvider srcEntity have primary_key_fields
                if (InfoProviderWithPrimaryKeyField.contains(srcEntity.getTypeName())) {
                    // if the infoProvider target element's keyField is true then its a target element is
                    // infocube primary_key_field
                    if (targetEntity.getAttributes().get(keyField).toString().toLowerCase().equals("true")) {
                        ArrayList PK_list = GenericUtils.getOrCreateArrayProperty(relationshipAttributes, primaryKeyFields);
                        relationshipAttributes.put(primaryKeyFields, PK_list);
                        PK_list.add(relatedEntity);
                    }
                }
                // The flag is removed after the first link that sees it, so a later link to the
                // same info object no longer adds it to primary_key_fields.
                targetEntity.getAttributes().remove(keyField); //remove the key field from info objects
            }
        } else {
            relationshipAttributes.put(mappedRelationshipAttributesName, relatedEntity);
        }
    }

    /**
     * Intentionally empty, so lineage entities are not reshaped for SAP BW.
     */
    @Override
    protected void postProcessLineage(AtlasEntity entity, AtlasEntity sourceEntity, AtlasEntity targetEntity,
                                      ProfiledObject source, ProfiledObject target, LineageProfileLink link) {

    }
}
