package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/** The contexts of a job or of a repository context item: its named parameter sets, one of them the default. */
public class ContextTypeWrapper
{
	/** One context (e.g. Default, Prod): its parameters. */
	public static class NamedParameterSet extends XmlWrapper
	{
		public NamedParameterSet(Element element)
		{
			super(element);
		}

		public List<ContextParameterTypeWrapper> getParameters()
		{
			List<ContextParameterTypeWrapper> list = new ArrayList<ContextParameterTypeWrapper>();
			for (Element e : children("contextParameter"))
				list.add(new ContextParameterTypeWrapper(e));
			return list;
		}

		public ContextParameterTypeWrapper getParameter(String name)
		{
			// The first parameter of that name wins, null when there is none. The list is rebuilt
			// on each call.
			return getParameters().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
		}
	}

	private final String name;
	private final String defaultName;
	/**
	 * The LinkedHashMap keeps the contexts in document order, which makes the first one the
	 * fallback default. A repeated name keeps its first position but holds the last element.
	 */
	private final Map<String, NamedParameterSet> sets = new LinkedHashMap<String, NamedParameterSet>();

	public ContextTypeWrapper(String name, List<Element> contexts, String defaultName)
	{
		this.name = name;
		this.defaultName = defaultName;
		for (Element e : contexts)
			sets.put(e.getAttribute("name"), new NamedParameterSet(e));
	}

	public String getName()
	{
		return name;
	}

	public Map<String, NamedParameterSet> getNamedParameterSets()
	{
		return sets;
	}

	public NamedParameterSet getNamedParameterSet(String setName)
	{
		return sets.get(setName);
	}

	/** The default set, else the first one; null when there is none. */
	public NamedParameterSet getDefaultNamedParameterSet()
	{
		NamedParameterSet set = sets.get(defaultName);
		// A LinkedHashMap accepts a null key, so a null defaultName falls back to the first set.
		return set != null || sets.isEmpty() ? set : sets.values().iterator().next();
	}
}
