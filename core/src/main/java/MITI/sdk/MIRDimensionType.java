package MITI.sdk;

/** The kinds of dimensions, by number. */
public class MIRDimensionType
{
	private static final String[] NAMES = { "Undefined", "Fact", "Regular", "View", "Time" };

	public static String toString(byte type)
	{
		// Any number outside 0..4, negatives included, gives "". For example, 4 gives "Time" and 5
		// gives "".
		return type >= 0 && type < NAMES.length ? NAMES[type] : "";
	}
}
