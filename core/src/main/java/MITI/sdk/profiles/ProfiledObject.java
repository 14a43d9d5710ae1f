package MITI.sdk.profiles;

import MITI.sdk.MIRObject;
import MITI.server.services.common.mir.ProfiledObjectDefinition;

/**
 * An object as the profiler shows it: a model object seen as an entity of a profile, or a group of
 * the profile under its owner object (then the object is the owner's and the definition names the group).
 */
public class ProfiledObject
{
	/**
	 * Carries the model id and object id. A group carries its owner's object id together with its
	 * group name.
	 */
	protected final ProfiledObjectDefinition definition;
	protected final MIRObject object;
	protected final MIRProfileEntity entity;
	protected final MIRProfileGroup group;
	/**
	 * Null only for the top object. A sub-model's root has the content as its parent.
	 */
	protected final ProfiledObject parent;

	public ProfiledObject(ProfiledObjectDefinition definition, MIRObject object, MIRProfileEntity entity, MIRProfileGroup group,
		ProfiledObject parent)
	{
		this.definition = definition;
		this.object = object;
		this.entity = entity;
		this.group = group;
		this.parent = parent;
	}

	public ProfiledObjectDefinition getObjectDefinition()
	{
		return definition;
	}

	/** The name the object is shown with. */
	public String getEntityName()
	{
		// For a group, the group name; for an object, its name, or "" when it has none.
		return definition.getObjectName();
	}

	public MIRObject getObject()
	{
		return object;
	}

	/** The entity of the object; for a group, the entity of its owner. */
	public MIRProfileEntity getProfileEntity()
	{
		return entity;
	}

	/** The group this object is, or null. */
	public MIRProfileGroup getProfileGroup()
	{
		return group;
	}

	public ProfiledObject getParent()
	{
		return parent;
	}

	@Override
	public String toString()
	{
		return definition.serialize() + " " + definition.getObjectName();
	}
}
