/*
 * Pairs a fixed parameter with its value; the value may be changed later, and the option's name is
 * read from the parameter on each call.
 */
package MITI.bridges.javabridgeinterface;

/** The value given for one bridge parameter. */
public class MimbOption
{
	private final Parameter parameter;
	private String value;

	public MimbOption(Parameter parameter, String value)
	{
		this.parameter = parameter;
		this.value = value;
	}

	public String getName()
	{
		return parameter.getName();
	}

	public Parameter getParameter()
	{
		return parameter;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
