package MITI.EtlBridgeLib.parameterProcessor;

/**
 * A reference made of a left border, a name that runs to the first stop letter, and a right border
 * when one is given (e.g. "$$NAME", "~NAME~"). The name comes back with its borders. A left border
 * glued to a character equal to its last one (the second "$" of "$$X" for the "$" border) starts
 * no reference.
 */
public class MIRSimpleParameterFinder extends MIRParameterFinder
{
	private final String left;
	private final String right;
	private final String stopLetters;

	public MIRSimpleParameterFinder(String leftBorderLetters, String rightBorderLetters, String stopLetters)
	{
		this.left = leftBorderLetters;
		this.right = rightBorderLetters;
		this.stopLetters = stopLetters;
	}

	@Override
	public String findParameter(String text, Positions pos)
	{
		for (int i = text.indexOf(left, Math.max(0, pos.imvStartPos)); i >= 0; i = text.indexOf(left, i + 1))
		{
			if (i > 0 && text.charAt(i - 1) == left.charAt(left.length() - 1))
				continue;
			int end = i + left.length();
			// The name ends at a stop letter, at the end of the text, or where the right border
			// starts.
			while (end < text.length() && stopLetters.indexOf(text.charAt(end)) < 0 && !(right.length() > 0 && text.startsWith(right, end)))
				end++;
			// An empty name, or a missing right border when one is required, skips to the next
			// left border. For example, "~A~" with "~" on both sides gives 0 to 2.
			if (end == i + left.length() || (right.length() > 0 && !text.startsWith(right, end)))
				continue;
			end += right.length();
			pos.imvStartPos = i;
			// The end is inclusive, one before the character after the right border.
			pos.imvEndPos = end - 1;
			return text.substring(i, end);
		}
		return "";
	}
}
