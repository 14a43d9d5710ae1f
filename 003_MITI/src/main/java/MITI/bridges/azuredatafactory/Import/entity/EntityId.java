package MITI.bridges.azuredatafactory.Import.entity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Identity of a factory entity, parsed from a service id such as
 * /subscriptions/s/resourceGroups/rg/providers/Microsoft.DataFactory/factories/f/pipelines/p or from
 * a short item id resourceGroups/rg/factories/f/pipelines/p. The native id is the short form.
 */
public class EntityId {
	/**
	 * The match ignores case, and the subscription and provider segments are optional; group 4
	 * takes the rest, slashes included.
	 */
	private static final Pattern ID = Pattern.compile("(?i)^/?(?:subscriptions/[^/]+/)?resourceGroups/([^/]+)/(?:providers/[^/]+/)?factories/([^/]+)(?:/([^/]+)/(.+))?$");

	private String resourceGroupName;
	private String factoryName;
	private BasicEntity.EntityType type = BasicEntity.EntityType.FACTORIES;
	private String name;

	public EntityId(String id) {
		Matcher m = ID.matcher(id.trim());
		// Anything else throws; isValid makes the same check without throwing.
		if (!m.matches())
			throw new IllegalArgumentException("Invalid entity id " + id);
		resourceGroupName = m.group(1);
		factoryName = m.group(2);
		// Without a type segment the id names the factory itself.
		name = factoryName;
		if (m.group(3) != null) {
			// An unknown type segment is rejected just like a malformed id.
			type = BasicEntity.EntityType.get(m.group(3));
			if (type == null)
				throw new IllegalArgumentException("Invalid entity type in " + id);
			name = m.group(4);
		}
	}

	public EntityId(EntityId other) {
		resourceGroupName = other.resourceGroupName;
		factoryName = other.factoryName;
		type = other.type;
		name = other.name;
	}

	public static boolean isValid(String id) {
		Matcher m = ID.matcher(id.trim());
		return m.matches() && (m.group(3) == null || BasicEntity.EntityType.get(m.group(3)) != null);
	}

	public String getResourceGroupName() {
		return resourceGroupName;
	}

	public String getFactoryName() {
		return factoryName;
	}

	public BasicEntity.EntityType getEntityType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/** Retypes the id; a factory id is named after its factory. */
	public void setType(BasicEntity.EntityType type) {
		this.type = type;
		if (type == BasicEntity.EntityType.FACTORIES)
			name = factoryName;
	}

	/** The id of the entity of that type and name in the same factory. */
	public void setNameByType(String name, BasicEntity.EntityType type) {
		this.type = type;
		this.name = name;
	}

	public String getNativeId() {
		String id = String.format("resourceGroups/%s/factories/%s", resourceGroupName, factoryName);
		// The subscription and provider segments are dropped, so both input forms give the same
		// native id.
		return type == BasicEntity.EntityType.FACTORIES ? id : id + "/" + type.getTypeText() + "/" + name;
	}

	@Override
	public int hashCode() {
		// Lowercased so that hashing agrees with the case-insensitive equals.
		return getNativeId().toLowerCase().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EntityId && ((EntityId) obj).getNativeId().equalsIgnoreCase(getNativeId());
	}

	@Override
	public String toString() {
		return getNativeId();
	}
}
