package MITI.server.services.common.mir;

/** The definition of an object as the profiler shows it: its identifier, element type and name. */
public class ProfiledObjectDefinition extends ObjectDefinition
{
	/**
	 * Adds nothing to ObjectDefinition. Only the class tells these definitions apart.
	 */
	public ProfiledObjectDefinition(int modelId, int objectId, String groupName, short objectType, String objectName)
	{
		super(modelId, objectId, groupName, objectType, objectName);
	}
}
