/*
 * Instances are immutable and text round-trips through serialize and deserialize, while ordering,
 * equality and hashing all rest on the same three fields, so sorted and hashed collections agree.
 */
package MITI.server.services.common.mir;

import java.util.Comparator;
import java.util.Objects;

/**
 * Identifies one object of a model set: the model id, the object id in that model and, for a group
 * the profiler adds under an object, the group name. Serialized as "modelId.objectId[.groupName]".
 */
public class ObjectIdentifier implements Comparable<ObjectIdentifier>
{
	protected final int modelId;
	protected final int objectId;
	protected final String groupName;

	public ObjectIdentifier(int modelId, int objectId, String groupName)
	{
		this.modelId = modelId;
		this.objectId = objectId;
		this.groupName = groupName;
	}

	public ObjectIdentifier(ObjectIdentifier other)
	{
		this(other.modelId, other.objectId, other.groupName);
	}

	public int getModelId()
	{
		return modelId;
	}

	public int getObjectId()
	{
		return objectId;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public String serialize()
	{
		return modelId + "." + objectId + (groupName == null ? "" : "." + groupName);
	}

	public static ObjectIdentifier deserialize(String text)
	{
		// The limit of 3 keeps later dots inside the group name: "4.17.a.b" gives model 4, object
		// 17, group "a.b"; text without a dot throws ArrayIndexOutOfBoundsException, and a
		// non-number part throws NumberFormatException.
		String[] p = text.split("\\.", 3);
		return new ObjectIdentifier(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p.length > 2 ? p[2] : null);
	}

	@Override
	public int compareTo(ObjectIdentifier o)
	{
		// Model id first, then object id, then group name with null first: (1,5,null) < (1,5,"x")
		// < (1,6,null).
		int c = modelId != o.modelId ? Integer.compare(modelId, o.modelId) : Integer.compare(objectId, o.objectId);
		return c != 0 ? c : Objects.compare(groupName, o.groupName, Comparator.nullsFirst(Comparator.<String> naturalOrder()));
	}

	@Override
	public boolean equals(Object o)
	{
		// Subclasses compare equal when their three identifier fields match, whatever else they
		// hold.
		return o instanceof ObjectIdentifier && compareTo((ObjectIdentifier) o) == 0;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(modelId, objectId, groupName);
	}

	@Override
	public String toString()
	{
		return serialize();
	}
}
