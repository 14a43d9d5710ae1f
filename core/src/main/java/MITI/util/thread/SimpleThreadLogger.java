package MITI.util.thread;

import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral.MessageLevel;

/**
 * A logger put in front of another one for the current thread (and the threads it starts): it
 * stamps each event with the thread and, when asked, passes status events on as information.
 * unwrap() gives the thread its former logger back.
 */
public class SimpleThreadLogger extends MIRLogger
{
	private final MIRLogger wrapped;
	private volatile boolean useInfoForStatus;

	private SimpleThreadLogger(MIRLogger wrapped)
	{
		this.wrapped = wrapped;
	}

	public static SimpleThreadLogger wrap(MIRLogger logger)
	{
		SimpleThreadLogger stl = new SimpleThreadLogger(logger);
		// Becomes the current thread's logger at once.
		MIRLogger.setLogger(stl);
		return stl;
	}

	public static MIRLogger unwrap(SimpleThreadLogger stl)
	{
		// Restores the wrapped logger whatever logger the thread holds now.
		MIRLogger.setLogger(stl.wrapped);
		return stl.wrapped;
	}

	public void setUseInfoForStatus(boolean useInfoForStatus)
	{
		this.useInfoForStatus = useInfoForStatus;
	}

	@Override
	public boolean isLogged(int level)
	{
		// Filtering follows the wrapped logger's level.
		return wrapped.isLogged(level);
	}

	@Override
	public void log(LogEvent event)
	{
		// A thread id that is already set is kept. The event passed in is changed in place.
		if (event.getThreadId() == null)
			event.setThreadId(Thread.currentThread().getName());
		// Compared as ordinals of MessageLevel.
		if (useInfoForStatus && event.getLevel() == MessageLevel.STATUS.ordinal())
			event.setLevel(MessageLevel.INFO.ordinal());
		wrapped.log(event);
	}
}
