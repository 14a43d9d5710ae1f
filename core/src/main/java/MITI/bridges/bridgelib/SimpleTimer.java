package MITI.bridges.bridgelib;

/** Elapsed times as text. */
public class SimpleTimer
{
	/** Milliseconds as "h:mm:ss.SSS", e.g. 3723004 gives "1:02:03.004". */
	public static String formatElapsedTime(long millis)
	{
		// Hours do not wrap, so 90000000 gives "25:00:00.000".
		return String.format("%d:%02d:%02d.%03d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000);
	}
}
