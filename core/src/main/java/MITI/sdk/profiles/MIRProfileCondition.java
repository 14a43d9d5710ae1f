package MITI.sdk.profiles;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The condition an object meets to be shown as an entity: tests "@x='value'" joined by "and". */
public class MIRProfileCondition
{
	/**
	 * One test: a path, "=" or "!=", and a single-quoted value that holds no quote.
	 */
	private static final Pattern TEST = Pattern.compile("\\s*(\\S+?)\\s*(!?=)\\s*'([^']*)'\\s*");

	protected final String text;

	public MIRProfileCondition(String text)
	{
		this.text = text;
	}

	public String toMPath()
	{
		return text;
	}

	public boolean matches(Object object)
	{
		// "and" must be lower case with whitespace on both sides. A test that does not fit the
		// pattern makes the whole condition false.
		for (String test : text.split("\\s+and\\s+"))
		{
			Matcher m = TEST.matcher(test);
			if (!m.matches())
				return false;
			Object v = MIRPath.value(object, m.group(1));
			// A missing value compares equal to '' (so "@x=''" holds when x is absent). "!="
			// inverts the outcome of the comparison.
			if (m.group(3).equals(v == null ? "" : String.valueOf(v)) != m.group(2).equals("="))
				return false;
		}
		return true;
	}
}
