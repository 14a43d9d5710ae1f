/*
 * Wraps the same XML element as a tMap's nodeData parameter and lists its direct children by tag
 * (inputTables, outputTables and varTables), each wrapped in its table class.
 */
package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/** The nodeData of a tMap (xsi:type MapperData): its input, output and variable tables. */
public class MapperDataWrapper extends XmlWrapper
{
	public MapperDataWrapper(ElementParameterTypeWrapper nodeData)
	{
		super(nodeData.getElement());
	}

	private <T> List<T> tables(String tag, Function<Element, T> wrap)
	{
		List<T> list = new ArrayList<T>();
		// Only direct children whose local name matches are taken, so a prefixed tag still
		// matches; a fresh list is built on every call.
		for (Element e : children(tag))
			list.add(wrap.apply(e));
		return list;
	}

	public List<InputTableWrapper> getInputTables()
	{
		return tables("inputTables", InputTableWrapper::new);
	}

	public List<OutputTableWrapper> getOutputTables()
	{
		return tables("outputTables", OutputTableWrapper::new);
	}

	public List<VarTableImplWrapper> getVarTables()
	{
		return tables("varTables", VarTableImplWrapper::new);
	}
}
