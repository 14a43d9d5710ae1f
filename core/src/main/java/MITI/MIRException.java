package MITI;

/**
 * The checked exception every bridge throws; its message is the text shown to the user.
 */
public class MIRException extends Exception
{
	public MIRException()
	{
		super();
	}

	public MIRException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the cause, so its stack trace stays with the message shown.
	 */
	public MIRException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public MIRException(Throwable cause)
	{
		super(cause);
	}
}
