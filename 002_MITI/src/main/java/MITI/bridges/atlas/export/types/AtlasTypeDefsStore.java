/*
 * Collects entity and relationship type definitions during export and posts them through
 * AtlasExportApi. Entity defs are keyed either by "profileName:entityName" when added for a
 * profile entity, or by the def's own name. mergeDuplicateTypeDefs moves content-identical defs
 * into a side map, which lookups still consult. createTypes then filters out external or skipped
 * entity defs and the relationships touching them, posting entity defs before relationship defs.
 * Relationship lookups fall back to a replacement name from TypesManager.
 */
package MITI.bridges.atlas.export.types;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.profiles.MIRProfileEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AtlasTypeDefsStore {

    private final AtlasExportApi api;
    /**
     * Defs that will be posted; mergedTypesDefs holds duplicates removed from here so lookups by
     * their old keys still succeed.
     */
    private final Map<String, AtlasTypeDef> typesDefs = new LinkedHashMap<>();
    private final Map<String, AtlasTypeDef> mergedTypesDefs = new LinkedHashMap<>();
    private final Map<String, AtlasRelationshipDef> relationshipsTypesDefs = new LinkedHashMap<>();
    private final TypesManager typesManager;

    public static String getTypeDefsKey(MIRProfileEntity mirProfileEntity) {
        // For example, profile "P" and entity "Table" give the key "P:Table".
        return mirProfileEntity.getProfile().getName() + ":" + mirProfileEntity.getName();
    }

    public AtlasTypeDefsStore(AtlasExportApi api, TypesManager typesManager) {
        super();
        this.api = api;
        this.typesManager = typesManager;
    }

    public void addTypeDef(MIRProfileEntity entity, AtlasTypeDef typeDef) {
        typesDefs.put(getTypeDefsKey(entity), typeDef);
    }

    public void addTypeDef(AtlasTypeDef typeDef) {
        typesDefs.put(typeDef.getName(), typeDef);
    }

    /**
     * Two defs are duplicates when their whole maps print the same toString. The outer key is the
     * one removed, and inner keys already marked are skipped. With identical defs A, B, C in that
     * order, A and B move to mergedTypesDefs and only C stays. Defs with the same name but
     * different content are only logged, and both are kept.
     */
    public void mergeDuplicateTypeDefs() {
        ArrayList<String> keysToRemove = new ArrayList<>();
        for (Map.Entry<String, AtlasTypeDef> entry : typesDefs.entrySet()) {
            for (Map.Entry<String, AtlasTypeDef> entry2 : typesDefs.entrySet()) {
                if (entry2.getKey().equals(entry.getKey()) || keysToRemove.contains(entry2.getKey())) {
                    continue;
                }

                if (entry.getValue().toString().equals(entry2.getValue().toString())) {
                    mergedTypesDefs.put(entry.getKey(), entry.getValue());
                    keysToRemove.add(entry.getKey());
                    BLIB.DBG_DEBUG.log(new Object[]{"Merged type duplicate " + entry2.getValue().getName()});
                    BLIB.DBG_DEBUG.log(new Object[]{entry2.toString()});
                } else if (entry.getValue().getName().equals(entry2.getValue().getName())) {
                    BLIB.DBG_DEBUG.log(new Object[]{"Found typeDef conflict for '" + entry2.getValue().getName() + "'. Please resolve it in profile."});
                    BLIB.DBG_DEBUG.log(new Object[]{entry2.toString()});
                    BLIB.DBG_DEBUG.log(new Object[]{entry.toString()});
                }
            }
        }

        // Removal is deferred until both loops finish, because removing from typesDefs while
        // iterating its entry set would throw ConcurrentModificationException.
        for (String key : keysToRemove) {
            typesDefs.remove(key);
        }
    }

    public void addRelationshipTypeDef(AtlasRelationshipDef typeDef) {
        addRelationshipTypeDef(typeDef.getSimpleDefName(), typeDef);
    }

    public void addRelationshipTypeDef(String simpleDefName, AtlasRelationshipDef typeDef) {
        relationshipsTypesDefs.put(simpleDefName, typeDef);
    }

    public void createTypes() throws MIRException {
        ArrayList<AtlasTypeDef> entitiesToCrete = new ArrayList<>();
        ArrayList<AtlasRelationshipDef> relationshipToCreate = new ArrayList<>();
        for (AtlasTypeDef atlasTypeDef : typesDefs.values()) {
            // External or skipped entity defs are never posted but stay in the store for lookups.
            if (!atlasTypeDef.skipEntity() && !atlasTypeDef.isExternal()) {
                entitiesToCrete.add(atlasTypeDef);
            }
        }
   
        for (AtlasRelationshipDef relTypeDef : relationshipsTypesDefs.values()) {
            // Each end is resolved from the relationship's parent or child profile entity when one
            // is set, otherwise from the "type" value of endDef1 or endDef2.
            AtlasTypeDef parentTypeDef = getTypeDef(relTypeDef.getParentEntity(), (String) relTypeDef.getEndDef1().get("type"));
            AtlasTypeDef childTypeDef = getTypeDef(relTypeDef.getChildEntity(), (String) relTypeDef.getEndDef2().get("type"));
            // The relationship is dropped if either resolved end is external or skipped, or if the
            // relationship itself is flagged skipPrint or interfaced. An end that resolves to no
            // typedef does not block it.
            if (parentTypeDef != null && parentTypeDef.isExternal() ||
                    childTypeDef != null && childTypeDef.isExternal()||
                    parentTypeDef != null && parentTypeDef.skipEntity() ||
                    childTypeDef != null && childTypeDef.skipEntity() || 
                    relTypeDef.skipPrint() ||                    
                    relTypeDef.interfaced()) {
                continue;
            }
            relationshipToCreate.add(relTypeDef);
        }
        
        api.postTypeDefs(entitiesToCrete, "entityDefs", "EntityDef");
        api.postTypeDefs(relationshipToCreate, "relationshipDefs", "RelationshipDef");
    }

    /**
     * With a profile entity, only the profile-key lookup is used. Otherwise the type name is tried
     * as a key, then matched against the names of the defs still in typesDefs. This second step
     * finds defs stored under "profileName:entityName" but not those moved to mergedTypesDefs.
     */
    private AtlasTypeDef getTypeDef(MIRProfileEntity entity, String typeName) {
        if (entity != null) {
            return getTypeDef(entity);
        }
        AtlasTypeDef typeDef = getTypeDef(typeName);
        if (typeDef == null && typeName != null) {
            // Typedefs added for a profile entity are keyed by "profileName:entityName", so match by name.
            for (AtlasTypeDef candidate : typesDefs.values()) {
                if (typeName.equals(candidate.getName())) {
                    return candidate;
                }
            }
        }
        return typeDef;
    }

    public int getTypeDefsCount() {
        return typesDefs.size();
    }

    public AtlasTypeDef getTypeDef(MIRProfileEntity entity) {
        if (entity == null) {
            return null;
        }
        // typesDefs is searched first, then mergedTypesDefs, so a def merged away is still found
        // by its key.
        AtlasTypeDef typeDef = typesDefs.get(getTypeDefsKey(entity));
        if (typeDef == null) {
            typeDef = mergedTypesDefs.get(getTypeDefsKey(entity));
        }
        return typeDef;
    }

    public AtlasTypeDef getTypeDef(String typeName) {
        AtlasTypeDef typeDef = typesDefs.get(typeName);
        if (typeDef == null) {
            typeDef = mergedTypesDefs.get(typeName);
        }
        return typeDef;
    }

    public AtlasRelationshipDef getRelationshipTypeDef(String typeName) {
        AtlasRelationshipDef relationshipDef = relationshipsTypesDefs.get(typeName);
        if (relationshipDef == null) {
            // If the name is not a key, it is looked up again under the name
            // TypesManager.getReplacedTypes maps it to.
            relationshipDef = relationshipsTypesDefs.get(typesManager.getReplacedTypes().get(typeName));
        }
        return relationshipDef;
    }

    /**
     * Returns the live map, so changes made by a caller change what createTypes posts.
     */
    public Map<String, AtlasRelationshipDef> getRelationshipsTypesDefs() {
        return relationshipsTypesDefs;
    }

}
