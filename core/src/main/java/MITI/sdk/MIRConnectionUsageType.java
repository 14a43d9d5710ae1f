package MITI.sdk;

/** How a connection is used: 0 source, 1 target, 2 both. */
public class MIRConnectionUsageType
{
	/**
	 * Index is the byte stored for a usage: 0 source, 1 target, 2 both.
	 */
	private static final String[] NAMES = { "Source", "Target", "Source and Target" };

	public static String toString(byte type)
	{
		// Out-of-range bytes give an empty string.
		return type >= 0 && type < NAMES.length ? NAMES[type] : "";
	}

	/** The number of a name (any case); 0 when unknown. */
	public static byte parseString(String name)
	{
		for (byte i = 0; i < NAMES.length; i++)
			if (NAMES[i].equalsIgnoreCase(name))
				return i;
		// Null and unknown names both give 0, so they read as Source.
		return 0;
	}
}
