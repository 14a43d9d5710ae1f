package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/** An output table of a tMap (and the base of its input and variable tables): name, filter and columns. */
public class OutputTableWrapper extends XmlWrapper
{
	public OutputTableWrapper(Element element)
	{
		super(element);
	}

	/** The filter expression when it is activated, else "". */
	public String getExpressionFilter()
	{
		// Only an explicit "false" turns the filter off. A missing activateExpressionFilter keeps
		// it.
		return attr("activateExpressionFilter").equals("false") ? "" : attr("expressionFilter");
	}

	public List<MapperTableEntryWrapper> getColumn()
	{
		List<MapperTableEntryWrapper> list = new ArrayList<MapperTableEntryWrapper>();
		// One entry per mapperTableEntries child, in document order.
		for (Element e : children("mapperTableEntries"))
			list.add(new MapperTableEntryWrapper(e));
		return list;
	}
}
