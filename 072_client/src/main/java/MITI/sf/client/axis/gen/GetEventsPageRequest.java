/*
 * Carries the four int arguments of Log.getEventsPage: an events session id, a level, and startNum
 * and maxEvents for the page.
 */
package MITI.sf.client.axis.gen;

public class GetEventsPageRequest {
	private int eventsSessionId;
	private int level;
	private int startNum;
	private int maxEvents;

	/**
	 * Leaves all four ints at 0 until setters fill them.
	 */
	public GetEventsPageRequest()
	{
	}

	/**
	 * Arguments follow field order; startNum and maxEvents are both int, so swapping them still
	 * compiles.
	 */
	public GetEventsPageRequest(int eventsSessionId, int level,
			int startNum, int maxEvents)
	{
		this.eventsSessionId = eventsSessionId;
		this.level = level;
		this.startNum = startNum;
		this.maxEvents = maxEvents;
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

	public int getStartNum()
	{
		return startNum;
	}

	public void setStartNum(int startNum)
	{
		this.startNum = startNum;
	}

	public int getMaxEvents()
	{
		return maxEvents;
	}

	public void setMaxEvents(int maxEvents)
	{
		this.maxEvents = maxEvents;
	}

}
