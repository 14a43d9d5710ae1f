package MITI.EtlBridgeLib.parameterProcessor;

import MITI.EtlBridgeLib.DesignTreeProcessor.CallStackEntry;
import MITI.sdk.MIRElement;

/**
 * Finds the next parameter reference in a text. The search starts at Positions.imvStartPos; a
 * match sets the start and the (inclusive) end of the whole reference and gives its name, "" when
 * there is none.
 */
public abstract class MIRParameterFinder
{
	/**
	 * A mutable pair of offsets into the text. The end is inclusive, so "$$AB" found at 3 gives 3
	 * and 6.
	 */
	public static class Positions
	{
		public int imvStartPos;
		public int imvEndPos;

		public Positions(int startPos, int endPos)
		{
			imvStartPos = startPos;
			imvEndPos = endPos;
		}
	}

	public abstract String findParameter(String text, Positions pos);

	/** The same, knowing the element whose text it is and where it stands in the call stack. */
	public String findParameter(String text, Positions pos, MIRElement element, CallStackEntry stackEntry)
	{
		return findParameter(text, pos);
	}
}
