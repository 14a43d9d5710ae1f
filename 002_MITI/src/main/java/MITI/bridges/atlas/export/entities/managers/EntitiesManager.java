/*
 * Turns a profiler's graph of linked objects into Atlas entities, relationship attributes,
 * relationship entities and lineage Process entities, all kept in an AtlasEntitiesStore.
 * createEntities feeds each link to process, which picks a handler by link type. Aggregation links
 * create entities and fill relationship attributes on both ends. Reference links create
 * relationship entities, and data-lineage links build one Process entity between the parents of
 * the two linked objects. Objects that shouldSkip rejects get no entity; instead they are recorded
 * in skippedToParents, so later links from them are redirected to the recorded source, but only
 * for aggregation links already processed. Many protected hooks return their input or do nothing,
 * so subclasses can rename, hide or skip parts of the output.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.common.GenericUtils;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasRelationshipEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.external.ExternalMakersFactory;
import MITI.bridges.atlas.export.types.AtlasRelationshipDef;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.MIRTypeDefUtil;
import MITI.messages.MIRApacheAtlas.MBE_ATLAS;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;
import MITI.sdk.profiles.ReferenceProfileLink;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.sdk.profiles.impl.memory.simple.ProfilerSimpleImpl;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.simple.JSONArray;

/**
 * Implements ProfileLinkProcessor so that a ProfilerSimpleImpl can call process back for each link
 * while it iterates. The other profilers are walked through an iterator instead.
 */
public class EntitiesManager implements ProfileLinkProcessor {

	private boolean isJsonSchemaEnabled = true;
	/**
	 * One digest instance reused by md5Encode, which resets it before each use. Calls to md5Encode
	 * must therefore not overlap across threads. It stays null if the platform has no MD5
	 * provider, because the constructor swallows that exception.
	 */
	protected MessageDigest md5 = null;

	/**
	 * Key under which createHierarchyObject stores its list of single-entry maps, each mapping a
	 * type name to an entity name.
	 */
	protected static final String HIERARCHY_OBJECT_NAME = "hierarchy";
	protected AtlasExportApi api;
	/**
	 * Created in the constructor with a back-reference to this manager. It is the lookup table for
	 * processed entities, and it holds the payload and relationship entities that are written out.
	 */
	protected AtlasEntitiesStore entitiesStore;
	protected ExternalMakersFactory externalMakersFactory;
	/**
	 * The source of attributes, parents, checksums and MIR objects for every profiled object
	 * handled here.
	 */
	protected Profiler currentProfiler;
	/**
	 * These three keys shape a process's column-mapping attribute. "columnMapping" is a list of
	 * groups. Each group holds a "DatasetMapping" map with Source and Sink qualified names, plus a
	 * "ColumnMapping" array of Source/Sink column-name pairs.
	 */
	protected final String QUERY_DATASET_MAPPING_NAME = "DatasetMapping";
	protected final String COLUMN_MAPPING_ARRAY_NAME = "ColumnMapping";
	protected final String COLUMN_MAPPING_PROPERTY_NAME = "columnMapping";

	/**
	 * Uses a literal T and a trailing literal Z, and is bound to the UTC zone.
	 */
	protected static final DateTimeFormatter IN_DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneId.of("UTC"));
	protected TypesManager typesManager;
	/**
	 * MIR element types for which processLineageLinks drops lineage links when either end has one
	 * of them. The static block below fills it.
	 */
	protected static final List<Short> ignoredLinageElements = new ArrayList<Short>();
	/**
	 * Built per instance from the profiler's own date-format option, in UTC.
	 */
	protected DateTimeFormatter OUT_DATE_TIME_FORMATTER;

	static {
		ignoredLinageElements.add((short) 84);

	}

	/**
	 * Order matters. The store must exist before getExternalMakersFactory runs, because the
	 * factory is given the store. The profiler must be a ProfilerImpl, or the cast that reads the
	 * date format throws ClassCastException.
	 */
	public EntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api) {
		this.typesManager = typesManager;
		this.currentProfiler = profiler;
		this.api = api;
		entitiesStore = new AtlasEntitiesStore(api, this);
		getExternalMakersFactory(typesManager, profiler);
		OUT_DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern(((ProfilerImpl) profiler).getOptions().getDateFormat())
				.withZone(ZoneId.of("UTC"));
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
		}
	}

	/**
	 * Assigns the externalMakersFactory field rather than returning a value. Overriding it lets a
	 * subclass supply another factory, and the store is already set when it runs.
	 */
	protected void getExternalMakersFactory(TypesManager typesManager, Profiler profiler) {
		externalMakersFactory = new ExternalMakersFactory(entitiesStore, typesManager, profiler);
	}
	
	protected boolean isLeafType(short objectType) {
		// Uses isInstanceOf, so subtypes of any listed type also count as leaf types.
		return MIR_Object.isInstanceOf(objectType, (short) 75)
				|| MIR_Object.isInstanceOf(objectType, (short) 67)
				|| MIR_Object.isInstanceOf(objectType, (short) 318)
				|| MIR_Object.isInstanceOf(objectType, (short) 49)
				|| MIR_Object.isInstanceOf(objectType, (short) 15)
				|| MIR_Object.isInstanceOf(objectType, (short) 11)
				|| MIR_Object.isInstanceOf(objectType, (short) 100)
				|| MIR_Object.isInstanceOf(objectType, (short) 153);
	}

	/**
	 * Only the topmost leaf-type object in a branch is marked leaf. For example, a leaf-type
	 * object whose parent entity is already a leaf yields false, even though its own type would
	 * qualify. A null parent falls through to the pure type check.
	 */
	public boolean isLeaf(short mirObjectType, AtlasEntity parent) {
		if(parent != null && parent.isLeaf())
				{
			return false;
		}
		return isLeafType(mirObjectType);
	}

	public boolean isNonLeaf(short objectType) {
		// The first three tests accept subtypes, while the last one matches only the exact type
		// value.
		return MIR_Object.isInstanceOf(objectType, (short) 218) ||
				MIR_Object.isInstanceOf(objectType, (short) 144) ||
				MIR_Object.isInstanceOf(objectType, (short) 157) || objectType == 5;

	}

	/**
	 * Receives the parents of the linked objects, not the linked objects themselves. The link is
	 * still passed on, so addColumnMappingsAttribute can read the original source and destination
	 * nodes. Nothing happens if validateLink rejects the pair, for example when either end has no
	 * processed entity.
	 */
	protected void processLineage(ProfiledObject fromProfiledObject, ProfiledObject toProfiledObject,
			LineageProfileLink profileLink) throws MIRException {
		if (!validateLink(fromProfiledObject, toProfiledObject))
			return;

		AtlasEntity fromEntity = entitiesStore.getProcessedEntity(fromProfiledObject);
		AtlasEntity toEntity = entitiesStore.getProcessedEntity(toProfiledObject);

		String fromEntityTypeName = fromEntity.getTypeName();
		String toEntityTypeName = toEntity.getTypeName();

		String fromEntityQualifiedName = fromEntity.getQualifiedName();
		String toEntityQualifiedName = toEntity.getQualifiedName();

		// For example, qualified names a and b with types T1 and T2 give "a[T1]->b[T2]". Its
		// hashCode forms the default process id, and its MD5 forms the default qualified name.
		String toStringName = fromEntityQualifiedName + "[" + fromEntityTypeName + "]->" + toEntityQualifiedName + "["
				+ toEntityTypeName + "]";

		String processName = "process>";		
		String processId = processName + toStringName.hashCode();
		String parentLinkExpressions[] = profileLink.getParentLinkExpressions();
		String query = null;
		// With expressions {"x","y"} the query is "x;y", and the id becomes "process>" + b +
		// hash("x;y"). Every link into the same target with the same query then shares one
		// process, whatever its source.
		if (parentLinkExpressions != null && parentLinkExpressions.length > 0) {
			query = String.join(";", parentLinkExpressions);
			processId = processName + toEntityQualifiedName + query.hashCode();
		}
		ProfiledObject dbOp = profileLink.getDatabaseOperation();
		if (dbOp != null) {
			// Appends to the id already chosen above, so the database operation's object id
			// further separates processes.
			processId += processName + toEntityQualifiedName + dbOp.getObjectDefinition().getObjectId();
		}

		processId = overrideProcessId(fromEntity, toEntity, fromProfiledObject, toProfiledObject, processId);

		// Process entities are looked up by id in the same store as other entities. A repeated id
		// reuses the earlier process.
		AtlasEntity processEntity = entitiesStore.getProcessedEntity(processId);

		// Only a new process gets the query, the MD5 qualified name and postProcessLineage. A
		// reused process just collects more column mappings and relations below.
		if (processEntity == null) {
			processEntity = new AtlasEntity(processId, "Process", toStringName, false,
					false);
			processEntity.setQualifiedName(md5Encode(toStringName));
			if (query != null) {
				processEntity.addAttribute("query", query);
				// When a query exists, the qualified name is the MD5 of the query, replacing the
				// MD5 of the display string.
				processEntity.setQualifiedName(md5Encode(query));
			}
			postProcessLineage(processEntity, fromEntity, toEntity, fromProfiledObject, toProfiledObject,
					profileLink);

		}
		// Runs for every link, including links that reuse an existing process, so the column pairs
		// of one process keep growing.
		addColumnMappingsAttribute(processEntity, fromEntityQualifiedName, toEntityQualifiedName, profileLink);
		checkLineageRelations(fromProfiledObject, toProfiledObject, profileLink, fromEntity, toEntity,
				fromEntityQualifiedName, toEntityQualifiedName, processEntity);

	}

	/**
	 * This holds the from-guid:process-guid:to-guid keys already given input/output relations, so
	 * each pair is related at most once per process for the whole run.
	 */
	HashSet<String> processedLineageClassifierMaps = new HashSet<>();

	protected void checkLineageRelations(ProfiledObject fromProfiledObject, ProfiledObject toProfiledObject,
			LineageProfileLink profileLink, AtlasEntity fromEntity, AtlasEntity toEntity,
			String fromEntityQualifiedName, String toEntityQualifiedName, AtlasEntity processEntity)
			throws MIRException {
		// The key uses guids, not qualified names. Two links between the same entities through
		// different processes each reach their own process.
		String uniqueId = fromEntity.getGuid() + ":" + processEntity.getGuid() + ":" + toEntity.getGuid();
		if (processedLineageClassifierMaps.contains(uniqueId)) {
			return;
		}

		// The key is recorded before the relations are built, so a second link with the same ends
		// and process skips both the name overrides and the relations.
		processedLineageClassifierMaps.add(uniqueId);
		// The overridden names go to createLineageRelations. The default version relates entities
		// only and does not read them.
		fromEntityQualifiedName = overrideDatasetMappingSourceName(fromEntityQualifiedName, fromEntity,
				fromProfiledObject, processEntity);
		toEntityQualifiedName = overrideDatasetMappingSinkName(toEntityQualifiedName, toEntity, toProfiledObject,
				processEntity);
		createLineageRelations(fromEntity, toEntity, processEntity, fromEntityQualifiedName, toEntityQualifiedName,
				profileLink);
	}

	/**
	 * Identity hook for the Source name in a DatasetMapping group. It receives the entity and the
	 * process so a subclass can rewrite the name.
	 */
	protected String overrideDatasetMappingSourceName(String fromEntityQualifiedName, AtlasEntity atlasEntity,
			ProfiledObject profiledObject, AtlasEntity processEntity) {
		return fromEntityQualifiedName;
	}

	protected String overrideDatasetMappingSinkName(String toEntityQualifiedName, AtlasEntity atlasEntity,
			ProfiledObject profiledObject, AtlasEntity processEntity) {
		return toEntityQualifiedName;
	}

	/**
	 * Identity hook for a column-pair Source name. Subclasses can rewrite it per process.
	 */
	protected String overrideColumnMappingSourceName(String fromColumnName, AtlasEntity atlasEntity,
			AtlasEntity processEntity) {
		return fromColumnName;
	}

	protected String overrideColumnMappingSinkName(String toColumnName, AtlasEntity atlasEntity,
			AtlasEntity processEntity) {
		return toColumnName;
	}

	/**
	 * Identity hook. A subclass can return another id to merge or split Process entities, since
	 * processes are looked up by this id.
	 */
	protected String overrideProcessId(AtlasEntity fromEntity, AtlasEntity toEntity, ProfiledObject fromProfiledObject,
			ProfiledObject toProfiledObject, String processId) throws MIRException {
		return processId;
	}

	/**
	 * Passes a non-null relation name, so the relationship entity is built even when no
	 * relationship definition matches the two types. The from entity becomes the process input,
	 * and the to entity becomes its output.
	 */
	protected void createLineageRelations(AtlasEntity fromEntity, AtlasEntity toEntity, AtlasEntity processEntity,
			String fromEntityQualifiedName, String toEntityQualifiedName, LineageProfileLink profileLink)
			throws MIRException {
		createRelationshipEntity(fromEntity, processEntity, typesManager.getProcessInputsRelationName(),
				profileLink);
		createRelationshipEntity(processEntity, toEntity, typesManager.getProcessOutputsRelationName(),
				profileLink);
	}

	/**
	 * Looks up the entities of the link's own source and destination nodes, usually columns. The
	 * qualified names given describe their parents.
	 */
	protected void addColumnMappingsAttribute(AtlasEntity processEntity, String fromEntityQualifiedName,
			String toEntityQualifiedName, LineageProfileLink profileLink) {
		addColumnMappingsAttribute(processEntity, fromEntityQualifiedName, toEntityQualifiedName,
				entitiesStore.getProcessedEntity(profileLink.getSourceNode()),
				entitiesStore.getProcessedEntity(profileLink.getDestinationNode()));

	}
	protected void addColumnMappingsAttribute(AtlasEntity processEntity, String fromEntityQualifiedName,
			String toEntityQualifiedName, AtlasEntity fromEntity, AtlasEntity toEntity) {
		// Skips silently if either column-level object never became a processed entity, for
		// example because its type has no definition.
		if (fromEntity == null || toEntity == null)
			return;

		ArrayList list = GenericUtils.getOrCreateArrayProperty(processEntity.getAttributes(),
				COLUMN_MAPPING_PROPERTY_NAME);
		// For example, a link a1→b1 between tables A and B, followed by a link a2→b2, gives one
		// group. It has DatasetMapping {Source: A, Sink: B} and ColumnMapping [{a1,b1},{a2,b2}].
		// Duplicate pairs are appended again.
		JSONArray columnMappingArray = (JSONArray) getMappingEntityByEndsClassQNs(list, fromEntityQualifiedName,
				toEntityQualifiedName).get(COLUMN_MAPPING_ARRAY_NAME);
		Map element = new LinkedHashMap();

		element.put("Source", overrideColumnMappingSourceName(fromEntity.getName(), fromEntity, processEntity));
		element.put("Sink", overrideColumnMappingSinkName(toEntity.getName(), toEntity, processEntity));
		columnMappingArray.add(element);
		// Puts the list back under the same key, so after the call the attribute holds this list
		// however it was obtained.
		processEntity.getAttributes().put(COLUMN_MAPPING_PROPERTY_NAME, list);
	}

	/**
	 * Scans every group and keeps the last one whose Source and Sink both equal the given names.
	 * With no match, it appends a new group with an empty ColumnMapping array and returns that
	 * group.
	 */
	private Map getMappingEntityByEndsClassQNs(final List list, final String fromQN, final String toQN) {
		Map found = null;
		for (Object element : list) {
			Map entity = (Map) ((Map) element).get(QUERY_DATASET_MAPPING_NAME);
			if (entity != null && entity.get("Source") != null && entity.get("Sink") != null
					&& (entity.get("Source").equals(fromQN) && entity.get("Sink").equals(toQN))) {
				found = (Map) element;
			}
		}
		if (found == null) {
			found = new LinkedHashMap();
			Map dataSetMapping = new LinkedHashMap();
			dataSetMapping.put("Source", fromQN);
			dataSetMapping.put("Sink", toQN);
			found.put(QUERY_DATASET_MAPPING_NAME, dataSetMapping);
			found.put(COLUMN_MAPPING_ARRAY_NAME, new JSONArray());
			list.add(found);
		}
		return found;
	}

	/**
	 * The default hook publishes each new process as a root payload entity. It runs once per
	 * process id.
	 */
	protected void postProcessLineage(AtlasEntity processEntity, AtlasEntity fromEntity, AtlasEntity toEntity,
			ProfiledObject fromProfiledObject, ProfiledObject toProfiledObject, LineageProfileLink profileLink)
			throws MIRException {
		entitiesStore.addRootPayloadEntity(processEntity);
	}

	protected void createEntity(ProfiledObject parent, ProfiledObject profiledObject, boolean isExternal)
			throws MIRException {
		createEntity(parent, profiledObject, isExternal, null);
	}

	/**
	 * Builds one entity. It resolves the parent's entity, builds the entity with leaf flags
	 * relative to that parent, registers it, fills attributes and hierarchy, and then hands it to
	 * the external or regular post-processing. No entity is made for a null object, an object
	 * whose type has no definition, or a type marked to skip. Later links to such an object fail
	 * validateLink.
	 */
	protected void createEntity(ProfiledObject parent, ProfiledObject profiledObject, boolean isExternal,
			ProfiledObject extraProfiledObject) throws MIRException {
		if (profiledObject == null)
			return;

		MIRProfileEntity obj = currentProfiler.getProfileEntity(profiledObject);

		AtlasEntity parentEntity = null;
		if (parent != null) {
			parentEntity = entitiesStore.getProcessedEntity(parent);
		}

		String name = profiledObject.getEntityName();
		AtlasTypeDef typeDef = typesManager.getTypeDefsStore().getTypeDef(obj);
		if (typeDef == null) {
			return;
		}

		if (skipEntity(typeDef))
			return;


		// The parent entity is null when the parent itself has no processed entity, so the new
		// entity is treated as a root.
		AtlasEntity atlasEntity = createAtlasEntity(profiledObject, parentEntity, typeDef, name,
				isLeaf(profiledObject.getObjectDefinition().getObjectType(), parentEntity),
				isNonLeaf(profiledObject.getObjectDefinition().getObjectType()));

		resetLeafNoNLeafAttributes(atlasEntity);
		
		// The entity is registered as processed before attributes are filled. Lookups made during
		// attribute processing or post-processing can already find it.
		entitiesStore.addProcessedEntity(atlasEntity);
		if (isExternal) {
			MIRObject mirObject = currentProfiler.getMIRObject(profiledObject.getObjectDefinition());
			// The MIR object of an external entity must be a MIRStoreModel, or the cast throws.
			atlasEntity.setExternalStoreConnectionModel((MIRStoreModel) mirObject);
		}

		entitiesStore.addEntityToPayload(atlasEntity);
		addRefferedEntity(atlasEntity);
		processAttributes(atlasEntity, parentEntity, profiledObject, typeDef);

		// A second object's attributes go through the same type definition. Any attribute name it
		// shares with the first object overwrites the first value.
		if (extraProfiledObject != null) {
			processAttributes(atlasEntity, parentEntity, extraProfiledObject, typeDef);
		}
		createHierarchyObject(atlasEntity, parentEntity);

		// Each entity takes exactly one of these two paths. External types never reach
		// postProcessEntity.
		if (typeDef.isExternal()) {
			processExternalEntity(atlasEntity, profiledObject);
		} else {
			postProcessEntity(atlasEntity, parentEntity, profiledObject);
		}
	}

	protected void addRefferedEntity(AtlasEntity atlasEntity) {
		entitiesStore.addReferredEntity(atlasEntity);
	}

	protected AtlasEntity createAtlasEntity(ProfiledObject profiledObject, AtlasEntity parent, AtlasTypeDef typeDef,
			String name, boolean isLeaf, boolean isNonLeaf) {
		return new AtlasEntity(profiledObject, parent, typeDef, name,
				isLeaf(profiledObject.getObjectDefinition().getObjectType(), parent),
				isNonLeaf(profiledObject.getObjectDefinition().getObjectType()));
	}

	protected boolean skipEntity(AtlasTypeDef typeDef) {
		return typeDef.skipEntity();
	}

	protected void resetLeafNoNLeafAttributes(AtlasEntity atlasEntity) {
		
	}

	/**
	 * Does nothing if the factory has no maker for this entity. Leaf or non-leaf entities are
	 * registered as external before the maker builds, so the build can already find them.
	 */
	protected void processExternalEntity(AtlasEntity atlasEntity, ProfiledObject profiledObject) throws MIRException {
		ExternalEntityMaker externalEntitiesMaker = externalMakersFactory.createExternalEntitiesMaker(atlasEntity,
				profiledObject);
		if (externalEntitiesMaker == null)
			return;

		if (atlasEntity.isLeaf() || atlasEntity.isNoNLeaf())
			entitiesStore.addExternalEntity(atlasEntity);
		externalEntitiesMaker.buildExternalEntity();
	}


	/**
	 * A root entity's list starts with its own type/name pair. Any other entity's list holds only
	 * its parents' pairs, in the order getParents returns them. For example, a root of type T
	 * named S gets [{T: S}], plus any parents getParents reports.
	 */
	public void createHierarchyObject(AtlasEntity atlasEntity, AtlasEntity parent) {
		ArrayList hierarchies = new ArrayList();
		if (parent == null) {
			Map element = new LinkedHashMap<>();
			element.put(atlasEntity.getTypeName(), atlasEntity.getName());
			hierarchies.add(element);
			atlasEntity.put(HIERARCHY_OBJECT_NAME, hierarchies);
		}

		for (AtlasEntity p : atlasEntity.getParents()) {
			String hierarchyTypeName = p.getTypeName();
			String hierarchyName = p.getName();
			Map element = new LinkedHashMap<>();
			element.put(hierarchyTypeName, hierarchyName);
			hierarchies.add(element);
		}
		atlasEntity.put(HIERARCHY_OBJECT_NAME, hierarchies);
	}

	protected void processAttributes(AtlasEntity atlasEntity, AtlasEntity parent, ProfiledObject profiledObject,
			AtlasTypeDef typeDef) throws MIRException {
		ProfiledAttribute[] attributes = currentProfiler.getAttributes(profiledObject);
		Map atlasAttributes = atlasEntity.getAttributes();
		atlasEntity.setQualifiedName(typesManager.getCurrentServiceType().toLowerCase() + "://" + atlasEntity.getId());
		for (ProfiledAttribute profiledAttribute : attributes)
			processAttribute(profiledAttribute, atlasAttributes, typeDef, profiledObject);

		// External entities keep only the copied raw attributes. They get no non-leaf or leaf
		// attributes, no checksum and no postProcessAttributes.
		if (atlasEntity.isExternal()) {
			return;
		}

		addNonLeafAttributes(atlasEntity, parent, typeDef);
		if (atlasEntity.isLeaf()) {
			atlasEntity.addLeafAttributes(atlasAttributes);
		}
		addChecksum(profiledObject, atlasAttributes);
		
		postProcessAttributes(atlasAttributes, atlasEntity);

	}

	protected void addChecksum(ProfiledObject profiledObject, Map atlasAttributes) throws MIRException {
		// Only objects of this type or its subtypes get a checksum attribute.
		if (MIR_Object.isInstanceOf(profiledObject.getObjectDefinition().getObjectType(), (short) 218)) {
			atlasAttributes.put("checksum",
					currentProfiler.getChecksum(profiledObject));
		}

	}

	protected void postProcessAttributes(Map atlasAttributes, AtlasEntity atlasEntity) {
	}

	protected void addNonLeafAttributes(AtlasEntity atlasEntity, AtlasEntity parent, AtlasTypeDef typeDef) {
		atlasEntity.addNonLeafAttributes(parent, typeDef);

	}

	/**
	 * An attribute is copied only if the type definition declares its mapped name. Every other
	 * profiled attribute is dropped silently.
	 */
	protected void processAttribute(ProfiledAttribute profiledAttribute, Map atlasAttributes, AtlasTypeDef typeDef,
			ProfiledObject profiledObject) throws MIRException {
		String attributeName = getAttributeName(profiledAttribute, typeDef);

		if (typeDef.hasAttribute(attributeName)) {
			atlasAttributes.put(attributeName, profiledAttribute.getValue());
		}
	}

	protected String getAttributeName(ProfiledAttribute profiledAttribute, AtlasTypeDef typeDef) {
		String attributeName = typesManager.getProfilePropertyName(profiledAttribute.getDisplayName());
		// When the type has no mapped description attribute, the map lookup gives null and
		// equalsIgnoreCase returns false, so the name stays as mapped. A match is case-insensitive
		// and renames the attribute to "description".
		if (profiledAttribute.getDisplayName()
				.equalsIgnoreCase((String) typesManager.getMappedDescriptionAttributes().get(typeDef.getName())))
			attributeName = "description";

		return attributeName;
	}

	protected String md5Encode(String toEncode) {
		md5.reset();
		md5.update(toEncode.getBytes(StandardCharsets.UTF_8));
		byte[] digest = md5.digest();
		// The digest is read as a positive number and printed in base 16. Leading zero nibbles are
		// dropped, so a digest starting with 0x0a yields a string starting with "a" and shorter
		// than 32 characters.
		BigInteger no = new BigInteger(1, digest);
		String hashtext = no.toString(16);
		return hashtext;
	}

	protected void postProcessEntity(AtlasEntity myEntity, AtlasEntity parent, ProfiledObject profiledObject)
			throws MIRException {

	}

	/**
	 * Groups, store content and runtime objects get no entity of their own. Their children are
	 * attached to the recorded parent instead.
	 */
	protected boolean shouldSkip(ProfiledObject profiledObject) {
		if (MIRTypeDefUtil.isGroup(profiledObject))
			return true;

		if (MIRTypeDefUtil.isStoreContent(profiledObject))
			return true;

		if (MIRTypeDefUtil.isRuntime(profiledObject))
			return true;

		return false;
	}

	protected void processAggregationLinks(ProfiledObject fromProfiledObject, ProfiledObject toProfiledObject,
			ProfileLink profileLink) throws MIRException {

		// A skipped destination gets no entity. Its id is mapped to the link's source, so later
		// links leaving it can be redirected. For example, with table → group → column, the group
		// maps to the table, and the column is then created under the table.
		if (toProfiledObject != null && shouldSkip(toProfiledObject)) {
			skippedToParents.put(toProfiledObject.getObjectDefinition(), fromProfiledObject);
			return;
		}

		ProfiledObject realFromProfiledObject = fromProfiledObject;

		boolean isExternal = false;
		// A skipped source is replaced by whatever was recorded for it. The entity counts as
		// external when the skipped source is store-connection content.
		if (fromProfiledObject != null && shouldSkip(fromProfiledObject)) {
			realFromProfiledObject = skippedToParents.get(fromProfiledObject.getObjectDefinition());
			isExternal = MIRTypeDefUtil.isStoreConnectionContent(fromProfiledObject, currentProfiler);
		}

		createEntity(realFromProfiledObject, toProfiledObject, isExternal);
		// Runs after createEntity, because it looks up the processed entities of both ends.
		addAggregationRelationshipAttributes(realFromProfiledObject, toProfiledObject, profileLink);

	}

	private void processReferenceLinks(ProfiledObject fromProfiledObject, ProfiledObject toProfiledObject,
			ProfileLink profileLink) throws MIRException {
		// A reference leaving a group starts from the object recorded for that group.
		if (MIRTypeDefUtil.isGroup(fromProfiledObject)) {
			createRelationshipEntity(skippedToParents.get(fromProfiledObject.getObjectDefinition()), toProfiledObject,
					profileLink);
		} else {
			createRelationshipEntity(fromProfiledObject, toProfiledObject, profileLink);
		}
	}

	private void processLineageLinks(ProfiledObject fromProfiledObject, ProfiledObject toProfiledObject,
			ProfileLink profileLink) throws MIRException {
		MIRObject fromMirObject = currentProfiler.getMIRObject(fromProfiledObject.getObjectDefinition());
		MIRObject toMirObject = currentProfiler.getMIRObject(toProfiledObject.getObjectDefinition());

		// A group source is judged by the element type of its recorded object, not by the group's
		// own type.
		if (MIRTypeDefUtil.isGroup(fromProfiledObject)) {
			fromMirObject = currentProfiler.getMIRObject(skippedToParents.get(fromProfiledObject.getObjectDefinition()).getObjectDefinition());
		}
		if(fromMirObject == null || toMirObject == null) return;
		if ((!ignoredLinageElements.contains(fromMirObject.getElementType())) && (!ignoredLinageElements.contains(toMirObject.getElementType()))) {
			if (MIRTypeDefUtil.isGroup(fromProfiledObject)) {
				processLineage(skippedToParents.get(fromProfiledObject.getObjectDefinition()), toProfiledObject,
						(LineageProfileLink)profileLink);
			} else {
				// A non-group source lifts lineage to the parents of both ends, for example from
				// columns up to their tables. Parents that are groups are replaced by their
				// recorded objects.
				ProfiledObject fromObject = currentProfiler.getParent(fromProfiledObject);
				ProfiledObject toObject = currentProfiler.getParent(toProfiledObject);

				if (MIRTypeDefUtil.isGroup(fromObject))
					fromObject = skippedToParents.get(fromObject.getObjectDefinition());
				if(MIRTypeDefUtil.isGroup(toObject))
					toObject = skippedToParents.get(toObject.getObjectDefinition());
					
				processLineage(fromObject, toObject, (LineageProfileLink)profileLink);
			}
		}
	}
	
	/**
	 * Maps the identifier of each skipped object to the source of the aggregation link that
	 * reached it. Being a TreeMap, it orders its keys, so ObjectIdentifier must be comparable.
	 */
	final TreeMap<ObjectIdentifier, ProfiledObject> skippedToParents = new TreeMap<>();
	/**
	 * Set by setRootEntityQualifiedName to the root entity's qualified name.
	 */
	protected String serverName;

	/**
	 * Every link is processed before the store backs up entities and relationships. The backups
	 * therefore see all entities, relations and processes.
	 */
	public  void createEntities() throws MIRException {
		MBE_ATLAS.ST_ENTITIES_CREATING.log();
		if(currentProfiler instanceof ProfilerSimpleImpl) {
			currentProfiler.iterate(currentProfiler.getRootObject(), this);
		} else {
			Iterator i = currentProfiler.createIterator(currentProfiler.getRootObject());
			while(i.hasNext()) {
				ProfileLink profileLink = (ProfileLink) i.next();
				process(profileLink);
			}
		}

		entitiesStore.backupEntities();
		entitiesStore.backupRelationships();
	}

	public void process(ProfileLink profileLink) throws MIRException {
		ProfiledObject fromProfiledObject = profileLink.getSourceNode();
		ProfiledObject toProfiledObject = profileLink.getDestinationNode();
		ProfileLink.LINK_TYPE linkType = profileLink.getLinkType();
		if (linkType == ProfileLink.LINK_TYPE.AGGREGATION) {
			processAggregationLinks(fromProfiledObject, toProfiledObject, profileLink);
		} else if (linkType == ProfileLink.LINK_TYPE.REFERENCE) {
			processReferenceLinks(fromProfiledObject, toProfiledObject, profileLink);
		} else if (linkType == ProfileLink.LINK_TYPE.DATA_LINEAGE && (!api.isSkipLineageSet())) {
			processLineageLinks(fromProfiledObject, toProfiledObject, profileLink);
		}
	}

	/**
	 * Rejects a pair if either object is null, either has no processed entity, or either entity is
	 * an unsupported external one. It also rejects a link from an entity to itself, judged by
	 * equal guids, unless isSelfLinksAllowed returns true.
	 */
	protected boolean validateLink(ProfiledObject fromProfiledObject, ProfiledObject toProfiledObject) {
		if (fromProfiledObject == null || toProfiledObject == null)
			return false;
		AtlasEntity fromEntity = entitiesStore.getProcessedEntity(fromProfiledObject);
		AtlasEntity toEntity = entitiesStore.getProcessedEntity(toProfiledObject);

		if (fromEntity == null)
			return false;
		if (toEntity == null)
			return false;
		if(fromEntity.isUnsupportedExternalEntity() || toEntity.isUnsupportedExternalEntity())
			return false;
		boolean equals = fromEntity.getGuid().equals(toEntity.getGuid());
		if (!isSelfLinksAllowed()) {
			return !equals;
		}
		return true;
	}

	protected boolean isSelfLinksAllowed() {
		return false;
	}

	protected void createRelationshipEntity(ProfiledObject fromProfiledObject, ProfiledObject toProfiledObject,
			ProfileLink profileLink) throws MIRException {
		createRelationshipEntity(fromProfiledObject, toProfiledObject, null, profileLink);
	}

	/**
	 * Validates the pair first, so the entity-level overload below only receives non-null
	 * entities.
	 */
	protected void createRelationshipEntity(ProfiledObject fromProfiledObject, ProfiledObject toProfiledObject,
			String relationName, ProfileLink profileLink) throws MIRException {
		if (!validateLink(fromProfiledObject, toProfiledObject))
			return;
		createRelationshipEntity(entitiesStore.getProcessedEntity(fromProfiledObject),
				entitiesStore.getProcessedEntity(toProfiledObject), relationName, profileLink);

	}

	protected void createRelationshipEntity(AtlasEntity fromEntity, AtlasEntity toEntity, String relationName,
			ProfileLink profileLink) throws MIRException {
		AtlasRelationshipDef atlasRelationshipDef;

		ProfileLink.LINK_TYPE linkType = profileLink.getLinkType();

		String fromEntityTypeName = fromEntity.getOriginalTypeName();
		String fromEntityId = fromEntity.getQualifiedName();
		String toEntityTypeName = toEntity.getOriginalTypeName();
		String toEntityId = toEntity.getQualifiedName();

		String relDefIdentity = typesManager.getRelDefIdentity(fromEntityTypeName, toEntityTypeName, linkType);

		// The relationship is named from the two qualified names and the definition identity, for
		// example "a:b:R".
		String relationshipName = fromEntityId + ":" + toEntityId + ":" + relDefIdentity;
		atlasRelationshipDef = getRelationshipDefinition(profileLink, relDefIdentity, fromEntityTypeName,
				toEntityTypeName);
		// With no matching definition, a relationship is built only when the caller gave an
		// explicit relation name, as createLineageRelations does.
		if (atlasRelationshipDef == null && relationName == null) {
			return;
		}

		AtlasRelationshipEntity relationshipEntity = new AtlasRelationshipEntity(relationshipName, relationName,
				atlasRelationshipDef, fromEntity, toEntity);
		// A reference between two entities under the same leaf branch is stored as a relationship
		// attribute on the source, through endDef1, instead of a relationship entity. This needs a
		// definition, so none is written when the definition is missing.
		if (ProfileLink.LINK_TYPE.REFERENCE.equals(linkType) && inSameLeafBranch(fromEntity, toEntity)) {
			
			if (atlasRelationshipDef == null)
				return;

			Map endDef1 = atlasRelationshipDef.getEndDef1();
			String endDef1Name = (String) endDef1.get("name");
			TypesManager.Cardinality entity1_to_entity2Cardinality = TypesManager.Cardinality
					.valueOf((String) endDef1.get("cardinality"));
			addAggregationLinkToSrcEntity(endDef1Name, entity1_to_entity2Cardinality, fromEntity, toEntity,
					String.valueOf(toEntity.getGuid()), toEntityId);
		} else {
			entitiesStore.addRelationshipEntity(relationshipEntity);
		}
	}

	/**
	 * A non-empty role name on the underlying aggregation or reference link replaces the type-pair
	 * identity with a role-specific one before the lookup.
	 */
	private AtlasRelationshipDef getRelationshipDefinition(ProfileLink profileLink, String relDefIdentity,
			String fromEntityTypeName, String toEntityTypeName) {
		MIRProfileLink profileLink2 = null;
		if (profileLink instanceof AggregationProfileLink) {
			profileLink2 = ((AggregationProfileLink) profileLink).getProfileLink();
		}
		if (profileLink instanceof ReferenceProfileLink) {
			profileLink2 = ((ReferenceProfileLink) profileLink).getProfileLink();
		}

		if (profileLink2 != null && profileLink2.getRoleName() != null && !profileLink2.getRoleName().isEmpty()) {
			relDefIdentity = typesManager.getRelDefIdentityForRole(profileLink2.getRoleName(), fromEntityTypeName,
					toEntityTypeName, profileLink.getLinkType());
		}
		AtlasRelationshipDef atlasRelationshipDef = typesManager.getTypeDefsStore()
				.getRelationshipTypeDef(relDefIdentity);
		return atlasRelationshipDef;
	}

	private boolean inSameLeafBranch(AtlasEntity entity1, AtlasEntity entity2) {
		// This is false when the first entity has no leaf ancestor, even if the second has none
		// either.
		return (entity1.getSelfLeafOrClosestLeafParent() != null
				&& entity1.getSelfLeafOrClosestLeafParent().equals(entity2.getSelfLeafOrClosestLeafParent()));
	}

	/**
	 * Skips pairs that fail validateLink, so aggregation attributes are added only between two
	 * processed, distinct entities.
	 */
	protected void addAggregationRelationshipAttributes(ProfiledObject fromProfiledObject,
			ProfiledObject toProfiledObject, ProfileLink profileLink) {

		if (!validateLink(fromProfiledObject, toProfiledObject))
			return;
		addLinkToRelationshipAttributes(entitiesStore.getProcessedEntity(fromProfiledObject),
				entitiesStore.getProcessedEntity(toProfiledObject), profileLink);

	}

	protected void addLinkToRelationshipAttributes(AtlasEntity fromEntity, AtlasEntity toEntity,
			ProfileLink profileLink) {

		String fromEntityTypeName = fromEntity.getOriginalTypeName();
		String fromEntityId = String.valueOf(fromEntity.getGuid());
		String fromEntityQualifiedName = fromEntity.getQualifiedName();

		String toEntityTypeName = toEntity.getOriginalTypeName();
		String toEntityId = String.valueOf(toEntity.getGuid());
		String toEntityQualifiedName = toEntity.getQualifiedName();

		String relDefIdentity = typesManager.getRelDefIdentity(fromEntityTypeName, toEntityTypeName,
				profileLink.getLinkType());
		AtlasRelationshipDef atlasRelationshipDef = typesManager.getTypeDefsStore()
				.getRelationshipTypeDef(relDefIdentity);

		// No attributes are written when no definition matches the type pair or the definition is
		// marked not to print.
		if (atlasRelationshipDef == null || atlasRelationshipDef.skipPrint())
			return;
		Map endDef1 = atlasRelationshipDef.getEndDef1();
		String endDef1Name = (String) endDef1.get("name");
		Map endDef2 = atlasRelationshipDef.getEndDef2();
		String endDef2Name = (String) endDef2.get("name");

		TypesManager.Cardinality entity2_to_entity1_Cardinality = TypesManager.Cardinality
				.valueOf((String) endDef2.get("cardinality"));
		TypesManager.Cardinality entity1_to_entity2Cardinality = TypesManager.Cardinality
				.valueOf((String) endDef1.get("cardinality"));

		// Each end gets a reference to the other. The destination gets endDef2 pointing at the
		// source, and the source gets endDef1 pointing at the destination, unless a skip hook
		// blocks that side.
		addAggregationLinkToDestEntity(endDef2Name, entity2_to_entity1_Cardinality, toEntity, fromEntity, fromEntityId,
				fromEntityQualifiedName);
		addAggregationLinkToSrcEntity(endDef1Name, entity1_to_entity2Cardinality, fromEntity, toEntity, toEntityId,
				toEntityQualifiedName);

	}

	/**
	 * Identity hook applied to the endDef names before they are used as keys in relationship
	 * attributes.
	 */
	protected String relationshipAttributesNameMap(String endDef2Name) {
		return endDef2Name;
	}

	protected void addAggregationLinkToDestEntity(String endDef2Name, TypesManager.Cardinality fromCardinality,
			AtlasEntity atlasEntity, AtlasEntity toAtlasEntity, String toEntitydefIdentity,
			String toEntityQualifiedName) {

		if (skipDstAggregationLink(toAtlasEntity, atlasEntity))
			return;

		Map atlasRelationshipAttributes = atlasEntity.getRelationshipAttributes();
		// Each reference carries typeName, guid and uniqueAttributes.qualifiedName of the entity
		// linked to.
		Map linkToObject = new LinkedHashMap();
		Map linkToObjectUniqueAttributes = new LinkedHashMap();
		linkToObjectUniqueAttributes.put("qualifiedName", toEntityQualifiedName);
		linkToObject.put("typeName", toAtlasEntity.getTypeName());
		linkToObject.put("guid", String.valueOf(toEntitydefIdentity));
		linkToObject.put("uniqueAttributes", linkToObjectUniqueAttributes);

		endDef2Name = relationshipAttributesNameMap(endDef2Name);
		// SET and LIST cardinalities append to an array, so three links give three references. Any
		// other cardinality keeps only the last reference written.
		if (fromCardinality.equals(TypesManager.Cardinality.SET)
				|| fromCardinality.equals(TypesManager.Cardinality.LIST)) {
			ArrayList setArray = GenericUtils.getOrCreateArrayProperty(atlasRelationshipAttributes, endDef2Name);
			atlasRelationshipAttributes.put(endDef2Name, setArray);
			setArray.add(linkToObject);
		} else {
			atlasRelationshipAttributes.put(endDef2Name, linkToObject);
		}

	}

	protected boolean skipDstAggregationLink(AtlasEntity toAtlasEntity, AtlasEntity atlasEntity) {
		return false;
	}


	protected void addAggregationLinkToSrcEntity(String endDef1Name, TypesManager.Cardinality fromCardinality,
			AtlasEntity atlasEntity, AtlasEntity toAtlasEntity, String toEntitydefIdentity,
			String toEntityQualifiedName) {

		if (skipSrcAggregationLink(atlasEntity, toAtlasEntity))
			return;

		Map atlasRelationshipAttributes = atlasEntity.getRelationshipAttributes();
		Map linkToObject = new LinkedHashMap();
		Map linkToObjectUniqueAttributes = new LinkedHashMap();
		linkToObjectUniqueAttributes.put("qualifiedName", toEntityQualifiedName);
		linkToObject.put("typeName", toAtlasEntity.getTypeName());
		linkToObject.put("guid", toEntitydefIdentity);
		linkToObject.put("uniqueAttributes", linkToObjectUniqueAttributes);

		endDef1Name = relationshipAttributesNameMap(endDef1Name);
		if (fromCardinality.equals(TypesManager.Cardinality.SET)
				|| fromCardinality.equals(TypesManager.Cardinality.LIST)) {
			ArrayList setArray = GenericUtils.getOrCreateArrayProperty(atlasRelationshipAttributes, endDef1Name);
			atlasRelationshipAttributes.put(endDef1Name, setArray);
			setArray.add(linkToObject);
		} else {
			atlasRelationshipAttributes.put(endDef1Name, linkToObject);
		}

	}

	protected boolean skipSrcAggregationLink(AtlasEntity atlasEntity, AtlasEntity toAtlasEntity) {
		// By default a non-leaf source gets no forward reference. Its children still receive the
		// back reference through addAggregationLinkToDestEntity.
		return atlasEntity.isNoNLeaf();
	}

	protected boolean setRootEntityQualifiedName(AtlasEntity myEntity, AtlasEntity parent, ProfiledObject profiledObject)
			throws MIRException {
		if (parent == null) {
			serverName = typesManager.getCurrentServiceType().toLowerCase() + "://" + myEntity.getName();
			myEntity.setQualifiedName(serverName);

			return true;
		}
		return false;

	}

	/**
	 * override this method to remove created entity from payload json under some
	 * conditions
	 *
	 * @param myEntity
	 *            - atlas entity under test
	 * @return true to hide the entity
	 */
	public boolean hideEntity(AtlasEntity myEntity) {
		return false;
	}

	/**
	 * override this method to remove referred entity from payload json under some
	 * conditions
	 *
	 * @param myEntity
	 *            - external entity
	 * @return true to hide the entity
	 */
	public boolean hideExternalEntity(AtlasEntity myEntity) {
		return false;
	}

	/**
	 * override this method to remove Relationship from payload json under some
	 * conditions
	 *
	 * @param relationshipEntity
	 *            - relationship Entity under test
	 * @return true to hide the relationship
	 */
	public boolean hideRelationship(AtlasRelationshipEntity relationshipEntity) {
		return false;
	}

	/**
	 * Removes the "query" attribute that processLineage puts on new process entities.
	 */
	protected void removeQueryAttribute(AtlasEntity atlasEntity) {
		atlasEntity.getAttributes().remove("query");
	}

	public void setIsJsonSchemaEnabled(boolean isJsonSchemaEnabled) {
		this.isJsonSchemaEnabled = isJsonSchemaEnabled;
	}

	public boolean isJsonSchemaEnabled() {
		return isJsonSchemaEnabled;
	}

	protected boolean isHiveWorkspaceEnabled;

	public void setHiveWorkspaceEnabled(boolean isHiveWorkspaceEnabled) {
		this.isHiveWorkspaceEnabled = isHiveWorkspaceEnabled;
	}

}
