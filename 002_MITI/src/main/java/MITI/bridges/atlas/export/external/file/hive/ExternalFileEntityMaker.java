/*
 * Base for the file makers. The constructor clones the source entity into newEntity, registers the
 * clone with the store as an external entity, and computes qualifiedName with a builder tied to
 * the entity's closest external store connection. Subclass constructors run after this, so they
 * can read qualifiedName and rewrite the clone.
 */
package MITI.bridges.atlas.export.external.file.hive;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.qualified.FileQualifiedNameBuilder;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

/**
 * Abstract class for generating reference File Entities in external Atlas
 */
public abstract class ExternalFileEntityMaker extends ExternalEntityMaker {

	/**
	 * Subclasses fill in this clone and return it from buildExternalEntity.
	 */
	protected final AtlasEntity newEntity;

	public ExternalFileEntityMaker(AtlasEntitiesStore atlasEntitiesStore, TypesManager typesManager, MIRStoreModel mirStoreModel, AtlasEntity entity) {
		super(atlasEntitiesStore, typesManager, mirStoreModel, entity);
		newEntity = AtlasEntity.cloneFrom(entity, false);
		atlasEntitiesStore.addExternalEntity(newEntity);
		qualifiedName = new FileQualifiedNameBuilder(entity.getClosestExternalStoreConnectionModelEntity()).buildQualifiedName(entity);
		newEntity.setQualifiedName(qualifiedName);
	}
}
