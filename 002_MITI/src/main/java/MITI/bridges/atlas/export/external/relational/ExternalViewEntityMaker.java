/*
 * Converts a view entity through the relational template. In postBuildExternalEntity it sets the
 * type to the external view type, replacing whatever the base derived by rewriting the service
 * type in the original type name.
 */
package MITI.bridges.atlas.export.external.relational;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

/**
 * Maker for generating Virtual View Entities in external Atlas
 */
public class ExternalViewEntityMaker extends ExternalRelationalEntityMaker {

	public ExternalViewEntityMaker(AtlasEntitiesStore atlasEntitiesStore, TypesManager typesManager, MIRStoreModel mirStoreModel, AtlasEntity entity, String newTypeName, String prefix) {
		super(atlasEntitiesStore, typesManager, mirStoreModel, entity, newTypeName, prefix);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void postBuildExternalEntity() {
		sourceEntity.setTypeName(externalType + '_' + typesManager.removeServiceType(TypesManager.VIEW));
	}
}
