/*
 * Models one Atlas entity as the JSON-ready map that gets exported. guid, typeName, attributes and
 * relationshipAttributes are map entries, while the source identity, leaf flags, parent chain and
 * type definition are plain fields. Each construction takes the next negative guid from a counter
 * shared by all instances and stamps collection info that was set statically beforehand, so
 * resetGuidReplacer and setCollectionInfo belong before entities are built. The parent chain runs
 * from the root to the immediate parent and drives the closest-parent lookups and the path segment
 * computed by getQualifiedNameDelimiter.
 */
package MITI.bridges.atlas.export.entities;

import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.profiles.ProfiledObject;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class AtlasEntity extends LinkedHashMap {

	private final String id;
	private boolean isLeaf;
	private boolean isNoNLeaf;
	protected ArrayList<AtlasEntity> parents = new ArrayList<AtlasEntity>();
	/**
	 * Shared by every instance: the constructor decrements it first, so guids run -1, -2, -3 in
	 * creation order until resetGuidReplacer sets it back to zero.
	 */
	private static int currentGuidReplacer = 0;
	private final int guid;
	private MIRStoreModel storeConnectionModel;
	protected AtlasTypeDef typeEntity;
	/**
	 * Defaults to the guid; the store's payload maps sort and match entities on this value.
	 */
	private int externalOrder;
	private boolean isUnsuportedExternalEntity = false;

	private static final long serialVersionUID = 1L;

	public static final String TRAVERSED_LEAF_NODES = "traversedLeafNodes";
	public static final String TRAVERSED_NON_LEAF_NODES = "traversedNonLeafNodes";
	public static final String TRAVERSED_NON_LEAF_COUNT = "traversedNonLeafCount";
	public static final String TRAVERSED_LEAF_COUNT = "traversedLeafCount";

	private final static String COLLECTION_ID = "collectionId";
	private final static String COLLECTION_PATH = "collectionPath";
	private final static String COLLECTION_SOURCE = "collectionSource";

	/**
	 * Applied only to entities built after setCollectionInfo; entities built earlier get no
	 * collection keys.
	 */
	private static String collectionSource;
	private static String collectionId;
	private static String collectionPath;

	/**
	 * The profile name becomes the name attribute. With a null parent the constructor returns
	 * before setting typeEntity, so such an entity has no type definition, isExternal is false and
	 * getOriginalTypeName falls back to the typeName entry. Otherwise the parent's chain is copied
	 * and the parent is appended last.
	 */
	public AtlasEntity(ProfiledObject cell, AtlasEntity parent, AtlasTypeDef typeDef, String profileName, boolean isLeaf, boolean isNonLeaf) {
		this(getObjectIdentity(cell), typeDef.getName(), profileName, isLeaf, isNonLeaf);

		if (parent == null) {
			return;
		}

		this.typeEntity = typeDef;
		this.parents.addAll(parent.getParents());
		this.parents.add(parent);
	}
	
	/**
	 * All three values must be non-null, or the call changes nothing and the earlier values stay
	 * in force.
	 */
	public static void setCollectionInfo(String collectionSource, String collectionId, String collectionPath) {
		if (collectionSource == null) {
			return;
		}
		if (collectionId == null) {
			return;
		}
		if (collectionPath == null) {
			return;
		}

		AtlasEntity.collectionSource = collectionSource;
		AtlasEntity.collectionId = collectionId;
		AtlasEntity.collectionPath = collectionPath;
	}

	private void addCollectionInfo() {
		if (collectionPath == null || collectionId == null || collectionSource == null) {
			return;
		}
		put(COLLECTION_ID, collectionId);
		put(COLLECTION_PATH, collectionPath);
		put(COLLECTION_SOURCE, collectionSource);
	}

	public void changeTypeDef(AtlasTypeDef typeDef) {
		this.typeEntity = typeDef;
		put("typeName", typeDef.getName());
	}

	/**
	 * Scans parents from the last one, the immediate parent, toward the root, stopping before
	 * index 0, and returns the first leaf met; e.g. for parents [db, table, column] with only
	 * table a leaf, table is returned.
	 */
	public AtlasEntity getClosestLeafParent() {

		if (this.parents.isEmpty()) {
			return null;
		}

		for (int i = this.parents.size() - 1; i > 0; i--) {
			if (this.parents.get(i).isLeaf()) {
				return this.parents.get(i);
			}

		}

		return null;
	}

	/**
	 * Replaces the list rather than clearing it, so a list obtained earlier from getParents keeps
	 * the old parents; the hierarchy entry is reset to an empty list as well.
	 */
	public void clearParents() {
		parents = new ArrayList<AtlasEntity>();
		put("hierarchy", new ArrayList<AtlasEntity>());
	}

	public AtlasEntity getSelfLeafOrClosestLeafParent() {

		if (isLeaf()) {
			return this;
		}

		return getClosestLeafParent();
	}

	public AtlasEntity(int externalOrder, String id, String typeName, String name, boolean isLeaf, boolean isNoNLeaf) {
		this(id, typeName, name, isLeaf, isNoNLeaf);
		this.externalOrder = externalOrder;
	}

	public AtlasEntity(String id, String typeName, String name, boolean isLeaf, boolean isNoNLeaf) {
		super(10);
		this.id = id;
		this.isLeaf = isLeaf;
		this.isNoNLeaf = isNoNLeaf;
		// Pre-decrement: the first entity after a reset gets guid -1, stored under "guid" as the
		// string "-1".
		this.guid = --currentGuidReplacer;
		this.externalOrder = this.guid;
		put("guid", String.valueOf(guid));
		put("typeName", typeName);
		Map attributes = new LinkedHashMap();
		attributes.put("name", name);
		this.put("attributes", attributes);
		this.put("relationshipAttributes", new LinkedHashMap());

		addCollectionInfo();
	}

	public static void resetGuidReplacer() {
		currentGuidReplacer = 0;
	}

	/**
	 * The clone gets a fresh guid and no parents, store model or type definition. With
	 * isClonedAttributes the attribute entries are copied into the clone's own map, but nested
	 * values are shared.
	 */
	public static AtlasEntity cloneFrom(AtlasEntity entityToClone, boolean isClonedAttributes) {
		AtlasEntity entity = new AtlasEntity(entityToClone.getId(), entityToClone.getTypeName(), entityToClone.getName(), entityToClone.isLeaf(), entityToClone.isNoNLeaf());
		entity.setQualifiedName(entityToClone.getQualifiedName());
		if (isClonedAttributes) {
			entity.getAttributes().putAll(entityToClone.getAttributes());
		}

		return entity;
	}

	public Map getAttributes() {
		return (Map) this.get("attributes");
	}

	public void addAttribute(String key, Object value) {
		Map attributesMap = getAttributes();
		attributesMap.put(key, value);

	}

	public Map getRelationshipAttributes() {
		return (Map) this.get("relationshipAttributes");
	}

	public String getQualifiedName() {
		return (String) ((Map) this.get("attributes")).get("qualifiedName");
	}

	/**
	 * Null until clearParents, or other code, puts a hierarchy entry.
	 */
	public ArrayList getHierarchy() {
		return (ArrayList) this.get("hierarchy");
	}

	public void setQualifiedName(String qualifiedName) {
		getAttributes().put("qualifiedName", qualifiedName);
	}

	public String getOriginalTypeName() {
		if (this.typeEntity == null) {
			return (String) this.get("typeName");
		}
		return this.typeEntity.getName();
	}

	public void setTypeName(String typeName) {
		put("typeName", typeName);
	}

	public String getName() {
		return (String) ((Map) this.get("attributes")).get("name");
	}

	public void setName(String name) {
		getAttributes().put("name", name);
	}

	public Integer getGuid() {
		return this.guid;
	}

	public String getId() {
		return id;
	}

	public static String getObjectIdentity(ProfiledObject cell) {
		return getObjectIdentity(cell.getObjectDefinition());
	}

	public static String getObjectIdentity(ObjectDefinition objectCellDefinition) {
		return new ObjectIdentifier(objectCellDefinition).toString();
	}

	/**
	 * Hash and equality use only the id, so two entities with the same source identity but
	 * different guids are equal.
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	public boolean isNoNLeaf() {
		return isNoNLeaf;
	}

	public void addNonLeafAttributes(AtlasEntity closestLeaf, AtlasTypeDef typeDef) {
		addNonLeafAttributes(closestLeaf, typeDef, true);
	}

	/**
	 * Marks closestLeaf, not this entity, with isLeafNode "false", and only when closestLeaf is a
	 * non-leaf.
	 */
	public void addNonLeafAttributes(AtlasEntity closestLeaf, AtlasTypeDef typeDef, boolean traverseUp) {
		if (closestLeaf == null || !closestLeaf.isNoNLeaf()) {
			return;
		}

		Map attributes = (Map) closestLeaf.get("attributes");
		attributes.put("isLeafNode", "false");
	}

	/**
	 * Writes into the given map rather than into this entity's attributes.
	 */
	public void addLeafAttributes(Map attributes) {
		if (!this.isLeaf()) {
			return;
		}
		attributes.put("isLeafNode", "true");
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (obj instanceof AtlasEntity) {
			return ((AtlasEntity) obj).getId().equals(this.getId());
		}

		return obj.equals(this);
	}

	public ArrayList<AtlasEntity> getParents() {
		return parents;
	}

	public boolean isExternal() {
		return typeEntity != null && typeEntity.isExternal();
	}

	public void setExternalStoreConnectionModel(MIRStoreModel storeConnectionModel) {
		this.storeConnectionModel = storeConnectionModel;
	}

	public MIRStoreModel getExternalStoreConnectionModel() {
		return storeConnectionModel;
	}

	/**
	 * Returns this entity if it has a store model, else the first parent that has one, searching
	 * from the root downward.
	 */
	public AtlasEntity getClosestExternalStoreConnectionModelEntity() {

		if (isStoreConnectionModel()) {
			return this;
		}

		for (AtlasEntity parent : this.parents) {
			if (parent.isStoreConnectionModel()) {
				return parent;
			}
		}
		return null;
	}

	public boolean isStoreConnectionModel() {
		return storeConnectionModel != null;
	}

	public void setIsLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	public void setIsNoNLeaf(boolean isNoNLeaf) {
		this.isNoNLeaf = isNoNLeaf;
	}

	public void addParentEntity(AtlasEntity parent) {
		this.parents.add(parent);
	}

	public Integer getExternalOrder() {
		return externalOrder;
	}

	public String getTypeName() {
		return (String) get("typeName");
	}

	public String getQualifiedNameDelimiter() {
		return getQualifiedNameDelimiter(true);
	}

	public String getQualifiedNameDelimiter(boolean isPartOfName) {
		String delimiter = "";
		String alias = getTypeName();
		if (alias == null) {
			return "";
		}

		String[] aliasTokens = alias.split("_");

		String[] parentAliasTokens = null;
		int lastIndex = getParents().size();

		if (lastIndex != 0) {
			AtlasEntity parentEntity = this.getParents().get(lastIndex - 1);
			parentAliasTokens = parentEntity.getTypeName().split("_");
		}

		// True only when the immediate parent has exactly the same type; then no tokens are
		// collected and the delimiter stays empty. With no parents this is false.
		boolean skipPathWithoutSeperator = Arrays.equals(parentAliasTokens, aliasTokens);

		if (skipPathWithoutSeperator == false) {

			String qualifiedName = getQualifiedName();
			int skipTokens = 0;

			if (qualifiedName != null) {
				skipTokens = qualifiedName.split("://")[0].split("_").length;
			}

			boolean first = true;
			for (int i = 0; i < aliasTokens.length; i++) {

				if (i < skipTokens) {
					continue;
				}

				if (isPartOfName && parentAliasTokens != null && i < parentAliasTokens.length) {

					if (aliasTokens[i].equals(parentAliasTokens[i])) {
						continue;
					}
				}
				String token = aliasTokens[i];

				if (first == false) {
					token = NameUtils.capitalizeFirstChar(aliasTokens[i]);
				}
				delimiter = delimiter.concat(token);

				first = false;
			}
		}

		// These checks run after token collection and override its result.
		if (alias.equals(TypesManager.PARAMETER)) {
			return "parameters/";
		}

		if (alias.equals(TypesManager.STORED_PROCEDURE_RESULT_SET)) {
			return "resultSets/";
		}

		// A tableau_project directly under another tableau_project yields the empty delimiter,
		// with no slash added.
		if (skipPathWithoutSeperator && alias.equals("tableau_project")) {
			return delimiter;
		}
		return NameUtils.endWithSlash(NameUtils.getPluralForm(delimiter));

	}

	public boolean isUnsupportedExternalEntity() {
		return this.isUnsuportedExternalEntity;
	}

	public void setIsUnsuportedExternalEntity(boolean isExternal) {
		isUnsuportedExternalEntity = isExternal;
	}

}
