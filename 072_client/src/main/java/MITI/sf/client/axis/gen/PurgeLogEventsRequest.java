/*
 * The single argument of Log.purgeLogEvents, an int events session id that is 0 after the
 * no-argument constructor.
 */
package MITI.sf.client.axis.gen;

public class PurgeLogEventsRequest {
	private int eventsSessionId;

	public PurgeLogEventsRequest()
	{
	}

	public PurgeLogEventsRequest(int eventsSessionId)
	{
		this.eventsSessionId = eventsSessionId;
	}

	public int getEventsSessionId()
	{
		return eventsSessionId;
	}

	public void setEventsSessionId(int eventsSessionId)
	{
		this.eventsSessionId = eventsSessionId;
	}

}
