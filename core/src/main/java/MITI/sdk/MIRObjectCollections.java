package MITI.sdk;

import java.util.Comparator;

/** How the SDK's collections order and find objects by name: case-insensitive unless set otherwise. */
public class MIRObjectCollections
{
	private static boolean caseSensitive = false;

	public static void __setSdkCaseSensitive(boolean value)
	{
		caseSensitive = value;
	}

	public static boolean __getSdkCaseSensitive()
	{
		return caseSensitive;
	}

	static boolean same(String a, String b)
	{
		return caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b);
	}

	/** Sorted collections order by name, then by creation. */
	static final Comparator<MIR_Object> ORDER = (a, b) -> {
		String x = a.get("Name", ""), y = b.get("Name", "");
		// Names are compared ignoring case first, then exactly, so "a" < "B" < "b". When
		// case-sensitive, only the exact comparison counts.
		int c = caseSensitive ? 0 : x.compareToIgnoreCase(y);
		if (c == 0)
			c = x.compareTo(y);
		// Equal names fall back to seq, so two objects with one name and different seq both stay
		// in a sorted set.
		return c != 0 ? c : Long.compare(a.seq, b.seq);
	};
}
