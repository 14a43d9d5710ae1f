/*
 * Wraps an entity in the payload map that is backed up, holding the entity and a referredEntities
 * map keyed by each referred entity's guid string.
 */
package MITI.bridges.atlas.export.entities;

import java.util.LinkedHashMap;
import java.util.Map;

public class AtlasEntityPayload extends LinkedHashMap {

	private static final long serialVersionUID = 1L;

	public AtlasEntityPayload(AtlasEntity entity) {
		super(5);
		put("entity", entity);
		put("referredEntities", new LinkedHashMap());
	}

	/**
	 * Re-adding an entity with the same guid replaces the earlier entry instead of duplicating it.
	 */
	public void addReferredEntity(AtlasEntity referredEntity) {
		((Map) this.get("referredEntities")).put((Object) referredEntity.get("guid"), referredEntity);
	}
	
	public void removeReferredEntityByGuid(String referredEntityGuid) {
		 ((Map) this.get("referredEntities")).remove(referredEntityGuid);
	}
}
