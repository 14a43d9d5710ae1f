package MITI.sdk.profiles;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRReportItem;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A kind of object of a profile: the objects of an element type (and its subtypes) that meet the
 * entity's condition. Read from {@code <Entity name="" type="" [icon=""] [condition=""] [root="true"]
 * [contentProfile=""]>} holding {@code <Property>}, {@code <Link>} and {@code <Group>} elements.
 */
public class MIRProfileEntity
{
	protected final MIRProfile profile;
	protected final int id;
	protected final String name;
	protected final short elementType;
	protected final String icon;
	protected final MIRProfileCondition condition;
	protected final boolean root;
	protected final Integer contentProfile;
	protected final MIRProfileProperty[] properties;
	protected final MIRProfileLink[] links;
	protected final MIRProfileGroup[] groups;

	/**
	 * The id is the entity's 1-based position in its profile.
	 */
	MIRProfileEntity(MIRProfile profile, Element e, int id)
	{
		this.profile = profile;
		this.id = id;
		name = e.getAttribute("name");
		// An unknown type throws, failing the load of every profile.
		elementType = typeOf(e.getAttribute("type"));
		icon = e.getAttribute("icon");
		// Without a condition, every object of the element type matches.
		condition = e.hasAttribute("condition") ? new MIRProfileCondition(e.getAttribute("condition")) : null;
		// Only "true" (in any case) marks the entity root; an absent attribute leaves it false.
		root = Boolean.parseBoolean(e.getAttribute("root"));
		// Must be an integer when present; otherwise the load fails.
		contentProfile = e.hasAttribute("contentProfile") ? Integer.valueOf(e.getAttribute("contentProfile")) : null;
		List<MIRProfileProperty> p = new ArrayList<>();
		for (Element c : children(e, "Property"))
			p.add(new MIRProfileProperty(c));
		properties = p.toArray(new MIRProfileProperty[0]);
		// These are only the Link elements directly under the entity; the links inside each Group
		// are read by that group.
		links = MIRProfileLink.read(this, null, e);
		List<MIRProfileGroup> g = new ArrayList<>();
		for (Element c : children(e, "Group"))
			g.add(new MIRProfileGroup(this, c));
		groups = g.toArray(new MIRProfileGroup[0]);
	}

	/** The element type of a number, or of a class name of MITI.sdk without its MIR prefix (e.g. "Classifier"). */
	private static short typeOf(String type)
	{
		// Digits are parsed as they stand; a number above 32767 throws.
		if (type.matches("\\d+"))
			return Short.parseShort(type);
		// Names are looked up among codes 1 to 999, and the first match wins. A type coded 1000 or
		// above can be named only by its number.
		for (short n = 1; n < 1000; n++)
			if (MIRElementType.toString(n).equals(type))
				return n;
		throw new IllegalArgumentException("Unknown element type " + type);
	}

	/**
	 * Called by the profile once all its entities exist; resolves both the direct links and the
	 * links of each group.
	 */
	void resolve()
	{
		for (MIRProfileLink l : links)
			l.resolve();
		for (MIRProfileGroup g : groups)
			for (MIRProfileLink l : g.getProfileLinks())
				l.resolve();
	}

	/**
	 * Direct children only. Text, comments and nested descendants are skipped.
	 */
	static List<Element> children(Element e, String tag)
	{
		List<Element> l = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(tag))
				l.add((Element) n);
		return l;
	}

	public MIRProfile getProfile()
	{
		return profile;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public short getElementType()
	{
		return elementType;
	}

	public String getIcon()
	{
		return icon;
	}

	public MIRProfileCondition getCondition()
	{
		return condition;
	}

	/**
	 * Asks the profile rather than reading the root flag: with none marked, the first entity is
	 * root; with several marked, only the first marked one is.
	 */
	public boolean isRoot()
	{
		return this == profile.getRootProfileEntity();
	}

	/** The profile of the model a content of this entity holds, when its model does not name one. */
	public Integer getContentProfile()
	{
		return contentProfile;
	}

	public MIRProfileProperty[] getProfileAttributes()
	{
		return properties;
	}

	public MIRProfileLink[] getProfileLinks()
	{
		return links;
	}

	public MIRProfileGroup[] getProfileGroups()
	{
		return groups;
	}

	public boolean isClassifier()
	{
		return is(MIRClassifier.class);
	}

	public boolean isFeature()
	{
		return is(MIRFeature.class);
	}

	public boolean isDataPackage()
	{
		return is(MIRDataPackage.class);
	}

	public boolean isReportItem()
	{
		return is(MIRReportItem.class);
	}

	private boolean is(Class<?> c)
	{
		// Subtypes count. An element type with no Java class gives false.
		Class<?> t = MIRElementType.getJavaClass(elementType);
		return t != null && c.isAssignableFrom(t);
	}

	/** Whether the object is shown as this entity: it is of the entity's element type and meets its condition. */
	public boolean matches(Object object)
	{
		// isInstance also accepts objects of subtypes of the element type's class.
		Class<?> t = MIRElementType.getJavaClass(elementType);
		return t != null && t.isInstance(object) && (condition == null || condition.matches(object));
	}

	@Override
	public String toString()
	{
		return profile.getName() + ":" + name;
	}
}
