/*
 * Holds what Log.getOperationStatus returns: the operation id, a short status code, a flag for
 * further log events and the LogEvent array.
 */
package MITI.sf.client.axis.gen;

import MITI.server.services.common.LogEvent;

public class GetOperationStatusResponse {
	private int operationId;
	private short statusCode;
	/**
	 * By JavaBeans naming, the pair isThereMoreLogEvents and setThereMoreLogEvents exposes this as
	 * a boolean property called thereMoreLogEvents, so renaming either accessor changes that
	 * property's name.
	 */
	private boolean isThereMoreLogEvents;
	private LogEvent[] logEvents;

	/**
	 * Leaves logEvents null, statusCode and operationId 0, and the flag false.
	 */
	public GetOperationStatusResponse()
	{
	}

	public GetOperationStatusResponse(int operationId, short statusCode,
			boolean isThereMoreLogEvents, LogEvent[] logEvents)
	{
		this.operationId = operationId;
		this.statusCode = statusCode;
		this.isThereMoreLogEvents = isThereMoreLogEvents;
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

	public short getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(short statusCode)
	{
		this.statusCode = statusCode;
	}

	public boolean isThereMoreLogEvents()
	{
		return isThereMoreLogEvents;
	}

	public void setThereMoreLogEvents(boolean isThereMoreLogEvents)
	{
		this.isThereMoreLogEvents = isThereMoreLogEvents;
	}

	public LogEvent[] getLogEvents()
	{
		return logEvents;
	}

	public void setLogEvents(LogEvent[] logEvents)
	{
		this.logEvents = logEvents;
	}

}
