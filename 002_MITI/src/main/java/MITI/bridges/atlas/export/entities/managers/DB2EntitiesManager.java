/*
 * Builds DB2 qualified names. The root gets the lower-cased service type, ://, its delimiter and
 * its name. Each child appends a slash, its own delimiter and its name to its parent's qualified
 * name. Names are first encoded by NameUtils when the API asks for encoded qualified names.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public class DB2EntitiesManager extends RelationalEntitiesManager {

	protected String currentDatabaseName = null;

	public DB2EntitiesManager (TypesManager typesManager, Profiler currentProfiler, AtlasExportApi api) {
		super(typesManager, currentProfiler, api);
	}

	@Override
	protected void postProcessEntity(AtlasEntity currentEntity, AtlasEntity parentEntity, ProfiledObject currentObject) throws MIRException {

		//Root entity gets the service based qualified name
		if (setRootEntityQualifiedName(currentEntity, parentEntity, currentObject)) return;

		String name = currentEntity.getName();

		// Encoding uses the entity's type name as well as its name.
		if (api.isEncodeQualifiedName()) {
			name = NameUtils.encodeName(name, currentEntity.getTypeName());
		}

		String parentQualifiedName = parentEntity.getQualifiedName();
		// parentEntity is non-null here, because the root case has already returned.
		currentEntity.setQualifiedName(parentQualifiedName + "/" + currentEntity.getQualifiedNameDelimiter() + name);
	}

	/**
	 * Returns false for non-root entities; for a root it sets the qualified name, stores it in
	 * serverName and returns true.
	 */
	@Override
	protected boolean setRootEntityQualifiedName(AtlasEntity currentEntity, AtlasEntity parentEntity, ProfiledObject currentObject) throws MIRException {

		if (parentEntity != null) return false;

		String name = currentEntity.getName();

		if (api.isEncodeQualifiedName()) {
			name = NameUtils.encodeName(name, currentEntity.getTypeName());
		}

		serverName = typesManager.getCurrentServiceType().toLowerCase() + "://" + currentEntity.getQualifiedNameDelimiter() + name;
		currentEntity.setQualifiedName(serverName);
		return true;

	}
}
