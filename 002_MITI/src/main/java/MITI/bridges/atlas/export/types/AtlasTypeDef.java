/*
 * Represents an Atlas entity type definition as an ordered map with name, serviceType, superTypes,
 * subTypes, attributeDefs, category fixed to ENTITY and typeVersion "1.0". Two flags live outside
 * the map: isExternal and skipEntity. AtlasTypeDefsStore.createTypes uses them to leave the type
 * out of the posted entity defs, and to drop relationships whose ends resolve to such a type.
 * Static helpers classify a profile entity as external and build attribute definitions.
 */
package MITI.bridges.atlas.export.types;

import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.impl.MIRProfiler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONArray;

public class AtlasTypeDef extends LinkedHashMap {

    private static final long serialVersionUID = 1L;

    private boolean isExternal = false;
    private boolean skipEntity = false;
    private final String attributeDefsName = "attributeDefs";

    public AtlasTypeDef(String name, String serviceType, JSONArray attributeDefs, JSONArray superTypes, JSONArray subTypes) {
        this.put("name", name);
        this.put("serviceType", serviceType);
        this.put("superTypes", superTypes);
        this.put("subTypes", subTypes);
        this.put("category", "ENTITY");
        this.put("typeVersion", "1.0");
        this.put(attributeDefsName, attributeDefs);
    }

    public String getName() {
        return (String) this.get("name");
    }

    public boolean isExternal() {
        return isExternal;
    }

    public void setIsExternal(boolean isExternal) {
        this.isExternal = isExternal;
    }

    public boolean skipEntity() {
        return skipEntity;
    }

    public void setSkipEntity(boolean skipEntity) {
        this.skipEntity = skipEntity;
    }
    
    /**
     * Returns true when the entity's content profile (checked only if non-null), its own profile,
     * or the profile of its profile's root entity has an id in TypesManager.externalProfilesIds.
     * The checks run in that order.
     */
    public static boolean isExternal(MIRProfileEntity entity) {

        if (entity.getContentProfile() != null) {
            MIRProfile profile = MIRProfiler.getProfile(entity.getContentProfile());
            if (TypesManager.externalProfilesIds.contains(profile.getProfileId())) {
               return true;
            }
        }

        if (TypesManager.externalProfilesIds.contains(entity.getProfile().getProfileId())
                || TypesManager.externalProfilesIds.contains(entity.getProfile().getRootProfileEntity().getProfile().getProfileId())) {
           return true;
        }
        
        return false;

    }

    public void setIsExternal(MIRProfileEntity entity) {
        setIsExternal(isExternal(entity));
    }

    /**
     * Scans the attributeDefs array in a single pass and returns the first def whose name matches
     * exactly; it returns null when the array is absent or nothing matches. The name is read
     * through String.valueOf, so a def without a name compares as "null".
     */
    public Map getAttributeDefByName(String name) {
        JSONArray attributes = (JSONArray) get(attributeDefsName);
        if (attributes == null) {
            return null;
        }
        for (Object obj : attributes) {
            Map attribute = (Map) obj;
            if (name.equals(String.valueOf(attribute.get("name")))) {
                return attribute;
            }
        }
        return null;
    }

    public boolean hasAttribute(String name) {
        // "name" and "description" count as present in any letter case even with no attribute def.
        // For example, hasAttribute("Name") is true for an empty list, while other names need an
        // exact-case match.
        return getAttributeDefByName(name) != null || name.equalsIgnoreCase("name") || name.equalsIgnoreCase("description");
    }

    public void setName(String name) {
        put("name", name);
    }

    /**
     * Builds a single-valued, non-unique, non-indexed attribute def, with both value counts set to
     * 0.
     */
    public static Map buildAttributeTypeDef(String name, String typeName, boolean isOptional) {
        Map map = new LinkedHashMap();
        map.put("name", name);
        map.put("typeName", typeName);
        map.put("isOptional", isOptional);
        map.put("cardinality", "SINGLE");
        map.put("valuesMinCount", 0);
        map.put("valuesMaxCount", 0);
        map.put("isUnique", false);
        map.put("isIndexable", false);
        return map;
    }

}
