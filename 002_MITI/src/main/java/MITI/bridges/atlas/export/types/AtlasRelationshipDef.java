/*
 * Holds one Atlas relationship type definition as an insertion-ordered map, whose entries form
 * what AtlasTypeDefsStore hands to the export API. Some data sits in fields outside the map: a
 * simple name used as the store key, optional parent and child profile entities, and the skipPrint
 * and interfaced flags. AtlasTypeDefsStore.createTypes reads the end maps, the entities and the
 * flags to decide whether the relationship is posted.
 */
package MITI.bridges.atlas.export.types;

import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.profiles.MIRProfileEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class AtlasRelationshipDef extends LinkedHashMap {

    private static final long serialVersionUID = 1L;
    /**
     * Kept as a field rather than a map entry, so it is not part of the map's content; the
     * one-argument addRelationshipTypeDef uses it as the key.
     */
    private final String simpleDefName;

    private MIRProfileEntity parentEntity;
    private MIRProfileEntity childEntity;
    
    private boolean skipPrint;
    private boolean interfaced;
    
    public AtlasRelationshipDef(String simpleDefName, String name, String serviceType,
                                TypesManager.RelationshipCategory relationshipCategory, Map endDef1, Map endDef2) {
        this.simpleDefName = simpleDefName;
        this.put("serviceType", serviceType);
        this.put("name", name);
        this.put("relationshipCategory", relationshipCategory.toString());
        this.put("endDef1", endDef1);
        this.put("endDef2", endDef2);
        this.put("propagateTags", "NONE");
        // With no profile entities, the store resolves each end's typedef from the "type" value in
        // endDef1 or endDef2 instead.
        this.parentEntity = null;
        this.childEntity = null;
    }

    public AtlasRelationshipDef(String simpleDefName, String name, String serviceType,
                                TypesManager.RelationshipCategory relationshipCategory, Map endDef1, Map endDef2, MIRProfileEntity parentEntity, MIRProfileEntity childEntity) {
        this(simpleDefName, name, serviceType, relationshipCategory, endDef1, endDef2);
        this.parentEntity = parentEntity;
        this.childEntity = childEntity;
    }

    public Map getEndDef2() {
        return (Map) get("endDef2");
    }

    public Map getEndDef1() {
        return (Map) get("endDef1");
    }

    public String getSimpleDefName() {
        return simpleDefName;
    }

    public String getName() {
        return (String) get("name");
    }
    
    public void setSkipPrint(boolean skipPrint) {
		this.skipPrint = skipPrint;
	}
    
    /**
     * When true, createTypes leaves this relationship out of the posted defs.
     */
    public boolean skipPrint() {
		return skipPrint;
	}
    
    public void setInterfaced(boolean interfaced) {
		this.interfaced = interfaced;
	}
    
    /**
     * When true, createTypes also leaves this relationship out.
     */
    public boolean interfaced() {
		return interfaced;
	}

    public MIRProfileEntity getParentEntity() {
        return parentEntity;
    }

    public MIRProfileEntity getChildEntity() {
        return childEntity;
    }
    
    /**
     * The keys here are name, type, isContainer and cardinality; the store reads the end's type
     * from "type".
     */
    public static Map buildEndTypeDef(String name, String type, boolean aggregate, TypesManager.Cardinality cardinality) {
        Map map = new LinkedHashMap();
        map.put("type", type);
        map.put("name", name);
        // The aggregate flag is stored under "isContainer".
        map.put("isContainer", aggregate);
        map.put("cardinality", cardinality.toString());
        return map;
    }

}
