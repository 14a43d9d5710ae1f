package MITI.sdk.profiles;

import org.w3c.dom.Element;

/** A group an entity shows some of its links in, as a folder. Read from {@code <Group name="">} holding {@code <Link>}. */
public class MIRProfileGroup
{
	protected final MIRProfileEntity owner;
	protected final String name;
	protected final MIRProfileLink[] links;

	/**
	 * Group links belong to the owner entity and record this group, so getGroupName names it.
	 */
	MIRProfileGroup(MIRProfileEntity owner, Element e)
	{
		this.owner = owner;
		name = e.getAttribute("name");
		// These links stay unresolved until the owner entity's resolve runs.
		links = MIRProfileLink.read(owner, this, e);
	}

	public MIRProfileEntity getOwner()
	{
		return owner;
	}

	public String getName()
	{
		return name;
	}

	public MIRProfileLink[] getProfileLinks()
	{
		return links;
	}
}
