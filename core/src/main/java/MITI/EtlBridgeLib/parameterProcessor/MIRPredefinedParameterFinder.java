package MITI.EtlBridgeLib.parameterProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the built-in names a tool defines itself (e.g. SYSDATE): they stand as whole words and have
 * no definition to resolve, so they are found to be kept as written.
 */
public class MIRPredefinedParameterFinder extends MIRParameterFinder
{
	private final boolean caseSensitive;
	private final List<String> names = new ArrayList<String>();

	public MIRPredefinedParameterFinder(boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}

	public void addParameter(String name)
	{
		names.add(name);
	}

	@Override
	public String findParameter(String text, Positions pos)
	{
		// The case is folded only for the search. The match is cut from the original text, so it
		// keeps its written case.
		String searched = caseSensitive ? text : text.toUpperCase();
		int best = -1;
		String found = "";
		for (String name : names)
		{
			String n = caseSensitive ? name : name.toUpperCase();
			// Only occurrences before the best one so far are tried. The earliest match over all
			// names wins, and on a tie the name added first wins.
			for (int i = searched.indexOf(n, Math.max(0, pos.imvStartPos)); i >= 0 && (best < 0 || i < best); i = searched.indexOf(n, i + 1))
				if (!isNamePart(text, i - 1) && !isNamePart(text, i + n.length()))
				{
					best = i;
					found = text.substring(i, i + n.length());
				}
		}
		if (best >= 0)
		{
			pos.imvStartPos = best;
			// The end is inclusive: "SYSDATE" at 4 gives 4 and 10. With no match the positions
			// stay unchanged.
			pos.imvEndPos = best + found.length() - 1;
		}
		return found;
	}

	private static boolean isNamePart(String text, int i)
	{
		// Letters, digits, '_' and '$' join a name, so "XSYSDATE" and "SYSDATE_1" hold no match.
		// Offsets outside the text count as a word boundary.
		return i >= 0 && i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_' || text.charAt(i) == '$');
	}
}
