/*
 * Exports Hive metadata to Atlas by refining the generic entities manager. Each entity's qualified
 * name is built from its parent's qualified name and a shared "@cluster" suffix, and tables and
 * views also get a storage descriptor entity. postProcessEntity sets the cluster suffix when it
 * sees a root entity, which is one with no parent, and later entities reuse it; if no root has
 * been seen, the root model name is used instead. When the Hive workspace flag is on, a Databricks
 * workspace entity that refers to the root metastore is added as well. Lineage passes through
 * validateLink and then becomes either a direct relationship, for delimited files, or a shared
 * process entity found by its process id.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasRelationshipEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.external.file.factory.HiveExternalMakersFactory;
import MITI.bridges.atlas.export.types.AtlasRelationshipDef;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.HiveTypesManager;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.managers.TypesManager.Cardinality;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRObject;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLink.LINK_TYPE;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class HiveEntitiesManager extends EntitiesManager {
	/**
	 * Used as both the guid and the type name of the emulated workspace entity.
	 */
	private final static String WORKSPACE = "databricks_workspace";
	/**
	 * Joins a link's parent expressions into one query string, which feeds both the process id and
	 * the "query" attribute.
	 */
	final static String PARAMETERS_DELIMITER = ";";
	final static String PARAMETERS_KEY_VALUE_SEPARATOR = " = ";
	/**
	 * Appended to the owner's guid, name and qualified name to form the storage descriptor's, so
	 * "db.t1@m1" gives "db.t1@m1_storage".
	 */
	final String STORAGE_DESCRIPTOR_NAME = "_storage";
	final String COMPRESSED = "compressed";

	public HiveEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi exportApi) {
		super(typesManager, profiler, exportApi);
	}

	/**
	 * Holds "@" plus the root's qualified name. It is shared across calls and stays null until a
	 * root entity is processed or the fallback in postProcessEntity sets it.
	 */
	String cluster = null;

	@Override
	protected void getExternalMakersFactory(TypesManager typesManager, Profiler profiler) {
		externalMakersFactory = new HiveExternalMakersFactory(entitiesStore, typesManager, profiler);
	}

	@Override
	protected void postProcessEntity(AtlasEntity entity, AtlasEntity parentEntity, ProfiledObject profiledUnit)
			throws MIRException {
		// Features whose type is a class are marked as struct columns.
		MIRObject complexObject = currentProfiler.getMIRObject(profiledUnit.getObjectDefinition());

		if (complexObject instanceof MIRFeature) {
			if (((MIRFeature) complexObject).getType() instanceof MIRClassType) {
				entity.addAttribute("type", "struct");
			}
		}

		// This is the local name segment used in qualified names, encoded only when the export API
		// asks for encoding.
		String encodeWorkspaceQualifiedName = entity.getName();
		String workspaceName;

		if (api.isEncodeQualifiedName()) {
			// we want to keep original workspace name
			encodeWorkspaceQualifiedName = NameUtils.encodeName(encodeWorkspaceQualifiedName, entity.getTypeName());
		}

		// A root entity has no parent, so its qualified name is just its own name and it sets the
		// cluster suffix for every entity processed after it.
		if (parentEntity == null) {

			workspaceName = entity.getName();

			if (isHiveWorkspaceEnabled) {
				// remove cluster name from database qualified name when SQL Databricks is
				// emulated
				int index = encodeWorkspaceQualifiedName.lastIndexOf(';');
				if (index > 0) {
					// keep workspace name
					workspaceName = workspaceName.substring(index + 1);
					encodeWorkspaceQualifiedName = encodeWorkspaceQualifiedName.substring(0, index);
					entity.setName(encodeWorkspaceQualifiedName);
				}
			}

			// This must be set before generateWorkspaceEntity and before any child entity is
			// processed, because children strip and re-append this suffix.
			cluster = "@" + encodeWorkspaceQualifiedName;

			entity.setQualifiedName(encodeWorkspaceQualifiedName);

			// Emulate Databricks workspace entity
			generateWorkspaceEntity(entity, workspaceName);

			createHierarchyObject(entity, null);
			return;
		}

		// Falls back to the root model name when no root entity has set the cluster yet.
		if (cluster == null) {
			cluster = "@" + complexObject.getRootModel().getName();
		}

		// With parent "db1@m1", cluster "@m1" and name "t1", parentQname is "db1" and the result
		// is "db1.t1@m1".
		String parentQname = parentEntity.getQualifiedName().replace(cluster, "");
		String qualifiedName = parentQname + "." + encodeWorkspaceQualifiedName + cluster;

		// A direct child of the root has parentQname "m1", which equals the cluster without "@",
		// so it gets "t1@m1" instead of "m1.t1@m1".
		if (parentQname.equals(cluster.substring(1))) {
			qualifiedName = encodeWorkspaceQualifiedName + cluster;
		}

		entity.setQualifiedName(qualifiedName);

		if (entity.getTypeName().equals(TypesManager.DB)) {
			// The clusterName attribute keeps the leading "@".
			Map clusterNameAttUnit = entity.getAttributes();
			clusterNameAttUnit.put("clusterName", cluster);
		}
		if (entity.getTypeName().equals(TypesManager.TABLE))
			createHiveStorageDescEntity(entity, profiledUnit);
		if (entity.getTypeName().equals(TypesManager.VIEW))
			createHiveStorageDescEntity(entity, profiledUnit);
	}

	/**
	 * Builds the workspace entity and links it to the metastore through the hive_metastore
	 * relationship attribute, which carries the metastore's type, guid and qualifiedName. It does
	 * nothing unless the workspace flag is on.
	 */
	private void generateWorkspaceEntity(AtlasEntity metastoreEntity, String workspaceName) {
		if (!isHiveWorkspaceEnabled) {
			return;
		}
		// postProcessEntity has already shortened the metastore's name by this point, so the
		// workspace qualified name uses the part before the last ';'.
		String origWorkspaceQualifiedName = metastoreEntity.getName();
		AtlasEntity worksapceEntity = new AtlasEntity(WORKSPACE, WORKSPACE, workspaceName, false, true);
		worksapceEntity.setQualifiedName("databricks://" + origWorkspaceQualifiedName);

		Map hiveMetastoreRef = new LinkedHashMap();
		// Atlas Refered Id
		Map uniqueAttributes = new LinkedHashMap();
		uniqueAttributes.put("qualifiedName", metastoreEntity.getQualifiedName());
		// Reference type of the metastore
		hiveMetastoreRef.put("typeName", metastoreEntity.getTypeName());
		hiveMetastoreRef.put("guid", String.valueOf(metastoreEntity.getGuid()));
		hiveMetastoreRef.put("uniqueAttributes", uniqueAttributes);

		worksapceEntity.getRelationshipAttributes().put("hive_metastore", hiveMetastoreRef);

		// The workspace entity is registered as processed, as payload and as referred. The
		// metastore is then recorded as referring to it, so both ends of the relationship are
		// exported.
		entitiesStore.addProcessedEntity(worksapceEntity);
		// add to payload
		entitiesStore.addEntityToPayload(worksapceEntity);
		entitiesStore.addReferredEntity(worksapceEntity);
		// The hive_metastore is a relational Attribute; add Ref entity
		entitiesStore.addReferredEntity(metastoreEntity, worksapceEntity);

		createHierarchyObject(worksapceEntity, null);
	}

	@Override
	public boolean hideExternalEntity(AtlasEntity entity) {
		// When the workspace is disabled, every external entity is hidden; otherwise only summary
		// store connections are hidden.
		if (!isHiveWorkspaceEnabled)
			return true;
		if (entity.getTypeName().equals(TypesManager.SUMMARY_STORE_CONNECTION))
			return true;
		return false;
	}

	@Override
	protected void processExternalEntity(AtlasEntity externalEntity, ProfiledObject profiledUnit) throws MIRException {
		ExternalEntityMaker externalEntityMaker = externalMakersFactory.createExternalEntitiesMaker(externalEntity,
				profiledUnit);
		if (externalEntityMaker == null) {
			return;
		}
	}

	/**
	 * Hive has a specific implementation to set if a storage is compressed or not
	 */
	@Override
	protected void postProcessAttributes(Map units, AtlasEntity entity) {
		// Only types whose name contains "_storagedesc" get the compressed default.
		if (!entity.getTypeName().contains("_storagedesc")) {
			return;
		}
		checkCompressedAttribute(units);
	}

	private void checkCompressedAttribute(Map units) {
		// Update "compressed" attribute if empty
		Object compressedValue = units.get(COMPRESSED);
		// A null or empty value becomes "false"; any other value is kept as it is.
		if (compressedValue == null || compressedValue.toString().isEmpty()) {
			units.put(COMPRESSED, "false");
		}
	}

	/**
	 * Skips the parameters attribute, reformats the creation time and keeps only
	 * the attributes known to the type definition.
	 */
	@Override
	protected void processAttribute(ProfiledAttribute profiledFieldUnit, Map attrs, AtlasTypeDef typeDef,
			ProfiledObject units) {
		String mappedProperty = getAttributeName(profiledFieldUnit, typeDef);
		String value = profiledFieldUnit.getValue();
		// Parameters are never exported. createTime is re-formatted from the input format to the
		// output format, and a value that cannot be parsed is logged and dropped. If the output
		// formatter is null, createTime falls through to the type check below and is stored
		// unchanged.
		if ("parameters".equals(mappedProperty)) {
			return;
		}

		else if ("createTime".equals(mappedProperty) && OUT_DATE_TIME_FORMATTER != null) {
			try {
				TemporalAccessor ta = IN_DATE_TIME_FORMATTER.parse(value);
				attrs.put(mappedProperty, OUT_DATE_TIME_FORMATTER.format(ta));
				return;
			} catch (DateTimeParseException e) {
				BLIB.DBG_DEBUG.log(new Object[] { "Unable to parse datetime: " + value });
			}
			return;
		}
		// Any other attribute is kept only if the type definition declares it.
		if (typeDef.hasAttribute(mappedProperty)) {
			attrs.put(mappedProperty, value);
		}
	}

	@Override
	protected void processLineage(ProfiledObject source, ProfiledObject destination, LineageProfileLink link)
			throws MIRException {

		// ignore supported and existing links
		if (!validateLink(source, destination)) {
			return;
		}

		if (isDirectLineage(source, destination)) {
			createRelationshipEntity(source, destination, typesManager.getDirectLineageRelationName(), link);
			return;
		}

		AtlasEntity sourceEntity = entitiesStore.getProcessedEntity(source);
		AtlasEntity sinkEntity = entitiesStore.getProcessedEntity(destination);

		String sourceTypeName = sourceEntity.getTypeName();
		String sinkTypeName = sinkEntity.getTypeName();

		// For example, "db.t1@m1[hive_table]->db.t2@m1[hive_table]". Its hash gives the default
		// process id.
		String processQualifiedName = sourceEntity.getQualifiedName()
				+ "[" + sourceTypeName + "]->" + sinkEntity.getQualifiedName()
				+ "[" + sinkTypeName + "]";

		// generate process id
		String processID = "process>" + processQualifiedName.hashCode();

		String parentLinkQuery = null;

		// parent link actuator properties
		String[] parentLinkExpressions = link.getParentLinkExpressions();
		// When parent expressions exist, the id depends on the sink and the joined query, so links
		// into the same sink with the same query share one process entity.
		if (parentLinkExpressions != null && parentLinkExpressions.length > 0) {
			parentLinkQuery = String.join(PARAMETERS_DELIMITER, parentLinkExpressions);
			processID = "process>" + sinkEntity.getQualifiedName() + parentLinkQuery.hashCode();
		}

		ProfiledObject destinationDatabaseOperation = link.getDatabaseOperation();
		// Appends the destination database operation's object id, so different operations on the
		// same sink produce different process ids.
		if (destinationDatabaseOperation != null) {
			processID += "process>" + sinkEntity.getQualifiedName()
					+ destinationDatabaseOperation.getObjectDefinition().getObjectId();
		}

		// try to override process id if configuration file contains custom rules
		processID = overrideProcessId(sourceEntity, sinkEntity, source, destination, processID);

		// A process that already exists under this id is reused. Only a new one gets its name,
		// qualified name and postProcessLineage handling.
		AtlasEntity processEntity = entitiesStore.getProcessedEntity(processID);
		if (processEntity == null) {
			// create the process entity if not already processed
			processEntity = new AtlasEntity(processID, "Process", processQualifiedName, false, false);
			// fix object identity
			processEntity.setQualifiedName(md5Encode(processQualifiedName));

			// postProcessLineage may replace this qualified name afterwards.
			if (parentLinkQuery != null) {
				// Add query if exists
				processEntity.addAttribute("query", parentLinkQuery);
				// qualified name becomes the MD5 of the query
				processEntity.setQualifiedName(md5Encode(parentLinkQuery));
			}

			postProcessLineage(processEntity, sourceEntity, sinkEntity, source, destination, link);
		}

		// Column mappings are added for every link, including links that reuse an existing
		// process.
		addColumnMappingsAttribute(processEntity, sourceEntity.getQualifiedName(), sinkEntity.getQualifiedName(), link);

		// source/process/sink is already in use so we don't process it twice
		String sourceDestinationGuid = sourceEntity.getGuid() + ":" + processEntity.getGuid() + ":" + sinkEntity.getGuid();
		// The guids guard against duplicate lineage relations for the same source, process and sink.
		if (processedLineageClassifierMaps.contains(sourceDestinationGuid)) {
			return;
		}
		// The key combines the three guids, for example "g1:g2:g3".
		processedLineageClassifierMaps.add(sourceDestinationGuid);

		// create relations between source/sink and process
		createLineageRelations(sourceEntity, sinkEntity, processEntity,
				overrideDatasetMappingSourceName(sourceEntity.getQualifiedName(), sourceEntity, source, processEntity),
				overrideDatasetMappingSinkName(sinkEntity.getQualifiedName(), sinkEntity, destination, processEntity),
				link);
	}

	/**
	 * Turns a new process entity into a Hive process: its qualified name becomes "source->sink",
	 * and its times come from the table's createTime. If a view is involved, it becomes that
	 * view's query entity; otherwise it becomes a root payload entity. It returns early, without
	 * registering the process, when either end is an unsupported external entity.
	 */
	@Override
	protected void postProcessLineage(AtlasEntity processEntity, AtlasEntity dataSet, AtlasEntity dataSet2, ProfiledObject source,
			ProfiledObject sink, LineageProfileLink link) throws MIRException {
		String sourceTypeName = dataSet.getTypeName();
		String destinationTypeName = dataSet2.getTypeName();
		Map processAttrUnit = processEntity.getAttributes();
		processAttrUnit.put("queryText", ""); // Empty queryText field by default
		processEntity.setTypeName(TypesManager.PROCESS);

		AtlasEntity sourceExternalEntity = checkExternalEntity(dataSet, source);
		AtlasEntity sinkExternalEntity = checkExternalEntity(dataSet2, sink);

		if (sourceExternalEntity.isUnsupportedExternalEntity() || sinkExternalEntity.isUnsupportedExternalEntity()) {
			return;
		}

		processEntity.setQualifiedName(sourceExternalEntity.getQualifiedName() + "->"
				+ sinkExternalEntity.getQualifiedName());
		processEntity.setName(processEntity.getQualifiedName());
		AtlasEntity viewEntity = null;
		// If both ends are views, the sink wins; the same rule applies to tables below.
		if (sourceTypeName.equals(TypesManager.VIEW)) {
			viewEntity = sourceExternalEntity;
		}
		if (destinationTypeName.equals(TypesManager.VIEW)) {
			viewEntity = sinkExternalEntity;
		}

		AtlasEntity tableEntity = null;
		if (sourceTypeName.equals(TypesManager.TABLE)) {
			tableEntity = sourceExternalEntity;
		}
		if (destinationTypeName.equals(TypesManager.TABLE)) {
			tableEntity = sinkExternalEntity;
		}

		processEntity.addAttribute("operationType", "CREATETABLE");
		processEntity.addAttribute("queryPlan", "Not Supported");
		processEntity.addAttribute("userName", "Not Supported");
		processEntity.addAttribute("queryId", "Not Supported");
		// Start and end time default to 0 and are replaced only when the table has a createTime.
		processEntity.addAttribute("endTime", 0);
		processEntity.addAttribute("startTime", 0);

		if (tableEntity != null) {
			// Make sure table has creation date
			if (tableEntity.getAttributes().get("createTime") != null) {
				processEntity.addAttribute("endTime", tableEntity.getAttributes().get("createTime"));
				processEntity.addAttribute("startTime", tableEntity.getAttributes().get("createTime"));
			}
		}

		// remove query attribute
		removeQueryAttribute(processEntity);

		// A view's process becomes its query, named "query", with qualified name "<view qualified
		// name>:query". It is attached to the view by an aggregation link instead of being
		// exported as a root.
		if (viewEntity != null) {
			processEntity.changeTypeDef(typesManager.getTypeDefsStore().getTypeDef(TypesManager.VIEW_QUERY));
			processAttrUnit.put("name", "query");
			processEntity.setQualifiedName(viewEntity.getQualifiedName() + ":query");
			addLinkToRelationshipAttributes(viewEntity, processEntity,
					new AggregationProfileLink(source, sink, null, null));
			entitiesStore.addReferredEntity(processEntity, viewEntity);
		} else {
			entitiesStore.addRootPayloadEntity(processEntity);
		}

	}

	/**
	 * Returns the entity built by the external entity maker when the entity is
	 * external and a maker exists, otherwise the entity itself.
	 */
	private AtlasEntity checkExternalEntity(AtlasEntity entity, ProfiledObject unit) throws MIRException {

		if (!entity.isExternal()) {
			return entity;
		}

		ExternalEntityMaker externalEntityMaker = externalMakersFactory.createExternalEntitiesMaker(entity, unit);
		if (externalEntityMaker == null) {
			return entity;
		}

		return externalEntityMaker.buildExternalEntity();
	}

	@Override
	protected void createRelationshipEntity(AtlasEntity source, AtlasEntity destination, String columnMappingRel,
			ProfileLink link) throws MIRException {
		// Links other than data lineage are handled by the superclass.
		LINK_TYPE linkType = link.getLinkType();
		// only data lineage links are handled here
		boolean isColumnMappingAllowed = linkType.equals(LINK_TYPE.DATA_LINEAGE);
		if (!isColumnMappingAllowed) {
			super.createRelationshipEntity(source, destination, columnMappingRel, link);
			return;
		}
		String sourceTypeName = String.valueOf(source.getTypeName());
		String sourceQualifiedName = source.getQualifiedName();
		String targetTypeName = destination.getTypeName();
		String targetQualifiedName = destination.getQualifiedName();
		String relType = typesManager.getRelDefIdentity(sourceTypeName, targetTypeName, linkType);
		// The relationship guid has the form "sourceQualifiedName:targetQualifiedName:relType".
		String guid = sourceQualifiedName + ":" + targetQualifiedName + ":" + relType;

		AtlasRelationshipDef relDef = typesManager.getTypeDefsStore().getRelationshipTypeDef(relType);

		// Quit if no relationshipDef has been found when we expect one
		if (relDef == null && columnMappingRel == null) {
			return;
		}

		// External ends are swapped for their built external entities before the relationship is
		// created.
		AtlasEntity sourceEntity = checkExternalEntity(source, link.getSourceNode());
		AtlasEntity targetEntity = checkExternalEntity(destination, link.getDestinationNode());

		if (sourceEntity.isUnsupportedExternalEntity() || targetEntity.isUnsupportedExternalEntity()) {
			return;
		}

		AtlasRelationshipEntity amundsenRelationshipEntity = new AtlasRelationshipEntity(guid, columnMappingRel, relDef,
				sourceEntity, targetEntity);

		entitiesStore.addRelationshipEntity(amundsenRelationshipEntity);

	}

	/**
	 * Builds the storage descriptor for a table or view. It copies the profile's storage
	 * attributes into it, removes them from the owner and links the descriptor to the owner
	 * through the aggregation relationship's first end.
	 */
	private void createHiveStorageDescEntity(AtlasEntity entity, ProfiledObject profiledUnit) throws MIRException {
		Map attrsUnit = entity.getAttributes();
		String entityQname = entity.getName();
		String entityType = entity.getTypeName();
		String entityGUID = entity.getQualifiedName();
		String storageEntityQname = entityGUID + STORAGE_DESCRIPTOR_NAME;
		AtlasEntity storageDesc = new AtlasEntity(AtlasEntity.getObjectIdentity(profiledUnit) + STORAGE_DESCRIPTOR_NAME,
				TypesManager.STORAGEDESC, entityQname + STORAGE_DESCRIPTOR_NAME, false, false);

		// Connect the Storage Entity to this (related) Atlas entity
		entitiesStore.addReferredEntity(storageDesc, entity);

		Map storageDescAttrUnit = storageDesc.getAttributes();
		storageDesc.setQualifiedName(entityGUID + STORAGE_DESCRIPTOR_NAME);
		storageDesc.setName(entityQname + STORAGE_DESCRIPTOR_NAME);

		ProfiledAttribute[] profiledFieldUnits = currentProfiler.getAttributes(profiledUnit);
		// With no profiled attributes, the method returns before the compressed default is set,
		// before the owner's storage attributes are removed and before the link is added.
		if (profiledFieldUnits == null) {
			return;
		}
		// add Attributes to the storage descriptor Entity
		for (ProfiledAttribute profiledFieldUnit : profiledFieldUnits) {
			// The check uses the lowercased display name, while the property name is looked up
			// after the first "StorageDesc" is removed.
			if (HiveTypesManager.isStorageDescAttribute(profiledFieldUnit.getDisplayName().toLowerCase())) {
				String propertyName = typesManager.getProfilePropertyName(
						profiledFieldUnit.getDisplayName().replaceFirst("StorageDesc", ""));
				Object value = profiledFieldUnit.getValue();
				// We only have a name (Parquet, etc...)
				if ("serdeInfoSerializationLib".equals(propertyName)) {
					propertyName = "serdeInfo";
					LinkedHashMap serializationInfoUnit = new LinkedHashMap();
					LinkedHashMap attributesUnit = new LinkedHashMap();
					attributesUnit.put("serializationLib", value);

					serializationInfoUnit.put("typeName", typesManager.getCurrentServiceType().toLowerCase() + "_serde");
					serializationInfoUnit.put("attributes", attributesUnit);

					value = serializationInfoUnit;
				}
				if (COMPRESSED.equals(propertyName)) {
					// compressed attribute accepts only boolean value -> "Yes"/"No" can't be stored
					value = "Yes".equals(value) ? "true" : "false";
				}

				if ("bucketCols".equals(propertyName) || "sortCols".equals(propertyName)) {
					// The value must be a String. "[a,b,]" gives ["a","b"], and items are not
					// trimmed, so "[a, b]" gives "a" and " b".
					String[] columns = ((String) value).replace("[", "").replace("]", "").split(",");
					value = new ArrayList<String>();
					for (String column : columns) {
						if (!column.isEmpty()) {
							((ArrayList<String>) value).add(column);
						}
					}
				}

				storageDescAttrUnit.put(propertyName, value);
			}
		}

		checkCompressedAttribute(storageDescAttrUnit);

		// Remove the storage descriptor attributes of table
		attrsUnit.keySet().removeIf(attr -> HiveTypesManager.isStorageDescAttribute((String) attr));
		String relationshipType = typesManager.getRelDefIdentity(entityType, TypesManager.STORAGEDESC,
				LINK_TYPE.AGGREGATION);

		AtlasRelationshipDef relDef = typesManager.getTypeDefsStore().getRelationshipTypeDef(relationshipType);
		// Without a relationship definition the descriptor stays unlinked.
		if (relDef == null) {
			return;
		}

		// The cardinality string must name a Cardinality constant, or valueOf throws
		// IllegalArgumentException.
		Map srcEntityUnit = relDef.getEndDef1();

		// now add link
		addAggregationLinkToSrcEntity((String) srcEntityUnit.get("name"),
				Cardinality.valueOf((String) srcEntityUnit.get("cardinality")), entity, storageDesc,
				String.valueOf(storageDesc.getGuid()), storageEntityQname);
	}

	/**
	 * @param source
	 * @param sink
	 * 
	 * @return true if delimited file is involved in lineage operation
	 */
	protected boolean isDirectLineage(ProfiledObject source, ProfiledObject sink) {
		// Both entities must already be processed; processLineage calls this only after
		// validateLink has checked that.
		AtlasEntity entity = entitiesStore.getProcessedEntity(source);
		AtlasEntity destination = entitiesStore.getProcessedEntity(sink);

		if (!entity.getTypeName().equals("hive_delimited_file")
				&& !destination.getTypeName().equals("hive_delimited_file")) {
			return false;
		}
		return true;
	}

	@Override
	protected boolean validateLink(ProfiledObject source, ProfiledObject sink) {
		// A link is rejected if an end is null, unprocessed or an unsupported external entity.
		// Links to delimited files are accepted only when the workspace is enabled, and self links
		// only when they are allowed.
		if (source == null || sink == null) {
			return false;
		}

		AtlasEntity atlasSource = entitiesStore.getProcessedEntity(source);
		AtlasEntity atlasSink = entitiesStore.getProcessedEntity(sink);

		if (atlasSource == null) {
			return false;
		}

		if (atlasSink == null) {
			return false;
		}

		if (atlasSource.isUnsupportedExternalEntity() || atlasSink.isUnsupportedExternalEntity()) {
			return false;
		}

		String sourceTypeName = atlasSource.getTypeName();
		String sinkTypeName = atlasSink.getTypeName();

		if (!isHiveWorkspaceEnabled && (sourceTypeName.equals("hive_delimited_file")
				|| sinkTypeName.equals("hive_delimited_file"))) {
			return false;
		}

		boolean linkToSameEntity = atlasSource.getGuid().equals(atlasSink.getGuid());

		if (!isSelfLinksAllowed()) {
			// skip recursive lineages
			return !linkToSameEntity;
		}

		return true;
	}

}
