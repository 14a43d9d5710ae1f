/*
 * Bundles an events session id with the LogEvent array that Log.logEvents writes for it.
 */
package MITI.sf.client.axis.gen;

import MITI.server.services.common.LogEvent;

public class LogEventsRequest {
	private int eventsSessionId;
	private LogEvent[] logEvents;

	public LogEventsRequest()
	{
	}

	/**
	 * Stores the caller's array reference, not a copy, so changing its elements afterward changes
	 * this request.
	 */
	public LogEventsRequest(int eventsSessionId, LogEvent[] logEvents)
	{
		this.eventsSessionId = eventsSessionId;
		this.logEvents = logEvents;
	}

	public int getEventsSessionId()
	{
		return eventsSessionId;
	}

	public void setEventsSessionId(int eventsSessionId)
	{
		this.eventsSessionId = eventsSessionId;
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
