/*
 * Logs into a private BufferedLogEventHandler that getEvents reads back.
 */
package MITI.util.log;

import java.util.Collection;

import MITI.server.services.common.LogEvent;

/** A logger that keeps its events for the caller. */
public class BufferedLogger extends MIRLogger
{
	private final BufferedLogEventHandler buffer;

	public BufferedLogger()
	{
		this(new BufferedLogEventHandler());
	}

	/**
	 * The handler is passed to the superclass and also kept here, so getEvents reads the same
	 * buffer the logger writes to.
	 */
	private BufferedLogger(BufferedLogEventHandler buffer)
	{
		super(new LogEventHandler[] { buffer });
		this.buffer = buffer;
	}

	public Collection<LogEvent> getEvents()
	{
		return buffer.getEvents();
	}
}
