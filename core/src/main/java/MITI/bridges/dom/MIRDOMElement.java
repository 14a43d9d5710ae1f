package MITI.bridges.dom;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** An XML element read by MIRDOM: its tag, attributes and child elements. */
public class MIRDOMElement
{
	private final Element element;

	MIRDOMElement(Element element)
	{
		this.element = element;
	}

	public String getTagName()
	{
		return element.getTagName();
	}

	/** The attribute's value, or "" when the element has none of that name (callers test isEmpty). */
	public String getAttribute(String name)
	{
		return element.getAttribute(name);
	}

	public String getValue()
	{
		// This holds the text of all descendants, not only the element's own text.
		return element.getTextContent();
	}

	/** The child elements of that tag, in document order. */
	public List<MIRDOMElement> getElements(String tagName)
	{
		List<MIRDOMElement> list = new ArrayList<>();
		// Only direct children are taken. Tags are compared exactly, prefix and case included.
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(tagName))
				list.add(new MIRDOMElement((Element) n));
		return list;
	}

	public int getElementCount(String tagName)
	{
		// Builds the whole list on each call.
		return getElements(tagName).size();
	}

	public MIRDOMElement getFirstElement(String tagName)
	{
		List<MIRDOMElement> list = getElements(tagName);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The text of the first child element of that tag, or null. */
	public String getFirstElementValue(String tagName)
	{
		MIRDOMElement child = getFirstElement(tagName);
		// "" when the child exists but is empty.
		return child == null ? null : child.getValue();
	}
}
