/*
 * Exports DML scripts and their SQL queries to Atlas, with each query entity acting as the lineage
 * process between source and sink entities. postProcessEntity records each query entity against
 * its SQL query object in queriesToTransformation. For a query with an Output property, it also
 * adds a process-output relationship to a placeholder table entity. Lineage links are matched to a
 * query through their transformation, so queries must be post-processed before lineage is checked,
 * and links without a matching query are ignored. Groups and store content are skipped, and
 * external Azure SQL tables can have their qualified names rebuilt with encoding.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasRelationshipEntity;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.MIRTypeDefUtil;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * {@link EntitiesManager} implementation for DML objects
 *
 */
public class DMLEntitiesManager extends EntitiesManager {

	public String QUERY_REFERENCE = AtlasModelType.AZURE_SQL.getPrefix() + "_query_";

	public DMLEntitiesManager(TypesManager typesManager, Profiler currentProfiler, AtlasExportApi api) {
		super(typesManager, currentProfiler, api);
	}

	/**
	 * Keyed by the model query object. It is filled in postProcessEntity and read by
	 * getRelevantQuery, which looks up a link's transformation object.
	 */
	final HashMap<MIRTransformation, AtlasEntity> queriesToTransformation = new HashMap<>();

	/**
	 * Incremented before each use, so placeholder ids start at fake_external_table1.
	 */
	int externalFakeOutputEntitiesCounter = 0;

	public static final String QUERY_OUTPUT_PROPERTY_NAME = "Output";

	// Links the query to a placeholder entity for the table named in its Output property
	private void createQueryOutputTableLineageLink(MIRSqlQuery currentQuery, AtlasEntity queryAtlasEntity) throws MIRException {

		String queryOutput = null;

		// The Output property type is fetched from the query's root model; if it is absent, or its
		// value is null or empty, no placeholder is made.
		MIRPropertyType outPutPT = MIRUdpLib.fetchPropertyType(currentQuery.getRootModel(), currentQuery.getElementType(), QUERY_OUTPUT_PROPERTY_NAME, 
				(byte) 0, "", "", "SQL_VARCHAR", true);
		if( outPutPT != null ) {
			queryOutput = MIRUdpLib.getPropertyValueValue(outPutPT, currentQuery);
		}

		if(queryOutput == null || queryOutput.isEmpty()) return;

		// Output node names are separated by the Unicode line separator. They are reversed so the
		// qualified path runs from outermost to innermost, and the entity name is taken from the
		// last, innermost node after reversal.
		String[] queryOutputNodeNames = queryOutput.split("\u2028");

		// Arrays.asList is backed by the array, so reversing the list reverses the array in place;
		// for example, c, b, a become [a, b, c], giving path a/b/c and name c.
		Collections.reverse(Arrays.asList(queryOutputNodeNames));

		// Type names without their service prefix, lower-cased, are matched against the query name
		// to pick the placeholder type.
		String sourceType = typesManager.removeServiceType(TypesManager.TABLE).toLowerCase();
		String sourceTypeView = typesManager.removeServiceType(TypesManager.VIEW).toLowerCase();
		String sourceTypeSP = typesManager.removeServiceType(TypesManager.STORED_PROCEDURE).toLowerCase();

		String fakeOutputType = sourceType;
		String lineageOutputType = sourceType;

		// A query name that contains the view type word makes the placeholder a view, but the
		// lineage label still uses the table type.
		if (currentQuery.getName().toLowerCase().contains(sourceTypeView)) {
			fakeOutputType = sourceTypeView;
		}

		// The stored procedure check comes last, so it wins over view and changes both the
		// placeholder type and the label type.
		if (currentQuery.getName().toLowerCase().contains("stored procedure")) {
			fakeOutputType = sourceTypeSP;
			lineageOutputType = sourceTypeSP;
		}

		// The first store connection of the query's root model supplies the Server property; when
		// that property is missing, the server part stays empty.
		MIRStoreConnection conn = (MIRStoreConnection)currentQuery.getRootModel().getStoreConnections().first();
		String serverName = "";
		MIRPropertyType serverPT = MIRUdpLib.fetchPropertyType(conn.getModel(), conn.getElementType(), "Server", (byte) 0, "Connection", "", "SQL_VARCHAR", true, "");
		if( serverPT != null ) {
			serverName = MIRUdpLib.getPropertyValueValue(serverPT, conn) + "/";
		}

		// For example, server s1 and nodes [a, b, c] give an entity named c whose qualified name
		// is the MSSQL prefix, then ://s1/a/b/c.
		AtlasEntity newEntity = new AtlasEntity("fake_external_table" + ++externalFakeOutputEntitiesCounter,
				AtlasModelType.AZURE_SQL.getPrefix() + "_" + fakeOutputType, queryOutputNodeNames[queryOutputNodeNames.length - 1], false, false);
		newEntity.setQualifiedName(AtlasModelType.MSSQL.getPrefix() + "://" + serverName + String.join("/", queryOutputNodeNames));

		// The label is the query type, >, the service and output type, :, and the data lineage
		// link type; it forms the tail of the process qualified name.
		String labelDefinition = queryAtlasEntity.getTypeName() + ">"
				+ typesManager.getCurrentServiceType().toLowerCase() + "_" + lineageOutputType + ":"
				+ ProfileLink.LINK_TYPE.DATA_LINEAGE;

		String processQualifiedName = queryAtlasEntity.getQualifiedName() + ":" + newEntity.getQualifiedName() + ":"
				+ labelDefinition;

		// The relationship uses the process outputs relation name, with the query as the first end
		// and the placeholder as the second.
		AtlasRelationshipEntity processOutput = new AtlasRelationshipEntity(processQualifiedName,
				typesManager.getProcessOutputsRelationName(), null, queryAtlasEntity,
				newEntity);
		entitiesStore.addRelationshipEntity(processOutput);
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.atlas.export.entities.managers.EntitiesManager#shouldSkip(MITI.sdk.profiles.ProfiledObject)
	 */
	@Override
	protected boolean shouldSkip(ProfiledObject currentObject) {
		// Group objects and store content are not exported as entities.
		if (MIRTypeDefUtil.isGroup(currentObject))
			return true;

		if (MIRTypeDefUtil.isStoreContent(currentObject))
				return true;

		return false;
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.atlas.export.entities.managers.EntitiesManager#addNonLeafAttributes(MITI.bridges.atlas.export.entities.AtlasEntity, MITI.bridges.atlas.export.entities.AtlasEntity, MITI.bridges.atlas.export.types.AtlasTypeDef)
	 */
	@Override
	protected void addNonLeafAttributes(AtlasEntity currentEntity, AtlasEntity parentEntity, AtlasTypeDef nonLeafTypeDef) {
		// Entities directly under a script call the entity's own addNonLeafAttributes with false;
		// all others, roots included, use the base behaviour.
		if (parentEntity == null || !parentEntity.getTypeName().equals(TypesManager.SCRIPT))
			super.addNonLeafAttributes(currentEntity, parentEntity, nonLeafTypeDef);
		else
			currentEntity.addNonLeafAttributes(parentEntity, nonLeafTypeDef, false);
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.atlas.export.entities.managers.EntitiesManager#postProcessEntity(MITI.bridges.atlas.export.entities.AtlasEntity, MITI.bridges.atlas.export.entities.AtlasEntity, MITI.sdk.profiles.ProfiledObject)
	 */
	@Override
	protected void postProcessEntity(AtlasEntity currentEntity, AtlasEntity parentEntity, ProfiledObject currentObject) throws MIRException {

		// Stays null unless the entity is a query whose model object is a MIRSqlQuery, and only
		// then is the output lineage link built.
		MIRSqlQuery currentQuery = null;
		if (currentEntity.getTypeName().equals(TypesManager.QUERY)) {

			MIRObject obj = currentProfiler.getMIRObject(currentObject.getObjectDefinition());
			if (obj instanceof MIRSqlQuery) {
				currentQuery = (MIRSqlQuery)obj;
			}

			((HashMap) queriesToTransformation).put(currentQuery, currentEntity);
		}

		String currentName = currentEntity.getName();

		// Roots are named by their plain name.
		if (parentEntity == null){
			currentEntity.setQualifiedName(currentName);
			return;
		}
		if (currentEntity.getTypeName().equals(TypesManager.QUERY_OUTPUT_TABLE)) {
			currentEntity.setQualifiedName(String.valueOf(currentEntity.getGuid()));
		}
		String parentQualifiedName = parentEntity.getQualifiedName();
		currentEntity.setQualifiedName(parentQualifiedName + "/" + currentName);
		// The output link is built after the query's qualified name is final, because the process
		// qualified name embeds it.
		if (currentQuery != null) {
			createQueryOutputTableLineageLink(currentQuery, currentEntity);
		}
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.atlas.export.entities.managers.EntitiesManager#processExternalEntity(MITI.bridges.atlas.export.entities.AtlasEntity, MITI.sdk.profiles.ProfiledObject)
	 */
	@Override
	protected void processExternalEntity(AtlasEntity entity, ProfiledObject currentObject) throws MIRException {
		// The base class sets the qualified name first; it is rebuilt only when encoding is on and
		// the entity is an Azure SQL table.
		super.processExternalEntity(entity, currentObject);
		if (this.api.isEncodeQualifiedName() && entity.getTypeName().equals("azure_sql_table")) {
			String[] qName = entity.getQualifiedName().split("/");
			int pathLen = qName.length;
			if (pathLen < 1 + 4)
				return;
			StringBuilder sb = new StringBuilder();
			for(int i = 1 + 1; i < pathLen - 1; i++) {
				sb.append(mockEmptyName(qName[i])).append("/");
			}
			sb.insert(0, "mssql://");
			entity.setQualifiedName(sb + mockEmptyName(NameUtils.encodeName(entity.getName(), entity.getTypeName())));
		}
	}

	/**
	 * Null or blank parts become ****, so the path keeps its segment count.
	 */
	private String mockEmptyName(String s) {
		return s == null || s.trim().isEmpty() ? "****" : s;
	}

	@Override
	protected boolean isSelfLinksAllowed() {
		return true;
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.atlas.export.entities.managers.EntitiesManager#checkLineageRelations(MITI.sdk.profiles.ProfiledObject, MITI.sdk.profiles.ProfiledObject, MITI.sdk.profiles.LineageProfileLink, MITI.bridges.atlas.export.entities.AtlasEntity, MITI.bridges.atlas.export.entities.AtlasEntity, java.lang.String, java.lang.String, MITI.bridges.atlas.export.entities.AtlasEntity)
	 */
	@Override
	protected void checkLineageRelations(ProfiledObject currentSourceObject, ProfiledObject currentSinkObject,
			LineageProfileLink link, AtlasEntity currentSourceEntity, AtlasEntity currentSinkEntity,
			String currentSourceEntityUniqueName, String currentSinkEntityUniqueName, AtlasEntity processEntity)
					throws MIRException {
		// Lineage without a known query is ignored. Column mappings are added for every link, but
		// relations are created only once for each source, query and sink GUID.
		AtlasEntity currentParent = getRelevantQuery(link);
		if (currentParent == null) return;

		// Column mappings are added to the query entity for every link, before the duplicate
		// check.
		addColumnMappingsAttribute(currentParent, currentSourceEntityUniqueName, currentSinkEntityUniqueName, link);

		// For example, source GUID 1, query GUID 7 and sink GUID 3 give the key 1:7:3.
		String sourceSinkIndex = currentSourceEntity.getGuid() + ":" + currentParent.getGuid() + ":" + currentSinkEntity.getGuid();
		if (processedLineageClassifierMaps.contains(sourceSinkIndex)) return;

		processedLineageClassifierMaps.add(sourceSinkIndex);

		// Source and sink names may be overridden before the relations are made.
		String sourceName = overrideDatasetMappingSourceName(currentSourceEntityUniqueName, currentSourceEntity, currentSourceObject, processEntity);
		String sinkName = overrideDatasetMappingSinkName(currentSinkEntityUniqueName, currentSinkEntity, currentSinkObject, processEntity);
		createLineageRelations(currentSourceEntity, currentSinkEntity, processEntity, sourceName, sinkName, link);
	}

	@Override
	protected void createLineageRelations(AtlasEntity currentSourceEntity, AtlasEntity currentSinkEntity, AtlasEntity processEntity,
			String currentSourceEntityUniqueName, String currentSinkEntityUniqueName, LineageProfileLink link) throws MIRException {
		// The query is looked up again from the link, so a direct call also does nothing when no
		// query matches.
		AtlasEntity currentParent = getRelevantQuery(link);

		if (currentParent == null) return;

		// The source becomes an input of the query and the query feeds the sink; processEntity is
		// not used here.
		createRelationshipEntity(currentSourceEntity, currentParent, typesManager.getProcessInputsRelationName(), link);
		createRelationshipEntity(currentParent, currentSinkEntity, typesManager.getProcessOutputsRelationName(), link);
	}

	private AtlasEntity getRelevantQuery(LineageProfileLink link) throws MIRException {
		if (link.getTransformation() == null) return null;

		// The transformation's object definition is resolved to its model object, which is the
		// same key that postProcessEntity stored.
		AtlasEntity queryEntity = queriesToTransformation.get(currentProfiler.getMIRObject(link.getTransformation().getObjectDefinition()));

		if (queryEntity == null) return null;

		return queryEntity;
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.atlas.export.entities.managers.EntitiesManager#postProcessLineage(MITI.bridges.atlas.export.entities.AtlasEntity, MITI.bridges.atlas.export.entities.AtlasEntity, MITI.bridges.atlas.export.entities.AtlasEntity, MITI.sdk.profiles.ProfiledObject, MITI.sdk.profiles.ProfiledObject, MITI.sdk.profiles.LineageProfileLink)
	 */
	@Override
	protected void postProcessLineage(AtlasEntity currentSourceAtlasEntity, AtlasEntity currentSinkAtlasEntity,
			AtlasEntity processEntity, ProfiledObject currentSourceObject, ProfiledObject currentSinkObject,
			LineageProfileLink currentLink) {
		// Lineage needs no post-processing for DML.
		return;
	}
}
