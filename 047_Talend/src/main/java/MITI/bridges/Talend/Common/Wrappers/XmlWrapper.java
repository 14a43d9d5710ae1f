package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Base of the wrappers of the elements of a Talend item file (XMI): attributes and child elements by tag. */
public class XmlWrapper
{
	protected final Element element;

	public XmlWrapper(Element element)
	{
		this.element = element;
	}

	public Element getElement()
	{
		return element;
	}

	/** The attribute's value, "" when the element has none. */
	public String attr(String name)
	{
		// DOM getAttribute returns "" for a missing attribute, so callers can compare without null
		// checks.
		return element.getAttribute(name);
	}

	public String getName()
	{
		return attr("name");
	}

	/** The child elements with that tag (the local name, any prefix), all of them for null. */
	public static List<Element> children(Element parent, String tag)
	{
		List<Element> list = new ArrayList<Element>();
		// Only direct children are visited, in document order. Text and comment nodes are skipped.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (tag == null || localName((Element) n).equals(tag)))
				list.add((Element) n);
		return list;
	}

	public List<Element> children(String tag)
	{
		return children(element, tag);
	}

	public static String localName(Element e)
	{
		// With no prefix, indexOf gives -1 and substring(0) keeps the whole name. "xmi:node" gives
		// "node".
		return e.getTagName().substring(e.getTagName().indexOf(':') + 1);
	}
}
