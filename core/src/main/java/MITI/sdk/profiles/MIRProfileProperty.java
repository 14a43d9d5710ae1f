package MITI.sdk.profiles;

import org.w3c.dom.Element;

/**
 * A property an entity shows: its name, the path of the value on the object (see MIRPath) and the
 * type of the value (0 boolean, 1 byte, 2 short, 3 int, 4 date, 5 string). Read from
 * {@code <Property name="" path="" [type=""]/>}.
 */
public class MIRProfileProperty
{
	protected final String name;
	protected final String path;
	protected final byte dataType;

	MIRProfileProperty(Element e)
	{
		name = e.getAttribute("name");
		path = e.getAttribute("path");
		// The type defaults to 5 (string); a non-numeric type fails the load. ProfilerImpl formats
		// values by their class, not by this type.
		dataType = e.hasAttribute("type") ? Byte.parseByte(e.getAttribute("type")) : 5;
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	public byte getDataType()
	{
		return dataType;
	}
}
