package MITI.util;

import java.util.Arrays;

/** A version such as "17.0.2" or "1.8.0_292": its numbers in order, compared number by number. */
public class VersionNumber implements Comparable<VersionNumber>
{
	private final int[] numbers;
	private final String text;

	private VersionNumber(int[] numbers, String text)
	{
		this.numbers = numbers;
		this.text = text;
	}

	/** The numbers of the text (split at every other character), or null when it starts with none. */
	public static VersionNumber parse(String text)
	{
		// The trimmed text must start with a digit, so "v1.2", "" and blank text give null.
		if (text == null || !text.trim().matches("\\d.*"))
		{
			return null;
		}
		// Example: "1.8.0_292" gives 1, 8, 0, 292. A part above Integer.MAX_VALUE makes parseInt
		// throw NumberFormatException.
		String[] parts = text.trim().split("\\D+");
		return new VersionNumber(Arrays.stream(parts).filter(p -> !p.isEmpty()).mapToInt(Integer::parseInt).toArray(), text.trim());
	}

	public int getMajor()
	{
		return get(0);
	}

	public int getMinor()
	{
		return get(1);
	}

	private int get(int i)
	{
		// Missing numbers count as 0, so "17" compares equal to "17.0.0".
		return i < numbers.length ? numbers[i] : 0;
	}

	/** Compares all numbers, or only major and minor when allNumbers is false. */
	public int compare(VersionNumber other, boolean allNumbers)
	{
		// With allNumbers false, "17.0.2" and "17.0.9" compare equal.
		int n = allNumbers ? Math.max(numbers.length, other.numbers.length) : 2;
		for (int i = 0; i < n; i++)
		{
			int c = Integer.compare(get(i), other.get(i));
			if (c != 0)
			{
				return c;
			}
		}
		return 0;
	}

	@Override
	public int compareTo(VersionNumber other)
	{
		return compare(other, true);
	}

	@Override
	public String toString()
	{
		return text;
	}
}
