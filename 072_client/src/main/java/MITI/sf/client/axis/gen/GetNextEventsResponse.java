/*
 * Wraps the LogEvent array returned by Log.getNextEvents; the stored reference is returned as is,
 * so caller edits show through.
 */
package MITI.sf.client.axis.gen;

import MITI.server.services.common.LogEvent;

public class GetNextEventsResponse {
	private LogEvent[] logEvents;

	public GetNextEventsResponse()
	{
	}

	public GetNextEventsResponse(LogEvent[] logEvents)
	{
		this.logEvents = logEvents;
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
