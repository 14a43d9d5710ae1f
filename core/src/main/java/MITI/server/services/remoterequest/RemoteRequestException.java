package MITI.server.services.remoterequest;

/** A remote request that cannot be served or answered. */
public class RemoteRequestException extends Exception
{
	/**
	 * Carries only a message, with no cause.
	 */
	public RemoteRequestException(String message)
	{
		super(message);
	}
}
