package MITI.sdk.profiles;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A profile: the entities (kinds of objects) a tool shows of a model, with their properties, the
 * links from each to the entities it contains or refers to, and the groups those links are shown in.
 * Read from a {@code <Profile id="" name="">} element holding {@code <Entity>} elements.
 */
public class MIRProfile
{
	protected final int profileId;
	protected final String name;
	protected final List<MIRProfileEntity> entities = new ArrayList<>();

	public MIRProfile(Element e)
	{
		// The id must be an integer: a missing or non-numeric id throws and fails the whole load.
		profileId = Integer.parseInt(e.getAttribute("id"));
		name = e.getAttribute("name");
		// Entity ids start at 1 and follow document order.
		for (Element c : MIRProfileEntity.children(e, "Entity"))
			entities.add(new MIRProfileEntity(this, c, entities.size() + 1));
		// Links name their child entities, so they are resolved only once every entity is read; a
		// link may name an entity declared after it.
		for (MIRProfileEntity entity : entities)
			entity.resolve();
	}

	public int getProfileId()
	{
		return profileId;
	}

	public String getName()
	{
		return name;
	}

	public List<MIRProfileEntity> getProfileEntities()
	{
		return entities;
	}

	/** The entity of the profile's top object: the one marked root, else the first. */
	public MIRProfileEntity getRootProfileEntity()
	{
		// With several entities marked root, the first one counts.
		for (MIRProfileEntity e : entities)
			if (e.root)
				return e;
		return entities.isEmpty() ? null : entities.get(0);
	}

	public MIRProfileEntity getProfileEntity(String entityName)
	{
		// With duplicate names, the first entity is returned.
		for (MIRProfileEntity e : entities)
			if (e.getName().equals(entityName))
				return e;
		return null;
	}

	@Override
	public String toString()
	{
		return name + " (" + profileId + ")";
	}
}
