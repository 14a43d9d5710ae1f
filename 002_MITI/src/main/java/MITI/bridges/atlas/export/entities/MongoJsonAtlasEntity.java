/*
 * Variant of AtlasEntity whose closest-parent lookup returns the nearest non-leaf parent instead
 * of the nearest leaf. This also changes getSelfLeafOrClosestLeafParent and how the store links
 * entities that are neither leaf nor non-leaf.
 */
package MITI.bridges.atlas.export.entities;

import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.sdk.profiles.ProfiledObject;

public class MongoJsonAtlasEntity  extends AtlasEntity {

	private static final long serialVersionUID = 1L;
	
	public MongoJsonAtlasEntity(ProfiledObject cell, AtlasEntity parent, AtlasTypeDef typeDef, String profileName, boolean isLeaf, boolean isNonLeaf) {
		super(cell, parent, typeDef, profileName, isLeaf, isNonLeaf);
	}

	@Override
	public AtlasEntity getClosestLeafParent() {
		
		if (this.parents.isEmpty()) {
			return null;
		}

		// Same scan as the base class, stopping before index 0, but it tests isNoNLeaf.
		for (int i = this.parents.size() - 1; i > 0; i--) {
			if (this.parents.get(i).isNoNLeaf()) {
				return this.parents.get(i);
			}

		}

		return null;
	}
}
