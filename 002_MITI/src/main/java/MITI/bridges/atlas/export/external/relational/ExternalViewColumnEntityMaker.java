/*
 * Treats a view column like a column, then replaces only its type name.
 */
package MITI.bridges.atlas.export.external.relational;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

/**
 * Maker for generating Virtual View Column Entities in external Atlas
 */
public class ExternalViewColumnEntityMaker extends ExternalColumnEntityMaker {

	public ExternalViewColumnEntityMaker(AtlasEntitiesStore atlasEntitiesStore, TypesManager typesManager, MIRStoreModel mirStoreModel, AtlasEntity entity, String newTypeName, String prefix) {
		super(atlasEntitiesStore, typesManager, mirStoreModel, entity, newTypeName, prefix);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void postBuildExternalEntity() {
		// Runs the column steps first so that the empty data_type and the '#' delimiter still
		// apply, then overwrites the column type with the view column type.
		super.postBuildExternalEntity();
		sourceEntity.setTypeName(externalType + '_' + typesManager.removeServiceType(TypesManager.VIEW_COLUMN));
	}
}
