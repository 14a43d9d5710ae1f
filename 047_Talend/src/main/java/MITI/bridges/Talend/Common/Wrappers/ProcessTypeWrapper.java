/*
 * Reads a job's process element. Nodes and connections are rebuilt from its direct children on
 * each call, and filters on connector, source and target find the connections between nodes.
 * Contexts come from its context children, with the defaultContext attribute naming the default
 * set. The name comes from the caller, not from an attribute.
 */
package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/** The process of a job item: its nodes, connections and contexts. */
public class ProcessTypeWrapper extends XmlWrapper
{
	private final String name;

	public ProcessTypeWrapper(Element element, String name)
	{
		super(element);
		this.name = name;
	}

	@Override
	public String getName()
	{
		// Overrides XmlWrapper.getName, which would read the name attribute instead.
		return name;
	}

	public List<INodeType> getNodes()
	{
		List<INodeType> list = new ArrayList<INodeType>();
		for (Element e : children("node"))
			list.add(new NodeTypeWrapper(e, this));
		return list;
	}

	public INodeType getNode(String id)
	{
		// A linear search over freshly built nodes: with duplicate ids the first in document order
		// wins, and an unknown id gives null.
		return getNodes().stream().filter(n -> n.getId().equals(id)).findFirst().orElse(null);
	}

	/** The connections of that connector, source and target node; null matches any. */
	public List<ConnectionTypeWrapper> getConnections(String connectorName, String sourceId, String targetId)
	{
		List<ConnectionTypeWrapper> list = new ArrayList<ConnectionTypeWrapper>();
		for (Element e : children("connection"))
		{
			ConnectionTypeWrapper c = new ConnectionTypeWrapper(e);
			// A connection without an attribute has "" there, so it passes that filter only when
			// the filter is null or "".
			if ((connectorName == null || c.getConnectorName().equals(connectorName)) && (sourceId == null || c.getSource().equals(sourceId))
				&& (targetId == null || c.getTarget().equals(targetId)))
				list.add(c);
		}
		return list;
	}

	/** The first such connection of that line style (-1 for any), null when there is none. */
	public ConnectionTypeWrapper getConnection(String connectorName, String sourceId, String targetId, int lineStyle)
	{
		for (ConnectionTypeWrapper c : getConnections(connectorName, sourceId, targetId))
			if (lineStyle < 0 || c.getLineStyle() == lineStyle)
				return c;
		return null;
	}

	public ContextTypeWrapper getContextType()
	{
		// A new ContextTypeWrapper is built on each call, so getContext and getDefaultContext each
		// rescan the context children.
		return new ContextTypeWrapper(name, children("context"), attr("defaultContext"));
	}

	public ContextTypeWrapper.NamedParameterSet getContext(String setName)
	{
		return getContextType().getNamedParameterSet(setName);
	}

	public ContextTypeWrapper.NamedParameterSet getDefaultContext()
	{
		return getContextType().getDefaultNamedParameterSet();
	}
}
