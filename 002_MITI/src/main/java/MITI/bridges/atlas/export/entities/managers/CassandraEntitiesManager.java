/*
 * Exports Cassandra models as Atlas entities, with the database level typed as a cluster. The
 * store model gets a qualified name made from the service type plus its metadata origin source.
 * Each child appends its name to its parent's qualified name. A lineage process that touches a
 * materialized view is parented to that view, and a process whose parent is a materialized view
 * switches to the view query type.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

/**
 * {@link EntitiesManager} implementation for Cassandra objects
 *
 */
public class CassandraEntitiesManager extends RelationalEntitiesManager {


	public CassandraEntitiesManager(TypesManager typesManager, Profiler currentProfiler, AtlasExportApi api) {
		super(typesManager, currentProfiler, api);
	}

	@Override
	protected void changeProcessTypeDef(AtlasEntity processEntity, AtlasEntity parentEntity) {
		// Processes without a parent keep their current type definition.
		if (parentEntity == null) return;

		if (parentEntity.getTypeName().equals(TypesManager.MATERIALIZED_VIEW))
			processEntity.changeTypeDef(typesManager.getTypeDefsStore().getTypeDef(TypesManager.VIEW_QUERY));
	}

	/**
	 * The source end is checked first, so when both ends are materialized views the source becomes
	 * the parent; when neither is, null is returned.
	 */
	@Override
	protected AtlasEntity getProcessParentEntity(AtlasEntity currentlyProcessedEntity, AtlasEntity source,
			AtlasEntity sink, LineageProfileLink link) {
		String fromTypeName = source.getTypeName();
		String toTypeName = sink.getTypeName();

		if (fromTypeName.equals(TypesManager.MATERIALIZED_VIEW))
			return source;

		if (toTypeName.equals(TypesManager.MATERIALIZED_VIEW))
			return sink;

		return null;
	}

	@Override
	protected void postProcessEntity(AtlasEntity currentEntity, AtlasEntity parentEntity,
			ProfiledObject currentObject) throws MIRException {
		MIRObject innerCurrentObject = currentProfiler.getMIRObject(currentObject.getObjectDefinition());
		if (innerCurrentObject instanceof MIRStoreModel) {
			MIRStoreModel storeModel = (MIRStoreModel)currentProfiler.getMIRObject(currentObject.getObjectDefinition());
			String source = storeModel.getMetadataOrigin().getSource();
			String serverName = typesManager.getCurrentServiceType().toLowerCase() + "://";
			if (!source.isEmpty())
				serverName += source;
			// Stored in the inherited serverName field as well as on the entity.
			this.serverName = serverName;
			currentEntity.setQualifiedName(serverName);
		}
		// A store model without a parent keeps the scheme-based name; one with a parent has that
		// name overwritten below.
		if (parentEntity == null) return;
		String name = currentEntity.getName();
		String parentQualifiedName = parentEntity.getQualifiedName();
		currentEntity.setQualifiedName(parentQualifiedName + "/" + name);
	}

	/**
	 * The database level is typed as a cluster.
	 */
	@Override
	protected String getDbTypeName() {
		return TypesManager.CLUSTER;
	}

}
