/*
 * Parses BusinessObjects release numbers into integer parts and orders them part by part, with
 * named releases to compare against.
 */
package MITI.bridges.bo.common;

/** A BusinessObjects release number such as 14.3.2.4121, compared part by part (missing parts are 0). */
public class Version implements Comparable<Version>
{
	public static final Version V1100 = new Version("11.0");
	public static final Version V1150 = new Version("11.5");
	public static final Version V1200 = new Version("12.0");
	public static final Version V1210 = new Version("12.1");
	public static final Version V1400 = new Version("14.0");
	public static final Version V1406 = new Version("14.0.6");
	public static final Version V1410 = new Version("14.1");
	public static final Version V1420 = new Version("14.2");
	public static final Version V1430 = new Version("14.3");
	public static final Version V1432 = new Version("14.3.2");

	private final String text;
	private final int[] parts;

	/** Reads the leading digits of each dot-separated part; a null or empty text gives 0. */
	public Version(String text)
	{
		this.text = text == null ? "" : text.trim();
		String[] tokens = this.text.isEmpty() ? new String[0] : this.text.split("\\.");
		parts = new int[tokens.length];
		for (int i = 0; i < tokens.length; i++)
		{
			// Keeps a part's leading digits: "4121a" gives 4121, and "SP2" gives 0.
			String digits = tokens[i].replaceAll("^(\\d*).*$", "$1");
			parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
		}
	}

	@Override
	public int compareTo(Version other)
	{
		// The shorter part list counts as padded with zeros, so "14.3" equals "14.3.0" and
		// "14.3.2" ranks above V1430.
		for (int i = 0; i < Math.max(parts.length, other.parts.length); i++)
		{
			int c = Integer.compare(i < parts.length ? parts[i] : 0, i < other.parts.length ? other.parts[i] : 0);
			if (c != 0)
				return c;
		}
		return 0;
	}

	@Override
	public String toString()
	{
		// Returns the trimmed text, so versions that compare equal can print differently.
		return text;
	}
}
