/*
 * Collects the Atlas entities and relationships built during an export and writes them out in
 * chunks through the export API. Processed entities are indexed by identity string. Payloads for
 * internal and external entities are kept in maps ordered by external order. Referred-entity links
 * are attached to those payloads afterwards, so a payload must be registered before anything can
 * refer to it. backupEntities and backupRelationships are the final step: they let the entities
 * manager drop hidden items, then split the rest by the API's split sizes and back each chunk up.
 */
package MITI.bridges.atlas.export.entities;

import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.api.Chunk;
import MITI.bridges.atlas.export.entities.managers.EntitiesManager;
import MITI.messages.MIRApacheAtlas.MBE_ATLAS;
import MITI.sdk.profiles.ProfiledObject;
import MITI.server.services.common.mir.ObjectDefinition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.json.simple.JSONArray;

public class AtlasEntitiesStore {

	private final AtlasExportApi api;
	/**
	 * Keyed by object identity string; a later entity with the same identity replaces the earlier
	 * one.
	 */
	private final TreeMap<String, AtlasEntity> proccessesEntities = new TreeMap<String, AtlasEntity>();
	// descending external order; for generated (negative) guids this keeps creation order
	private final Comparator<AtlasEntity> defaultComparator = (entity1, entity2) -> entity2.getExternalOrder()
			.compareTo(entity1.getExternalOrder());
	/**
	 * Both payload maps compare only external order, so get and put match entities by that number,
	 * not by id or equals; two entities sharing an external order share one slot.
	 */
	private final TreeMap<AtlasEntity, AtlasEntityPayload> externalEntities = new TreeMap<AtlasEntity, AtlasEntityPayload>(
			defaultComparator);
	private final TreeMap<AtlasEntity, AtlasEntityPayload> entitiesPayloads = new TreeMap<AtlasEntity, AtlasEntityPayload>(
			defaultComparator);
	private final List<AtlasRelationshipEntity> relationshipEntities = new LinkedList<AtlasRelationshipEntity>();

	private EntitiesManager entityManager;

	public AtlasEntitiesStore(AtlasExportApi api, EntitiesManager entityManager) {
		this.api = api;
		setManager(entityManager);
	}

	public EntitiesManager getEntitiesManager() {
		return this.entityManager;
	}

	public void addProcessedEntity(AtlasEntity entity) {
		proccessesEntities.put(entity.getId(), entity);
		// Logs progress each time the map size reaches a multiple of 1000, e.g. at 1000 and 2000
		// entries.
		if (proccessesEntities.size() % 1000 == 0) {
			MBE_ATLAS.ST_PROCESSED_ENTITIES.log(proccessesEntities.size(), "entities");
		}
	}

	public void addRelationshipEntity(AtlasRelationshipEntity relationship) {
		relationshipEntities.add(relationship);
		if (relationshipEntities.size() % 1000 == 0) {
			MBE_ATLAS.ST_PROCESSED_ENTITIES.log(relationshipEntities.size(), "relationships");
		}
	}

	public AtlasEntity getProcessedEntity(String identityObject) {
		return proccessesEntities.get(identityObject);
	}

	public AtlasEntity getProcessedEntity(ProfiledObject profiledObject) {
		if (profiledObject == null) {
			return null;
		}
		return proccessesEntities.get(AtlasEntity.getObjectIdentity(profiledObject));
	}

	public AtlasEntity getProcessedEntity(ObjectDefinition objectDefinition) {
		if (objectDefinition == null) {
			return null;
		}
		return proccessesEntities.get(AtlasEntity.getObjectIdentity(objectDefinition));
	}

	/**
	 * Registers the entity's own payload and indexes it as processed; an entity with the same
	 * external order replaces the older payload.
	 */
	public void addRootPayloadEntity(AtlasEntity cell) {
		entitiesPayloads.put(cell, new AtlasEntityPayload(cell));
		addProcessedEntity(cell);
	}


	/**
	 * Puts current into the referredEntities of the payload owned by leafToAddAsReferredEntity,
	 * looking in internal payloads first and then in external ones. Entities with equal ids are
	 * never linked to themselves. current is recorded as processed even when no payload is found,
	 * and in that case the link is dropped without notice.
	 */
	public void addReferredEntity(AtlasEntity current, AtlasEntity leafToAddAsReferredEntity) {

		if (leafToAddAsReferredEntity == null || current == null) {
			return;
		}
		
		if (current.getId().equals(leafToAddAsReferredEntity.getId())) {
			return;
		}
		
		addProcessedEntity(current);

		AtlasEntityPayload payload = entitiesPayloads.get(leafToAddAsReferredEntity);
		if (payload == null) {
			payload = externalEntities.get(leafToAddAsReferredEntity);
		}

		if (payload == null) {
			return;
		}

		payload.addReferredEntity(current);
		
	}

	/**
	 * Only leaf and non-leaf internal entities get a payload of their own; other internal entities
	 * appear only as referred entities.
	 */
	public void addEntityToPayload(AtlasEntity cell) {

		if (cell.isExternal()) { // external entities are added separately
			return;
		}

		if (cell.isLeaf() || cell.isNoNLeaf()) {
			addRootPayloadEntity(cell);
		}
	}

	/**
	 * For a leaf or non-leaf entity, every ancestor is added to the entity's own payload. For any
	 * other entity, the entity is added to the payload of its closest leaf parent, if one is
	 * found.
	 */
	public void addReferredEntity(AtlasEntity entity) {
		if (entity.isLeaf() || entity.isNoNLeaf()) {
			for (AtlasEntity leafOrNonLeaf : entity.getParents()) {
				addReferredEntity(leafOrNonLeaf, entity);
			}
		} else {

			AtlasEntity closestParent = entity.getClosestLeafParent();
			if (closestParent != null) {
				addReferredEntity(entity, closestParent);
			}
		}
	}

	/**
	 * Must run once, after all entities are collected: columnMapping is replaced by a JSON string,
	 * so a second pass would fail the ArrayList cast.
	 */
	public void backupEntities() {

		// column mappings are serialized to json strings
		for (AtlasEntity processedEntity : proccessesEntities.values()) {

			ArrayList columnMapping = ((ArrayList) processedEntity.getAttributes().get("columnMapping"));
			if (columnMapping == null) {
				continue;
			}

			String columnMappingJsonString = JSONArray.toJSONString(columnMapping);
			processedEntity.getAttributes().put("columnMapping", columnMappingJsonString);
		}

		// Hidden entities are removed before chunking so they are not written, but payloads that
		// already refer to them keep those references.
		for (Iterator<AtlasEntity> it = entitiesPayloads.keySet().iterator(); it.hasNext();) {
			AtlasEntity atlasEntity = it.next();
			if (entityManager.hideEntity(atlasEntity)) {
				it.remove();
			}
		}

		for (Iterator<AtlasEntity> it = externalEntities.keySet().iterator(); it.hasNext();) { // hide external entities
			AtlasEntity atlasEntity = it.next();
			if (entityManager.hideExternalEntity(atlasEntity)) {
				it.remove();
			}
		}

		// Internal payloads are written first and external ones after, all to Entities.json, in
		// lists split by the API's entity split size.
		List<List<AtlasEntityPayload>> splittedEntitiesPayload = Chunk.ofSize(new ArrayList<AtlasEntityPayload>(entitiesPayloads.values()), api.gerEntitiesSplitSize());
		for (List<AtlasEntityPayload> list : splittedEntitiesPayload) {
			api.backup(list, "Entities.json", true);
		}

		List<List<AtlasEntityPayload>> splittedExternalEntityPayload = Chunk.ofSize(new ArrayList<AtlasEntityPayload>(externalEntities.values()), api.gerEntitiesSplitSize());
		for (List<AtlasEntityPayload> list : splittedExternalEntityPayload) {
			api.backup(list, "Entities.json", true);
		}

	}

	public AtlasEntityPayload getEntityPeyload(AtlasEntity atlasEntity) {
		return entitiesPayloads.get(atlasEntity);
	}

	/**
	 * Nothing is written when no relationships were collected. Hidden relationships are removed
	 * from the stored list itself before chunking.
	 */
	public void backupRelationships() {

		if (relationshipEntities.isEmpty()) {
			return;
		}

		for (Iterator<AtlasRelationshipEntity> it = relationshipEntities.iterator(); it.hasNext();) {
			AtlasRelationshipEntity atlasRelationshipEntity = it.next();
			if (entityManager.hideRelationship(atlasRelationshipEntity)) {
				it.remove();
			}
		}

		List<List<AtlasRelationshipEntity>> splittedRelationships = Chunk.ofSize(relationshipEntities, api.getRelationshipsSplitSize());
		
		for (List<AtlasRelationshipEntity> list : splittedRelationships) {
			api.backup(list, "Relationships.json", true);
		}
	}
	
	/**
	 * The id check scans every key because the map compares external order, so an entity with an
	 * existing id but a new order would otherwise be added twice.
	 */
	public void addExternalEntity(AtlasEntity entity) {
		if (externalEntities.keySet().stream().anyMatch(key -> key.getId().equals(entity.getId()))) {
			return;
		}
		
		externalEntities.put(entity, new AtlasEntityPayload(entity));
	}

	public void setManager(EntitiesManager entitiesManager) {
		this.entityManager = entitiesManager;
	}

}
