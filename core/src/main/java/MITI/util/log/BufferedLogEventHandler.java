/*
 * Collects the events passed to it under a lock so several threads can log into one buffer.
 */
package MITI.util.log;

import java.util.ArrayList;
import java.util.List;

import MITI.server.services.common.LogEvent;

/** Keeps the events it receives, in order. */
public class BufferedLogEventHandler implements LogEventHandler
{
	private final List<LogEvent> events = new ArrayList<>();

	@Override
	public synchronized void handleLogEvent(LogEvent event)
	{
		events.add(event);
	}

	public synchronized List<LogEvent> getEvents()
	{
		// A copy is returned, so the caller's list neither changes with later events nor needs the
		// lock.
		return new ArrayList<>(events);
	}
}
