package MITI.providers.log;

import MITI.server.services.common.LogEvent;

/**
 * An object containing status info about a operation.
 *
 */
public class OperationStatus
{
	private int operationId;
	// 0 = unknown status
	private short statusCode = 0;
	/**
	 * Defaults to false until a caller sets it.
	 */
	private boolean isThereMoreLogEvents = false;
	/**
	 * Null until setLogEvents is called; the getter hands back this same array, not a copy.
	 */
	private LogEvent[] logEvents;

	public LogEvent[] getLogEvents()
	{
		return logEvents;
	}

	public void setLogEvents(LogEvent[] logEvents)
	{
		this.logEvents = logEvents;
	}

	public int getOperationId()
	{
		return operationId;
	}

	public void setOperationId(int operationId)
	{
		this.operationId = operationId;
	}

	/**
	 * @return A code indicating the state of the operation.
	 */
	public short getStatusCode()
	{
		return statusCode;
	}

	/**
	 * @param statusCode A code indicating the state of the operation.
	 */
	public void setStatusCode(short statusCode)
	{
		this.statusCode = statusCode;
	}

	/**
	 * @return boolean true if more log events exist than were requested
	 */
	public boolean isThereMoreLogEvents()
	{
		return isThereMoreLogEvents;
	}

	public void setThereMoreLogEvents(boolean thereMoreLogEvents)
	{
		this.isThereMoreLogEvents = thereMoreLogEvents;
	}
}
