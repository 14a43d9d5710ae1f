/*
 * Builds Atlas qualified names for Azure SQL entities under a scheme made from the MSSQL model
 * type, and stores the dataType attribute as data_type. For the root store model, the Server and
 * Database properties produce a database entity named after the database, plus a new server entity
 * above it. Both are registered as hierarchy objects. Every other entity appends its name to its
 * parent's qualified name. serverName, dbName and currentDatabase are kept as fields once the root
 * is handled, so the root must be processed before its children.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.Map;
import java.util.UUID;

/**
 * {@link EntitiesManager} implementation for AzureSQL objects
 *
 */
public class AzureSqlEntitiesManager extends RelationalEntitiesManager {

	/**
	 * dbName is set from the root store model's Database property; qualifiedNamePrefix is fixed in
	 * the constructor.
	 */
	String dbName, qualifiedNamePrefix;
	String schemaName;

	public AzureSqlEntitiesManager(TypesManager typesManager, Profiler currentProfiler, AtlasExportApi api) {
		super(typesManager, currentProfiler, api);
		// The prefix is the lower-cased MSSQL model type name followed by ://.
		this.qualifiedNamePrefix = AtlasModelType.MSSQL.toString().toLowerCase() + "://";
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.atlas.export.entities.managers.EntitiesManager#postProcessEntity(MITI.bridges.atlas.export.entities.AtlasEntity, MITI.bridges.atlas.export.entities.AtlasEntity, MITI.sdk.profiles.ProfiledObject)
	 */
	@Override
	protected void postProcessEntity(AtlasEntity currentEntity, AtlasEntity parentEntity, ProfiledObject currentObject) throws MIRException {
		// Root handling may finish the entity; when it returns false and a parent exists, the
		// parent path below is used.
		if (processRootEntity(currentEntity, parentEntity, currentObject) || parentEntity == null)
			return;
		// A root whose Server or Database property is missing has no parent and is left unnamed.
		String parentQualifiedName = parentEntity.getQualifiedName();
		// No delimiter is inserted here; for example, parent P and name orders give P/orders.
		currentEntity.setQualifiedName(parentQualifiedName + "/" + currentEntity.getName());
	}

	/**
	 * Returns true when the entity is finished here, either because it is not a store model or
	 * because both Server and Database were found. Returns false for non-roots and for a store
	 * model missing either property.
	 */
	protected boolean processRootEntity(AtlasEntity currentEntity, AtlasEntity parentEntity, ProfiledObject currentObject) throws MIRException{
		if (parentEntity != null)
			return false;

		MIRModel currentLiteralModel = (MIRModel)currentProfiler.getMIRObject(currentObject.getObjectDefinition());
		// A root that is not a store model counts as handled, so it keeps whatever name it already
		// had.
		if (!(currentLiteralModel instanceof MIRStoreModel))
			return true;
		MIRStoreModel currentMetadataStore = (MIRStoreModel)currentLiteralModel;
		// Both values feed the qualified names below and stay in fields.
		serverName = ExternalEntityMaker.getPropertyValue(currentMetadataStore, "Server");
		dbName = ExternalEntityMaker.getPropertyValue(currentMetadataStore, "Database");

		// currentDatabase is set before the null check, so it points to this root even when naming
		// is skipped.
		this.currentDatabase = currentEntity;
		if (serverName == null || dbName == null) {
			return false;
		}
		// For example, server s1 and database db1 give the prefix plus s1/db1, and the entity is
		// renamed db1.
		currentEntity.setQualifiedName(this.qualifiedNamePrefix + serverName + "/" + dbName);
		currentEntity.setName(dbName);

		// A new server entity with a random GUID sits above the database; its qualified name is
		// the prefix plus the server, so the database name extends it.
		AtlasEntity currentServerAtlasEntity = new AtlasEntity(0, UUID.randomUUID().toString(), TypesManager.SERVER, serverName, false, false);
		currentServerAtlasEntity.setQualifiedName(this.qualifiedNamePrefix + serverName);
		entitiesStore.addRootPayloadEntity(currentServerAtlasEntity);
		currentEntity.addParentEntity(currentServerAtlasEntity);
		// The server is registered as a hierarchy root first, then the database as its child.
		entitiesStore.getEntitiesManager().createHierarchyObject(currentServerAtlasEntity, null);
		entitiesStore.getEntitiesManager().createHierarchyObject(currentEntity, currentServerAtlasEntity);

		return true;
	}

	@Override
	protected void processAttribute(ProfiledAttribute attribute, Map jsonAttributeValues, AtlasTypeDef typeDef, ProfiledObject currentObject)
			throws MIRException {

		String atlasAttributeName = this.getAttributeName(attribute, typeDef);
		String atlasAttributeValue = attribute.getValue();

		// dataType is always stored under data_type without checking the type definition, and the
		// base class never sees it.
		if ("dataType".equals(atlasAttributeName)) {
			jsonAttributeValues.put("data_type", atlasAttributeValue);
			return;
		}

		super.processAttribute(attribute, jsonAttributeValues, typeDef, currentObject);
	}
}
