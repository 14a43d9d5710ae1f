/*
 * Converts a source entity in place into a reference for another store type. buildExternalEntity
 * runs the pre hook, renames the type, prefixes the qualified name, strips attributes, registers
 * the entity as referred, and then runs the post hook; subclasses override only the hooks. The
 * same sourceEntity object is changed and returned.
 */
package MITI.bridges.atlas.export.external.relational;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.qualified.FileQualifiedNameBuilder;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

import java.util.ArrayList;

/**
 * Maker for generating Datasets (db, table, view, column) and Files (fileName, directory)
 * in external Atlas
 */
public class ExternalRelationalEntityMaker extends ExternalEntityMaker {

	/**
	 * Only name and qualifiedName survive cleanExcessiveAttributes.
	 */
	private final ArrayList<String> allowedAttributes = new ArrayList<>();
	protected String externalPrefix, externalType;

	public ExternalRelationalEntityMaker(AtlasEntitiesStore atlasEntitiesStore, TypesManager typesManager,
										 MIRStoreModel mirStoreModel, AtlasEntity entity, String externalType, String externalPrefix) {
		super(atlasEntitiesStore, typesManager, mirStoreModel, entity);
		allowedAttributes.add("name");
		allowedAttributes.add("qualifiedName");
		this.externalPrefix = externalPrefix;
		this.externalType = externalType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AtlasEntity buildExternalEntity() {
		preBuildExternalEntity();
		FileQualifiedNameBuilder qnb = new FileQualifiedNameBuilder();
		String newTypeName = sourceEntity.getTypeName();
		String oldServiceType = typesManager.getCurrentServiceType().toLowerCase();
		// replaceFirst treats the lowercased service type as a regex. With service type Hive, type
		// hive_table and externalType ext, the result is ext_table, and a type that does not
		// contain the service type is left unchanged.
		newTypeName = newTypeName.replaceFirst(oldServiceType, externalType);
		sourceEntity.setTypeName(newTypeName);

		sourceEntity.setQualifiedName(externalPrefix + "://" + qnb.buildQualifiedName(sourceEntity));
		cleanExcessiveAttributes();
		entitiesStore.addReferredEntity(sourceEntity);
		// Runs after the attributes are cleaned, so attributes that hooks add here are kept.
		postBuildExternalEntity();
		return sourceEntity;
	}

	private void cleanExcessiveAttributes() {
//		Removing excessive non-allowed attributes in external entities
		sourceEntity.getAttributes().keySet().removeIf(id -> !allowedAttributes.contains(id));
	}

	protected void preBuildExternalEntity() {
	}

	protected void postBuildExternalEntity() {
	}
}
