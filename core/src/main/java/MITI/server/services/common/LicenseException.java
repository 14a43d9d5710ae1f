package MITI.server.services.common;

/** A licence that is missing, invalid, expired or does not cover this use. */
public class LicenseException extends Exception
{
	public LicenseException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public LicenseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
