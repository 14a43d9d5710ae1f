package MITI.util;

import java.util.Arrays;

/** String helpers. */
public class StringUtil
{
	/** The values' texts separated by the separator. */
	public static String join(Iterable<?> values, String separator)
	{
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object value : values)
		{
			// A null value is written as "null"; no values give "".
			sb.append(first ? "" : separator).append(value);
			first = false;
		}
		return sb.toString();
	}

	public static String join(Object[] values, String separator)
	{
		return join(Arrays.asList(values), separator);
	}

	/** The values' texts separated by ", ". */
	public static String join(Iterable<?> values)
	{
		return join(values, ", ");
	}
}
