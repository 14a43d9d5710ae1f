package MITI.sdk;

/** The kinds of physical targets, by number. */
public class MIRPhysicalTargetType
{
	private static final String[] NAMES = { "Undefined", "Database", "File", "Tool" };

	public static String toCppString(byte type)
	{
		// Negative or too-large numbers give an empty string, not an exception.
		return type >= 0 && type < NAMES.length ? NAMES[type] : "";
	}
}
