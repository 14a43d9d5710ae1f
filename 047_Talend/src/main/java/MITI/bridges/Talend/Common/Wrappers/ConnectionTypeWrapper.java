package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Element;

/** A connection of a job from one node to another: lineStyle 0 is a main flow, 8 a lookup. */
public class ConnectionTypeWrapper extends XmlWrapper
{
	public ConnectionTypeWrapper(Element element)
	{
		super(element);
	}

	public String getLabel()
	{
		return attr("label");
	}

	public int getLineStyle()
	{
		// A missing lineStyle reads as 0, a main flow. A non-numeric one throws
		// NumberFormatException.
		return attr("lineStyle").isEmpty() ? 0 : Integer.parseInt(attr("lineStyle"));
	}

	public String getConnectorName()
	{
		return attr("connectorName");
	}

	/** The name of the source node's schema that flows through. */
	public String getMetaname()
	{
		return attr("metaname");
	}

	public String getSource()
	{
		return attr("source");
	}

	public String getTarget()
	{
		return attr("target");
	}
}
