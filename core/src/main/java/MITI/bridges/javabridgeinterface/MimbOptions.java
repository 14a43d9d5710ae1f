package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.literals.ModelBridgeLiterals;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** The values given for the parameters of one bridge run, by parameter id. */
public class MimbOptions implements Iterable<MimbOption>
{
	/**
	 * Keyed by parameter id. Iteration follows the order in which ids were first added.
	 */
	private final Map<String, MimbOption> options = new LinkedHashMap<String, MimbOption>();

	/** Adds (or replaces) the option of a declared parameter, with its default value. */
	public MimbOption addOption(Parameter parameter)
	{
		MimbOption option = new MimbOption(parameter, parameter.getDefaultValue());
		// A second option with the same id replaces the first but keeps the first one's place in
		// the order.
		options.put(parameter.getName(), option);
		return option;
	}

	public MimbOption addOption(String name, String value, String displayName)
	{
		// An option the bridge does not declare gets a plain optional STRING parameter.
		MimbOption option = addOption(new Parameter(name, displayName));
		option.setValue(value);
		return option;
	}

	public MimbOption getOption(String name)
	{
		return options.get(name);
	}

	/** The value given for the parameter, else "": a mandatory parameter without a value is an error. */
	public String getOptionValue(String name, boolean mandatory) throws MIRException
	{
		MimbOption option = options.get(name);
		String value = option == null ? null : option.getValue();
		// A missing option, a null value and an empty value are all treated alike.
		if (value == null || value.isEmpty())
		{
			if (mandatory)
			{
				throw new MIRException(ModelBridgeLiterals.MISSING_REQUIRED_OPTION.getText(name));
			}
			return "";
		}
		return value;
	}

	@Override
	public Iterator<MimbOption> iterator()
	{
		return options.values().iterator();
	}
}
