package MITI.bridges.javabridge;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvReader;
import MITI.util.csv.SimpleCsvWriter;
import MITI.util.text.BridgeOptionLiteral;

/**
 * The parameters a bridge runs with, by parameter id ("Host", "Port", ...). A parameter not given
 * reads as its default value, else as "".
 */
public class BridgeOptions
{
	/**
	 * A LinkedHashMap keeps the order the parameters were added, so save writes them in that
	 * order. Adding an id again replaces its value but keeps its first place.
	 */
	private final Map<String, String> values = new LinkedHashMap<>();

	public void addOption(String parameterId, String value)
	{
		// A null value still counts for hasOption, but getValue then falls back to the default.
		values.put(parameterId, value);
	}

	public void addOption(BridgeOptionLiteral option, String value)
	{
		addOption(option.getParameterId(), value);
	}

	/** Whether the parameter was given. */
	public boolean hasOption(BridgeOptionLiteral option)
	{
		return values.containsKey(option.getParameterId());
	}

	/** Whether the parameter was given a value that is not empty. */
	public boolean hasValue(BridgeOptionLiteral option)
	{
		String value = values.get(option.getParameterId());
		return value != null && !value.isEmpty();
	}

	public Map<String, String> getOptions()
	{
		// This is the live map, so changes made through it change these options.
		return values;
	}

	/** The value given, else the default value, else "". */
	public String getValue(BridgeOptionLiteral option)
	{
		String value = values.get(option.getParameterId());
		if (value == null)
		{
			value = option.getDefaultValue();
		}
		// A value of "" that was given is returned as is; the default applies only when the value
		// is null.
		return value == null ? "" : value;
	}

	/** As getValue; a required parameter with an empty value is an error. */
	public String getValue(BridgeOptionLiteral option, boolean required) throws MIRException
	{
		String value = getValue(option);
		// The check comes after the default is applied, so a parameter with a non-empty default
		// never fails here.
		if (required && value.isEmpty())
		{
			throw new MIRException(MBCM.MISSING_REQUIRED_OPTION.getMessage(option.getParameterId()));
		}
		return value;
	}

	/** The value of the parameter id as given (null when not given); required makes an empty one an error. */
	public String getOptionValue(String parameterId, boolean required) throws MIRException
	{
		String value = values.get(parameterId);
		// Unlike getValue, no default applies here.
		if (required && (value == null || value.isEmpty()))
		{
			throw new MIRException(MBCM.MISSING_REQUIRED_OPTION.getMessage(parameterId));
		}
		return value;
	}

	/** Whether the value is "true" (any case). */
	public boolean getBooleanValue(BridgeOptionLiteral option)
	{
		// " TRUE " counts as true; "yes" or "1" counts as false.
		return "true".equalsIgnoreCase(getValue(option).trim());
	}

	public int getIntValue(BridgeOptionLiteral option) throws MIRException
	{
		try
		{
			// A missing value with no default reads as "" and fails to parse rather than giving 0.
			// So does a value outside int range, e.g. "3000000000".
			return Integer.parseInt(getValue(option).trim());
		}
		catch (NumberFormatException e)
		{
			throw new MIRException(MBCM.INVALID_BRIDGE_OPTION_ENUM_VALUE.getMessage(getValue(option), option.getParameterId()), e);
		}
	}

	/** Writes the parameters (but the ignored ones) to a CSV file of id, value lines. */
	public void save(File file, List<String> ignoredParameterIds) throws MIRException
	{
		try (SimpleCsvWriter writer = new SimpleCsvWriter(file, SimpleCsvOptions.EXCEL_US))
		{
			for (Map.Entry<String, String> e : values.entrySet())
			{
				// A null list means every parameter is written.
				if (ignoredParameterIds == null || !ignoredParameterIds.contains(e.getKey()))
				{
					writer.printLine(e.getKey(), e.getValue());
				}
			}
		}
		catch (IOException e)
		{
			throw new MIRException(e.getMessage(), e);
		}
	}

	/** Adds the parameters of a file save wrote. */
	public void load(File file) throws MIRException
	{
		try (SimpleCsvReader reader = new SimpleCsvReader(file, SimpleCsvOptions.EXCEL_US))
		{
			// Loading adds to the values already present. A later line with the same id overwrites
			// an earlier one.
			for (List<String> line = reader.getNextLine(); line != null; line = reader.getNextLine())
			{
				// A line with only an id gives an empty value.
				addOption(line.get(0), line.size() > 1 ? line.get(1) : "");
			}
		}
		catch (IOException e)
		{
			throw new MIRException(e.getMessage(), e);
		}
	}
}
