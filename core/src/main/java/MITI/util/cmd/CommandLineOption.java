package MITI.util.cmd;

import java.util.Arrays;

/** A command line option known by one or more names (e.g. "-c", "--bridgeClass"). */
public abstract class CommandLineOption
{
	/**
	 * Names are matched exactly, with case.
	 */
	private final String[] names;
	private final String description;
	/**
	 * Once true, this stays true; nothing resets it.
	 */
	private boolean set;

	protected CommandLineOption(String[] names, String description)
	{
		this.names = names;
		this.description = description;
	}

	public String[] getNames()
	{
		return names;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean isSet()
	{
		return set;
	}

	public boolean hasName(String name)
	{
		return Arrays.asList(names).contains(name);
	}

	/** Whether the option takes the next argument as its value. */
	public boolean hasValue()
	{
		return false;
	}

	/** Whether printUsage lists the option. */
	public boolean isHidden()
	{
		return false;
	}

	/** Records the option as given, with its value (null for an option without value). */
	protected void process(String name, String value)
	{
		// Subclasses call this first, so isSet is already true even when their value conversion
		// then throws.
		set = true;
	}

	/** The placeholder of the value in the usage text. */
	protected String getValueName()
	{
		// Appended right after the names in the usage text, so any text here should start with a
		// space.
		return "";
	}
}
