package MITI.util.cmd;

import java.util.ArrayList;
import java.util.List;

/** An option that may be given many times; getValues holds every value in order. */
public class RepeatableOption extends TypedOption
{
	private final List<Object> values = new ArrayList<>();

	public RepeatableOption(String[] names, String description)
	{
		this(names, description, Type.STRING);
	}

	public RepeatableOption(String[] names, String description, Type type)
	{
		super(names, description, type);
	}

	@Override
	protected void process(String name, String value)
	{
		super.process(name, value);
		// Every occurrence appends, so "-f a -f b" gives [a, b].
		values.add(convert(name, value));
	}

	public List<Object> getValues()
	{
		// This is the option's own list, so changes by the caller show in the option.
		return values;
	}
}
