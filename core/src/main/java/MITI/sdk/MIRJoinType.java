package MITI.sdk;

/** How two query tables are joined, by number. */
public class MIRJoinType
{
	private static final String[] NAMES = { "Inner", "Cross", "Left Outer", "Right Outer", "Full Outer" };

	/**
	 * Codes outside 0..4 give "" instead of throwing; for example, 2 gives "Left Outer".
	 */
	public static String toString(byte type)
	{
		return type >= 0 && type < NAMES.length ? NAMES[type] : "";
	}
}
