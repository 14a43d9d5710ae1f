/*
 * Adds a fixed element type and name to the inherited identifier; both are final and set once by
 * the constructor.
 */
package MITI.server.services.common.mir;

import MITI.sdk.MIR_Object;

/** An object identifier with the object's element type and name. */
public class ObjectDefinition extends ObjectIdentifier
{
	protected final short objectType;
	protected final String objectName;

	public ObjectDefinition(int modelId, int objectId, String groupName, short objectType, String objectName)
	{
		super(modelId, objectId, groupName);
		this.objectType = objectType;
		this.objectName = objectName;
	}

	public short getObjectType()
	{
		return objectType;
	}

	public String getObjectName()
	{
		return objectName;
	}

	/**
	 * Uses only the stored type code through MIR_Object's static check, so no MIRObject is needed;
	 * equality and ordering come from ObjectIdentifier and ignore type and name.
	 */
	public boolean isInstanceOf(short type)
	{
		return MIR_Object.isInstanceOf(objectType, type);
	}
}
