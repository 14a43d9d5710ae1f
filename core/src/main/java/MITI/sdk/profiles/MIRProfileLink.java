package MITI.sdk.profiles;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A link from an entity to the entities of the objects its path reaches (see MIRPath): the owner
 * contains them (type 1) or refers to them (type 0). Read from
 * {@code <Link role="" path="" children="Entity,Entity" [type="0"]/>}.
 */
public class MIRProfileLink
{
	/**
	 * Any type other than 0 is treated as containment; see isChildLinkType.
	 */
	public static final byte REFERENCE = 0, AGGREGATION = 1;

	protected final MIRProfileEntity owner;
	protected final MIRProfileGroup ownerGroup;
	protected final String roleName;
	protected final String path;
	protected final byte type;
	protected final String childNames;
	/**
	 * Null until the owner entity's resolve runs.
	 */
	protected MIRProfileEntity[] children;

	MIRProfileLink(MIRProfileEntity owner, MIRProfileGroup ownerGroup, Element e)
	{
		this.owner = owner;
		this.ownerGroup = ownerGroup;
		roleName = e.getAttribute("role");
		path = e.getAttribute("path");
		// A link with no type attribute contains its children.
		type = e.hasAttribute("type") ? Byte.parseByte(e.getAttribute("type")) : AGGREGATION;
		childNames = e.getAttribute("children");
	}

	static MIRProfileLink[] read(MIRProfileEntity owner, MIRProfileGroup group, Element e)
	{
		List<MIRProfileLink> l = new ArrayList<>();
		for (Element c : MIRProfileEntity.children(e, "Link"))
			l.add(new MIRProfileLink(owner, group, c));
		return l.toArray(new MIRProfileLink[0]);
	}

	void resolve()
	{
		List<MIRProfileEntity> l = new ArrayList<>();
		// Whitespace around commas is ignored. Names that no entity of the profile has are dropped
		// without notice, and repeated names are kept.
		for (String n : childNames.split("\\s*,\\s*"))
			if (owner.getProfile().getProfileEntity(n) != null)
				l.add(owner.getProfile().getProfileEntity(n));
		children = l.toArray(new MIRProfileEntity[0]);
	}

	public MIRProfileEntity getOwner()
	{
		return owner;
	}

	public MIRProfileGroup getOwnerGroup()
	{
		return ownerGroup;
	}

	public String getGroupName()
	{
		return ownerGroup == null ? null : ownerGroup.getName();
	}

	public String getRoleName()
	{
		return roleName;
	}

	public String getPath()
	{
		return path;
	}

	public byte getType()
	{
		return type;
	}

	/**
	 * Every non-zero type counts as containment, not just 1.
	 */
	public boolean isChildLinkType()
	{
		return type != REFERENCE;
	}

	public MIRProfileEntity[] getChildren()
	{
		return children;
	}

	/** The child entity an object reached by the path is shown as; null when none matches it. */
	public MIRProfileEntity getChild(Object object)
	{
		// The first listed child entity that matches wins, so the order of the children attribute
		// decides between overlapping entities.
		for (MIRProfileEntity c : children)
			if (c.matches(object))
				return c;
		return null;
	}
}
