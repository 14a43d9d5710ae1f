package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Element;

/** A column of a tMap table: name, Talend type and expression. */
public class MapperTableEntryWrapper extends XmlWrapper
{
	public MapperTableEntryWrapper(Element element)
	{
		super(element);
	}

	public String getType()
	{
		return attr("type");
	}

	public String getExpression()
	{
		// The expression as written, "" when the entry has none.
		return attr("expression");
	}
}
