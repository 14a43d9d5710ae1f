package MITI.bridges.Talend.Common;

import java.util.Map;
import java.util.TreeMap;

/** Counts of what an import read (items, components by type), printed as CSV lines "name,count". */
public class MIRTalendStatistic
{
	private static final MIRTalendStatistic INSTANCE = new MIRTalendStatistic();
	/**
	 * The TreeMap keeps names sorted, so printCsv lists them alphabetically. The one shared
	 * instance is why every method is synchronized.
	 */
	private final Map<String, Integer> counts = new TreeMap<String, Integer>();

	public static MIRTalendStatistic getInstance()
	{
		return INSTANCE;
	}

	public synchronized void clear()
	{
		counts.clear();
	}

	public synchronized void count(String name)
	{
		// The first count of a name stores 1, and each later one adds 1.
		counts.merge(name, 1, Integer::sum);
	}

	public synchronized String printCsv()
	{
		StringBuilder csv = new StringBuilder();
		counts.forEach((name, count) -> csv.append(name).append(',').append(count).append('\n'));
		return csv.toString();
	}
}
