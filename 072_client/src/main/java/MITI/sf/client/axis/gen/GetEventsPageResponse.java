/*
 * Wraps the LogEvent array returned by Log.getEventsPage; the getter and setter pass the array
 * reference itself, not a copy.
 */
package MITI.sf.client.axis.gen;

import MITI.server.services.common.LogEvent;

public class GetEventsPageResponse {
	private LogEvent[] logEvents;

	public GetEventsPageResponse()
	{
	}

	public GetEventsPageResponse(LogEvent[] logEvents)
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
