/*
 * Gives a node's XML parameter elements and the JSON properties inside their value the same
 * interface. The outer class reads attributes, the value and elementValue descendants from the
 * DOM. getSubElement parses the value as JSON and hands off to JsonParameter, which walks object
 * members by slash path. A parse failure or a missing member yields null rather than an exception,
 * so callers test for null.
 */
package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * An elementParameter of a node (name, value, elementValue children), or another element of it such
 * as nodeData; a parameter whose value is JSON (the PROPERTIES of the newer components) gives its
 * properties by path through getSubElement.
 */
public class ElementParameterTypeWrapper extends XmlWrapper implements INodeParameter
{
	public ElementParameterTypeWrapper(Element element)
	{
		super(element);
	}

	@Override
	public String getAttribute(String name)
	{
		// Unlike attr, which gives "" for a missing attribute, this returns null, as
		// INodeParameter asks.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	@Override
	public String getValue()
	{
		return attr("value");
	}

	@Override
	public List<INodeParameter> getValues()
	{
		return getSubElementsByTagName("elementValue");
	}

	@Override
	public boolean asBool()
	{
		// A missing value attribute gives "", which parses as false; only "true" in any letter
		// case, after trimming, gives true.
		return Boolean.parseBoolean(getValue().trim());
	}

	@Override
	public INodeParameter getSubElement(String path)
	{
		try
		{
			// Any runtime failure while parsing or walking is caught below and reported as no sub
			// element.
			return JsonParameter.at(JsonParser.parseString(getValue()), path);
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	@Override
	public List<INodeParameter> getSubElementsByTagName(String tag)
	{
		List<INodeParameter> list = new ArrayList<INodeParameter>();
		// getElementsByTagName finds descendants at any depth, not only direct children, and
		// matches the full tag name as written.
		for (int i = 0; i < element.getElementsByTagName(tag).getLength(); i++)
			list.add(new ElementParameterTypeWrapper((Element) element.getElementsByTagName(tag).item(i)));
		return list;
	}

	/** A property of JSON properties: an object's members are its sub elements by name. */
	static class JsonParameter implements INodeParameter
	{
		private final JsonElement json;

		JsonParameter(JsonElement json)
		{
			this.json = json;
		}

		static INodeParameter at(JsonElement json, String path)
		{
			// Empty steps are skipped, so "/a/b", "a/b" and "a//b" all reach member b of member a,
			// and an empty path returns the root itself; for example "/TABLE/name" on
			// {"TABLE":{"name":"x"}} gives a parameter whose value is x.
			for (String step : path.split("/"))
				if (!step.isEmpty())
				{
					// Stepping through anything but an object (an array, a primitive or an already
					// missing member) ends the walk with null.
					if (json == null || !json.isJsonObject())
						return null;
					json = ((JsonObject) json).get(step);
				}
			// A JSON null counts as absent.
			return json == null || json.isJsonNull() ? null : new JsonParameter(json);
		}

		@Override
		public String getAttribute(String name)
		{
			// The attributes of a JSON property are its members, read by the same path walk.
			INodeParameter p = at(json, name);
			return p == null ? null : p.getValue();
		}

		@Override
		public String getValue()
		{
			// Strings come back without quotes; objects and arrays come back as their JSON text.
			return json.isJsonPrimitive() ? json.getAsString() : json.toString();
		}

		@Override
		public List<INodeParameter> getValues()
		{
			List<INodeParameter> list = new ArrayList<INodeParameter>();
			// Only an array has values; for an object or a primitive the list stays empty.
			if (json.isJsonArray())
				json.getAsJsonArray().forEach(e -> list.add(new JsonParameter(e)));
			return list;
		}

		@Override
		public boolean asBool()
		{
			return Boolean.parseBoolean(getValue().trim());
		}

		@Override
		public INodeParameter getSubElement(String path)
		{
			return at(json, path);
		}

		@Override
		public List<INodeParameter> getSubElementsByTagName(String tag)
		{
			List<INodeParameter> list = new ArrayList<INodeParameter>();
			// A JSON object holds each key once, so this list has at most one element.
			if (json.isJsonObject())
				for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet())
					if (e.getKey().equals(tag))
						list.add(new JsonParameter(e.getValue()));
			return list;
		}
	}
}
