package MITI.util.log;

import MITI.server.services.common.LogEvent;

/** Receives the events a MIRLogger lets through. */
public interface LogEventHandler
{
	/**
	 * Called only for events the logger's level lets through.
	 */
	void handleLogEvent(LogEvent event);
}
