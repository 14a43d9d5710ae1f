/*
 * Places a database entity under a newly created server entity. preBuildExternalEntity replaces
 * the source's parents with that server and records both in the hierarchy before the base computes
 * the qualified name. postBuildExternalEntity sets the database type, links the server through
 * relationshipAttributes, and applies the Database property when it is set.
 */
package MITI.bridges.atlas.export.external.relational;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Maker for generating Database Entities in external Atlas
 */
public class ExternalDatabaseEntityMaker extends ExternalRelationalEntityMaker {

	public static final String DEFAULT_SERVER_NAME = "Server";
	/**
	 * Set by preBuildExternalEntity and read by postBuildExternalEntity, which fails on null
	 * unless the pre hook ran first, as buildExternalEntity ensures.
	 */
	AtlasEntity server;

	public ExternalDatabaseEntityMaker(AtlasEntitiesStore atlasEntitiesStore, TypesManager typesManager, MIRStoreModel mirStoreModel, AtlasEntity entity, String newTypeName, String prefix) {
		super(atlasEntitiesStore, typesManager, mirStoreModel, entity, newTypeName, prefix);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void preBuildExternalEntity() {
		sourceEntity.clearParents();
		String serverName = getPropertyValue(storeConnection, DEFAULT_SERVER_NAME);
		if ((serverName == null) || serverName.isEmpty()) {
			serverName = DEFAULT_SERVER_NAME;
		}

		server = new AtlasEntity(0, UUID.randomUUID().toString(), externalType + "_" + typesManager.removeServiceType(TypesManager.SERVER), serverName, false, false);
		server.setQualifiedName(externalPrefix + "://" + serverName);
		entitiesStore.addExternalEntity(server);
		sourceEntity.addParentEntity(server);
		entitiesStore.getEntitiesManager().createHierarchyObject(server, null);
		entitiesStore.getEntitiesManager().createHierarchyObject(sourceEntity, server);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void postBuildExternalEntity() {
		sourceEntity.setTypeName(externalType + "_" + typesManager.removeServiceType(TypesManager.DB));

		// Nested as { server key: { typeName, guid, uniqueAttributes: { qualifiedName } } } and
		// stored on the entity itself, not in its attributes.
		Map<String, Map<String, Object>> serverObject = new LinkedHashMap<>();
		Map<String, Object> object = new LinkedHashMap<>();
		Map<String, String> identity = new LinkedHashMap<>();
		identity.put("qualifiedName", server.getQualifiedName());
		object.put("typeName", server.getTypeName());
		object.put("guid", String.valueOf(server.getGuid()));
		object.put("uniqueAttributes", identity);
		serverObject.put(typesManager.removeServiceType(TypesManager.SERVER), object);
		sourceEntity.put("relationshipAttributes", serverObject);

		String dbName = getPropertyValue(storeConnection, "Database");
		if (dbName != null && !dbName.isEmpty()) {
			sourceEntity.setName(dbName);
			sourceEntity.setQualifiedName(server.getQualifiedName() + "/" + dbName);
		}
	}
}
