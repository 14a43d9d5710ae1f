/*
 * Collects a bridge's declared parameters keyed by id, iterating in insertion order and building
 * each Parameter from its option literal.
 */
package MITI.bridges.javabridgeinterface;

import MITI.util.text.BridgeOptionLiteral;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters of a bridge, in the order declared. */
public class Parameters implements Iterable<Parameter>
{
	private final Map<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();

	public Parameter addParameter(BridgeOptionLiteral option, boolean mandatory, String[] fileExtensions, Parameter.OpenMode openMode, boolean transferable)
	{
		Parameter parameter = new Parameter(option, mandatory, fileExtensions, openMode, transferable);
		// A later parameter with the same id replaces the earlier one but keeps the earlier one's
		// place in the iteration order.
		parameters.put(parameter.getName(), parameter);
		return parameter;
	}

	public Parameter getParameter(String name)
	{
		return parameters.get(name);
	}

	public int getCount()
	{
		return parameters.size();
	}

	@Override
	public Iterator<Parameter> iterator()
	{
		return parameters.values().iterator();
	}
}
