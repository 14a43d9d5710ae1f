/*
 * Converts a column entity through the relational template. In postBuildExternalEntity it then
 * gives the entity the external column type, an empty data_type, and a '#' before the column name
 * in its qualified name.
 */
package MITI.bridges.atlas.export.external.relational;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRStoreModel;

/**
 * Maker for generating Column Entities in external Atlas
 */
public class ExternalColumnEntityMaker extends ExternalRelationalEntityMaker {

	public ExternalColumnEntityMaker(AtlasEntitiesStore atlasEntitiesStore, TypesManager typesManager, MIRStoreModel mirStoreModel, AtlasEntity entity, String newTypeName, String prefix) {
		super(atlasEntitiesStore, typesManager, mirStoreModel, entity, newTypeName, prefix);
	}

	/**
	 * Replaces last column delimiter '/' with '#' in qualified name
	 */
	protected void setColumnDelimiter() {
		String columnQnm = sourceEntity.getQualifiedName();
		columnQnm = NameUtils.replaceLast(columnQnm, "/", "#");
		sourceEntity.setQualifiedName(columnQnm);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void postBuildExternalEntity() {
		sourceEntity.setTypeName(externalType + '_' + typesManager.removeServiceType(TypesManager.COLUMN));
		// This is added after the base has removed every attribute except name and qualifiedName,
		// so it stays on the entity.
		sourceEntity.addAttribute("data_type", "");
		setColumnDelimiter();
	}
}
