/*
 * Carries the arguments of Log.getNextEvents: an events session id, a level, the sequence after
 * which events are wanted, and a maxEvents count.
 */
package MITI.sf.client.axis.gen;

public class GetNextEventsRequest {
	private int eventsSessionId;
	private int level;
	/**
	 * A long, unlike the int fields around it, so sequence values above Integer.MAX_VALUE fit; the
	 * no-argument constructor leaves it at 0.
	 */
	private long afterEventSequence;
	private int maxEvents;

	public GetNextEventsRequest()
	{
	}

	public GetNextEventsRequest(int eventsSessionId, int level,
			long afterEventSequence, int maxEvents)
	{
		this.eventsSessionId = eventsSessionId;
		this.level = level;
		this.afterEventSequence = afterEventSequence;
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

	public long getAfterEventSequence()
	{
		return afterEventSequence;
	}

	public void setAfterEventSequence(long afterEventSequence)
	{
		this.afterEventSequence = afterEventSequence;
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
