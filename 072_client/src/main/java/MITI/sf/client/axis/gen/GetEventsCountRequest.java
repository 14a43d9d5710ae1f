/*
 * Holds the two ints that Log.getEventsCount takes, an events session id and a level, set through
 * the constructor or the setters.
 */
package MITI.sf.client.axis.gen;

public class GetEventsCountRequest {
	private int eventsSessionId;
	private int level;

	/**
	 * Leaves both fields at 0.
	 */
	public GetEventsCountRequest()
	{
	}

	public GetEventsCountRequest(int eventsSessionId, int level)
	{
		this.eventsSessionId = eventsSessionId;
		this.level = level;
	}

	public int getEventsSessionId()
	{
		return eventsSessionId;
	}

	public void setEventsSessionId(int eventsSessionId)
	{
		this.eventsSessionId = eventsSessionId;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

}
