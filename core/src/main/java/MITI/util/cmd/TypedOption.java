package MITI.util.cmd;

import java.io.File;

/** An option with a value of a type: the value is checked when given and read in that type. */
public abstract class TypedOption extends CommandLineOption
{
	public enum Type
	{
		STRING, INT, FILE
	}

	private final Type type;

	protected TypedOption(String[] names, String description, Type type)
	{
		super(names, description);
		this.type = type;
	}

	public Type getType()
	{
		return type;
	}

	@Override
	public boolean hasValue()
	{
		return true;
	}

	@Override
	protected String getValueName()
	{
		// Example: an INT option shows " <int>" after its names.
		return " <" + type.name().toLowerCase() + ">";
	}

	/** The value in its type: a String, an Integer or a File. */
	protected Object convert(String name, String value)
	{
		switch (type)
		{
			case INT:
				try
				{
					// Surrounding spaces are allowed: " 42 " gives 42.
					return Integer.valueOf(value.trim());
				}
				catch (NumberFormatException e)
				{
					throw new IllegalArgumentException("Option " + name + " takes a number: " + value);
				}
			case FILE:
				// The file is not checked for existence here.
				return new File(value);
			default:
				// A STRING value is passed on unchanged.
				return value;
		}
	}
}
