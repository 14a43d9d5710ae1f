/*
 * Builds namespace-aware DOM parsers, parses XML text, serializes nodes and finds, reads and adds
 * child elements. Name lookups go through isElementNode, so the getFirstElement and
 * getChildElements forms without a namespace pass null and match elements of any namespace.
 * getFirstElement with a name takes the head of getChildElements. Serialization uses a new JAXP
 * transformer on each call and turns a transformer failure into an IllegalStateException.
 * escapeXml and containsUnprintableXmlCharacters work on plain strings rather than DOM nodes.
 */
package MITI.util;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** DOM helpers. A null namespace matches elements of any namespace (by local or plain name). */
public class XmlUtil
{
	public static DocumentBuilderFactory getDocumentBuilderFactory()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness gives parsed elements the local name and namespace URI that
		// isElementNode compares.
		factory.setNamespaceAware(true);
		try
		{
			// With these features off, the parser does not load entity content from outside the
			// text. A factory that does not know the features throws, and is then returned with
			// its defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			// parser without these features
		}
		return factory;
	}

	public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException
	{
		return getDocumentBuilderFactory().newDocumentBuilder();
	}

	/** The root element of the XML text, or null when it does not parse. */
	public static Element parseString(String xml)
	{
		try
		{
			// Any failure ends in null, including a null text (the StringReader throws), so
			// callers cannot tell bad XML from no XML.
			return getDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static String getString(Node node)
	{
		StringWriter out = new StringWriter();
		try
		{
			// Unlike printXml, the default output settings are kept, which include the XML
			// declaration.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(out));
		}
		catch (TransformerException e)
		{
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	public static void printXml(Node node, StringBuffer out)
	{
		printXml(node, out, "", false);
	}

	/** Appends the node's XML (without declaration), indented by indent per level when asked. */
	public static void printXml(Node node, StringBuffer out, String indent, boolean pretty)
	{
		StringWriter w = new StringWriter();
		try
		{
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.INDENT, pretty ? "yes" : "no");
			t.transform(new DOMSource(node), new StreamResult(w));
		}
		catch (TransformerException e)
		{
			throw new IllegalStateException(e);
		}
		// The result is appended in one step after the transform, so a failed transform leaves out
		// unchanged.
		out.append(w);
	}

	public static boolean isElementNode(Node node, String namespace, String name)
	{
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
		{
			return false;
		}
		// Elements created without a namespace have no local name, so the node name stands in.
		// Both names are tried, so either "item" or "ns:item" finds a parsed <ns:item>.
		String local = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		return (name.equals(local) || name.equals(node.getNodeName()))
			&& (namespace == null || namespace.equals(node.getNamespaceURI()));
	}

	public static Element getFirstElement(Node parent)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				return (Element) n;
			}
		}
		return null;
	}

	public static Element getFirstElement(Node parent, String name)
	{
		return getFirstElement(parent, null, name);
	}

	public static Element getFirstElement(Node parent, String namespace, String name)
	{
		List<Element> list = getChildElements(parent, namespace, name);
		// The whole matching list is built before its first element is taken.
		return list.isEmpty() ? null : list.get(0);
	}

	/** All child elements (none for no parent). */
	public static List<Element> getChildElements(Node parent)
	{
		List<Element> list = new ArrayList<>();
		// A null parent gives an empty list instead of failing.
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				list.add((Element) n);
			}
		}
		return list;
	}

	public static List<Element> getChildElements(Node parent, String name)
	{
		return getChildElements(parent, null, name);
	}

	public static List<Element> getChildElements(Node parent, String namespace, String name)
	{
		List<Element> list = new ArrayList<>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (isElementNode(n, namespace, name))
			{
				list.add((Element) n);
			}
		}
		return list;
	}

	/** The element's text, or null for no element. */
	public static String getElementValue(Node element)
	{
		return element == null ? null : element.getTextContent();
	}

	public static String getNonNullElementValue(Node element)
	{
		String value = getElementValue(element);
		return value == null ? "" : value;
	}

	public static void setElementValue(Element element, String value)
	{
		element.setTextContent(value);
	}

	public static Element appendNewElement(Node parent, String name)
	{
		return appendNewElement(parent, null, name);
	}

	/** Adds a child element (namespaced when namespace is not null) to an element or document. */
	public static Element appendNewElement(Node parent, String namespace, String name)
	{
		// A Document has no owner document, so it serves as its own element factory.
		Document doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		// createElement gives an element without namespace or local name. createElementNS also
		// splits a prefixed name such as "x:a" into prefix and local name.
		Element element = namespace == null ? doc.createElement(name) : doc.createElementNS(namespace, name);
		parent.appendChild(element);
		return element;
	}

	/** Declares the namespace as the element's default namespace. */
	public static void addNamespaceAttribute(Element element, String namespace)
	{
		// DOM and serializers treat an attribute as a namespace declaration only when it is in the
		// xmlns namespace. The unprefixed name "xmlns" makes it the default namespace.
		element.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", namespace);
	}

	public static String escapeXml(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		// Each character is replaced at most once, so entities already in the text are escaped
		// again, for example "&lt;" becomes "&amp;lt;".
		for (char c : text.toCharArray())
		{
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Whether the text holds a character XML 1.0 cannot carry. */
	public static boolean containsUnprintableXmlCharacters(String text)
	{
		// && binds tighter than ||, so the three exceptions apply only to the control characters
		// below 0x20. The check runs on UTF-16 units, so the halves of a surrogate pair are not
		// flagged.
		return text != null && text.chars().anyMatch(c -> c < 0x20 && c != '\t' && c != '\n' && c != '\r' || c == 0xFFFE || c == 0xFFFF);
	}
}
