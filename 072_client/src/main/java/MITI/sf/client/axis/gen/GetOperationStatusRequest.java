/*
 * Carries the arguments of Log.getOperationStatus: the operation id to ask about, a level, the
 * event sequence after which log events are wanted, a maxLogEvents count and a waitTime.
 */
package MITI.sf.client.axis.gen;

public class GetOperationStatusRequest {
	private int operationId;
	private int level;
	/**
	 * A long, like GetNextEventsRequest.afterEventSequence, so a sequence value held for one
	 * request type can go into the other without narrowing.
	 */
	private long afterEventSequence;
	private int maxLogEvents;
	private int waitTime;

	/**
	 * All fields start at 0.
	 */
	public GetOperationStatusRequest()
	{
	}

	public GetOperationStatusRequest(int operationId, int level,
			long afterEventSequence, int maxLogEvents, int waitTime)
	{
		this.operationId = operationId;
		this.level = level;
		this.afterEventSequence = afterEventSequence;
		this.maxLogEvents = maxLogEvents;
		this.waitTime = waitTime;
	}

	public int getOperationId()
	{
		return operationId;
	}

	public void setOperationId(int operationId)
	{
		this.operationId = operationId;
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

	public int getMaxLogEvents()
	{
		return maxLogEvents;
	}

	public void setMaxLogEvents(int maxLogEvents)
	{
		this.maxLogEvents = maxLogEvents;
	}

	public int getWaitTime()
	{
		return waitTime;
	}

	public void setWaitTime(int waitTime)
	{
		this.waitTime = waitTime;
	}

}
