package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Element;

/** An input table of a tMap: the main flow or a lookup, joined inner or outer. */
public class InputTableWrapper extends OutputTableWrapper
{
	public InputTableWrapper(Element element)
	{
		super(element);
	}

	public boolean isInnerJoin()
	{
		// Only the exact value "true" makes an inner join. A missing attribute means outer.
		return attr("innerJoin").equals("true");
	}
}
