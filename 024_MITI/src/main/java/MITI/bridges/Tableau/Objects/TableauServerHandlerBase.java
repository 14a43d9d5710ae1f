package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers of Tableau XML (workbooks, data sources, server responses): it keeps the
 * document as a tree of elements and, at its end, hands the root to build, which makes the results.
 */
public abstract class TableauServerHandlerBase<T> extends DefaultHandler {

	/** An element of the document: its name, attributes, text and child elements. */
	public static class Element {
		public final String name;
		public final Map<String, String> attributes = new LinkedHashMap<>();
		public final List<Element> children = new ArrayList<>();
		final StringBuilder text = new StringBuilder();

		Element(String name) {
			this.name = name;
		}

		public String attr(String attribute) {
			return attributes.get(attribute);
		}

		public String text() {
			// Only this element's own text, trimmed; text inside children goes to those children.
			return text.toString().trim();
		}

		/** The first child of that name, null when there is none. */
		public Element child(String childName) {
			for (Element e : children)
				if (e.name.equals(childName))
					return e;
			return null;
		}

		public List<Element> children(String childName) {
			List<Element> result = new ArrayList<>();
			for (Element e : children)
				if (e.name.equals(childName))
					result.add(e);
			return result;
		}

		/** The children at the end of a path of child names, e.g. "datasources/datasource". */
		public List<Element> path(String path) {
			// Each step gathers the matching children of every element reached so far.
			// "users/user" gives every user under every users child, and any step that matches
			// nothing leaves the result empty.
			List<Element> result = Collections.singletonList(this);
			for (String step : path.split("/")) {
				List<Element> next = new ArrayList<>();
				for (Element e : result)
					next.addAll(e.children(step));
				result = next;
			}
			return result;
		}

		/** Every element of that name under this one, at any depth, in document order. */
		public List<Element> descendants(String descendantName) {
			// Depth-first in document order; this element itself is never included.
			List<Element> result = new ArrayList<>();
			for (Element e : children) {
				if (e.name.equals(descendantName))
					result.add(e);
				result.addAll(e.descendants(descendantName));
			}
			return result;
		}
	}

	/**
	 * The open elements, root first. The whole document stays in memory until the root closes.
	 */
	private final List<Element> stack = new ArrayList<>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Elements are named by qName, so child, path and descendants must use the name as written
		// in the document, prefix included.
		Element e = new Element(qName);
		for (int i = 0; i < attributes.getLength(); i++)
			e.attributes.put(attributes.getQName(i), attributes.getValue(i));
		// The top of the stack is the parent of the new element.
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).children.add(e);
		stack.add(e);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		Element e = stack.remove(stack.size() - 1);
		// build runs once, when the root closes; results stay empty until then.
		if (stack.isEmpty())
			build(e);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text is appended because SAX may deliver one text in several calls. Characters outside
		// any element are dropped.
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).text.append(ch, start, length);
	}

	/** Makes the results of the document from its root element. */
	protected abstract void build(Element root) throws SAXException;

	public abstract T getResults();
}
