/*
 * Sets the Atlas qualified name of each exported entity. A root entity (no parent) gets the
 * lower-cased service type plus "://" and the name of its profiled MIR object. A child gets its
 * parent's qualified name plus "/", its own delimiter and its own name. Names are encoded only
 * when the export API enables qualified-name encoding. Both lineage hooks do nothing, and external
 * entities are always hidden, so no lineage is exported.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRObject;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public class SapHanaEntitiesManager extends RelationalEntitiesManager {

	public SapHanaEntitiesManager(TypesManager typesManager, Profiler profiler,
			AtlasExportApi atlasExportApi) {
		super(typesManager, profiler, atlasExportApi);
	}

	@Override
	protected void postProcessEntity(AtlasEntity processedEntity, AtlasEntity parentEntity, 
			ProfiledObject profiledObject) throws MIRException {
		
		String entityPrefix = typesManager.getCurrentServiceType().toLowerCase() + "://";
		String delim = processedEntity.getQualifiedNameDelimiter();

		// A root has no parent to build on, so its name comes from the MIR object behind the
		// profiled object's definition rather than from the entity itself.
		if (parentEntity == null) {
			MIRObject profiledMirObject = currentProfiler.getMIRObject(profiledObject.getObjectDefinition());
			String catalogName = profiledMirObject.getName();
			if (api.isEncodeQualifiedName()) {
				catalogName = NameUtils.encodeName(catalogName, processedEntity.getTypeName());
			}
			processedEntity.setQualifiedName(entityPrefix + catalogName);
		} else {
			String name = processedEntity.getName();
			if (api.isEncodeQualifiedName()) {
				name = NameUtils.encodeName(name, processedEntity.getTypeName());
			}
			
			String qName = parentEntity.getQualifiedName();
			
			processedEntity.setQualifiedName(qName + "/" + delim + name);
		}		
	}
	
	@Override
	protected void postProcessLineage(AtlasEntity processEntity, AtlasEntity sourceEntity, AtlasEntity targetEntity,
			ProfiledObject sourceOperation, ProfiledObject targetOperation, LineageProfileLink link) {
		// no lineage 
	}

	@Override
	public boolean hideExternalEntity(AtlasEntity processedEntity) {
		return true;
	}
	
	@Override
	protected void createLineageRelations(AtlasEntity processEntity, AtlasEntity sourceEntity, AtlasEntity targetEntity, String sourceColumns,
			String targetColumns, LineageProfileLink link) throws MIRException {
		// no lineage
	}
}
