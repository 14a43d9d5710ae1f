package MITI.stitching.base;

/** A model cannot be stitched to its supplier. */
public class StitchingException extends Exception
{
	/**
	 * Only a message is kept; callers that wrap an MIRException pass on its message, not the
	 * exception.
	 */
	public StitchingException(String message)
	{
		super(message);
	}
}
