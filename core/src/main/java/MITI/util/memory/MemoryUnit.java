package MITI.util.memory;

/** Memory sizes as the JVM options write them (e.g. 512M, 2G). */
public class MemoryUnit
{
	/** The size in bytes, rounded up to whole megabytes, as "nM", or "nG" when whole gigabytes. */
	public static String getJvmString(long bytes)
	{
		// Rounds up to whole megabytes: 1,500,000,000 bytes give "1431M", 2^31 bytes give "2G".
		long mb = (bytes + (1 << 20) - 1) >> 20;
		return mb >= 1024 && mb % 1024 == 0 ? (mb / 1024) + "G" : mb + "M";
	}
}
