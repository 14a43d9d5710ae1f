/*
 * Builds the relationship map for export. Each of its two ends names an entity by type name and
 * qualified name, and the relationship type comes from the external name when one is given,
 * otherwise from the type definition.
 */
package MITI.bridges.atlas.export.entities;

import MITI.bridges.atlas.export.types.AtlasRelationshipDef;

import java.util.LinkedHashMap;
import java.util.Map;

public class AtlasRelationshipEntity extends LinkedHashMap {

	private static final long serialVersionUID = 1L;
	private final int id;

	public AtlasRelationshipEntity(String id, String externalRelationshipTypeName, AtlasRelationshipDef typeDef, AtlasEntity atlasEntity1, AtlasEntity atlasEntity2) {
		super(6);

		// Only the hash of the string id is kept, so different strings with equal hashes get the
		// same id.
		this.id = id.hashCode();
		
		
		// typeDef is dereferenced only when no external name is given, so it may be null in that
		// case.
		put("typeName", externalRelationshipTypeName == null ? typeDef.getName() : externalRelationshipTypeName);

		Map end1 = new LinkedHashMap(5);
		end1.put("typeName", atlasEntity1.getTypeName());

		Map e1UniqueAttributes = new LinkedHashMap(3);
		end1.put("uniqueAttributes", e1UniqueAttributes);
		e1UniqueAttributes.put("qualifiedName", atlasEntity1.getQualifiedName());

		Map end2 = new LinkedHashMap(5);
		end2.put("typeName", atlasEntity2.getTypeName());

		Map e2UniqueAttributes = new LinkedHashMap(3);
		end2.put("uniqueAttributes", e2UniqueAttributes);
		e2UniqueAttributes.put("qualifiedName", atlasEntity2.getQualifiedName());

		put("end1", end1);
		put("end2", end2);

	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * The constructor puts no name entry, so this returns null unless one is added later.
	 */
	public String getName() {
		return (String) this.get("name");
	}

}
