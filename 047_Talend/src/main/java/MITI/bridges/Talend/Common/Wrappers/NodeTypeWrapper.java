/*
 * Answers questions about one node element of a job by reading its children on each call. It looks
 * up parameters by name, with a path into JSON values, and schemas filtered by connector and name.
 * Through the owning process, it finds the connections into and out of the node. Nothing is
 * cached, so every call rescans the DOM and returns new wrapper objects. Incoming data is found by
 * matching connection targets against getId, then resolving each connection's source node and
 * metaname to a schema.
 */
package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/** A node element of a job: elementParameter, metadata and nodeData children. */
public class NodeTypeWrapper extends XmlWrapper implements INodeType
{
	private final ProcessTypeWrapper process;

	public NodeTypeWrapper(Element element, ProcessTypeWrapper process)
	{
		super(element);
		this.process = process;
	}

	@Override
	public String getId()
	{
		INodeParameter p = getParameter("UNIQUE_NAME");
		// A node without a UNIQUE_NAME parameter is identified by its component name, so two such
		// nodes of the same component share an id.
		return p == null ? getComponentName() : p.getValue();
	}

	@Override
	public String getComponentName()
	{
		return attr("componentName");
	}

	@Override
	public boolean isEnabled()
	{
		INodeParameter p = getParameter("ACTIVATE");
		// A missing ACTIVATE parameter means enabled; otherwise the node is enabled only when the
		// value parses as true.
		return p == null || p.asBool();
	}

	@Override
	public ProcessTypeWrapper getProcess()
	{
		return process;
	}

	@Override
	public INodeParameter getParameter(String name)
	{
		// For example, "PROPERTIES/a/b" finds the elementParameter named PROPERTIES, then walks
		// "/a/b" through its JSON value; the leading slash of the sub path is skipped there as an
		// empty step.
		int slash = name.indexOf('/');
		String first = slash < 0 ? name : name.substring(0, slash);
		for (Element e : children("elementParameter"))
			if (e.getAttribute("name").equals(first))
			{
				ElementParameterTypeWrapper p = new ElementParameterTypeWrapper(e);
				// Only the first elementParameter with that name is used.
				return slash < 0 ? p : p.getSubElement(name.substring(slash));
			}
		return null;
	}

	@Override
	public boolean isParameterExists(String name)
	{
		return getParameter(name) != null;
	}

	@Override
	public List<INodeParameter> getElementsByTag(String tag)
	{
		List<INodeParameter> list = new ArrayList<INodeParameter>();
		for (Element e : children(tag))
			list.add(new ElementParameterTypeWrapper(e));
		return list;
	}

	List<IMetadata> getMetadata(String connector, String name)
	{
		List<IMetadata> list = new ArrayList<IMetadata>();
		// A null connector or name matches any; a metadata element without the attribute matches
		// only "", since getAttribute gives "".
		for (Element e : children("metadata"))
			if ((connector == null || e.getAttribute("connector").equals(connector)) && (name == null || e.getAttribute("name").equals(name)))
				list.add(new MetadataTypeWrapper(e, this));
		return list;
	}

	@Override
	public List<IMetadata> getOutputMetadataList(String connector)
	{
		return getMetadata(connector, null);
	}

	@Override
	public IMetadata getOutputMetadataType(String connector)
	{
		List<IMetadata> list = getMetadata(connector, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The schema of a connection's source that flows through it, null for a connection that carries no data (a trigger). */
	static IMetadata flowingMetadata(ProcessTypeWrapper process, ConnectionTypeWrapper c)
	{
		// getNode builds NodeTypeWrapper instances, so the cast holds; an unknown source id gives
		// an empty list and so null.
		NodeTypeWrapper source = (NodeTypeWrapper) process.getNode(c.getSource());
		List<IMetadata> list = source == null ? List.of() : source.getMetadata(null, c.getMetaname());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<ConnectionTypeWrapper> getInputDataConnections()
	{
		List<ConnectionTypeWrapper> list = new ArrayList<ConnectionTypeWrapper>();
		// Connections whose source has no schema of that metaname, such as triggers, are left out;
		// getInputMetadataList applies the same filter to the same connections, so the two lists
		// line up index by index.
		for (ConnectionTypeWrapper c : process.getConnections(null, null, getId()))
			if (flowingMetadata(process, c) != null)
				list.add(c);
		return list;
	}

	@Override
	public List<IMetadata> getInputMetadataList()
	{
		List<IMetadata> list = new ArrayList<IMetadata>();
		for (ConnectionTypeWrapper c : process.getConnections(null, null, getId()))
		{
			IMetadata m = flowingMetadata(process, c);
			if (m != null)
				list.add(m);
		}
		return list;
	}

	@Override
	public IMetadata getInputMetadata()
	{
		List<IMetadata> list = getInputMetadataList();
		// With several inputs, for example a tMap's main flow and lookups, only the first in
		// document order is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public INodeType getTargetNode(String connector)
	{
		// Returns the target of the first matching outgoing connection, which is null when its
		// target id names no node.
		for (ConnectionTypeWrapper c : process.getConnections(connector, getId(), null))
			return process.getNode(c.getTarget());
		return null;
	}
}
