/*
 * Holds the latest converted value of a value-taking option and reads it as text, file or number.
 */
package MITI.util.cmd;

import java.io.File;

/** An option given at most once with one value; a later occurrence replaces the value. */
public class Option extends TypedOption
{
	private Object value;

	public Option(String[] names, String description)
	{
		this(names, description, Type.STRING);
	}

	public Option(String[] names, String description, Type type)
	{
		super(names, description, type);
	}

	@Override
	protected void process(String name, String value)
	{
		super.process(name, value);
		// The value is stored converted by TypedOption: an Integer, a File or the String.
		this.value = convert(name, value);
	}

	public String getStringValue()
	{
		return value == null ? null : value.toString();
	}

	public File getFileValue()
	{
		// A STRING value is wrapped in a new File.
		return value == null ? null : value instanceof File ? (File) value : new File(value.toString());
	}

	public int getIntValue()
	{
		// A non-INT value is parsed from its trimmed text.
		return value instanceof Integer ? (Integer) value : Integer.parseInt(getStringValue().trim());
	}
}
