/*
 * Reads a column's attributes from its XML element, turning missing or unparsable numbers into 0,
 * treating a column as nullable unless nullable is "false", and as a key only when key is exactly
 * "true".
 */
package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Element;

/** A column element of a metadata element. */
public class ColumnTypeWrapper extends XmlWrapper implements IColumn
{
	public ColumnTypeWrapper(Element element)
	{
		super(element);
	}

	private int number(String name)
	{
		try
		{
			return Integer.parseInt(attr(name).trim());
		}
		catch (NumberFormatException e)
		{
			// Missing, blank or non-numeric text ends up here: " 12 " gives 12, while "" or "abc"
			// gives 0.
			return 0;
		}
	}

	@Override
	public String getType()
	{
		return attr("type");
	}

	@Override
	public int getLength()
	{
		return number("length");
	}

	@Override
	public int getPrecision()
	{
		return number("precision");
	}

	@Override
	public boolean isNullable()
	{
		return !attr("nullable").equals("false");
	}

	@Override
	public boolean isKey()
	{
		return attr("key").equals("true");
	}

	@Override
	public String getComment()
	{
		return attr("comment");
	}

	@Override
	public String getDefaultValue()
	{
		return attr("defaultValue");
	}
}
