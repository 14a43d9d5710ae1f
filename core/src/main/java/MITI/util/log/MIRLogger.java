package MITI.util.log;

import MITI.server.services.common.LogEvent;
import MITI.util.text.MessageLiteral.MessageLevel;

/**
 * Passes log events to its handlers. Each thread has its logger (set by init or setLogger, inherited
 * by the threads it starts); events above the level (MessageLevel ordinal, by default the global
 * level from MIR_LOG_LEVEL, else STATUS) are dropped.
 */
public class MIRLogger
{
	/**
	 * Inheritable: a thread gets its parent's logger when it starts, and later changes in the
	 * parent do not reach it.
	 */
	private static final InheritableThreadLocal<MIRLogger> CURRENT = new InheritableThreadLocal<>();
	private static final MIRLogger NULL_LOGGER = new MIRLogger(new LogEventHandler[0]);
	/**
	 * One level for all loggers: getLevel ignores the instance.
	 */
	private static volatile int globalLevel = initialLevel();
	private static volatile MIRLogger defaultLogger;

	private final LogEventHandler[] handlers;

	public MIRLogger()
	{
		this(new LogEventHandler[0]);
	}

	public MIRLogger(LogEventHandler[] handlers)
	{
		this.handlers = handlers;
	}

	private static int initialLevel()
	{
		try
		{
			// A missing variable (NullPointerException) and a bad number both fall back to STATUS.
			return Integer.parseInt(System.getenv("MIR_LOG_LEVEL").trim());
		}
		catch (RuntimeException e)
		{
			return MessageLevel.STATUS.ordinal();
		}
	}

	/** Makes a logger with these handlers the current thread's, and returns it. */
	public static MIRLogger init(LogEventHandler[] handlers)
	{
		MIRLogger logger = new MIRLogger(handlers);
		CURRENT.set(logger);
		return logger;
	}

	/** The current thread's logger; without one, a logger writing XML to standard error. */
	public static MIRLogger getLogger()
	{
		MIRLogger logger = CURRENT.get();
		if (logger != null)
		{
			return logger;
		}
		if (defaultLogger == null)
		{
			defaultLogger = new MIRLogger(new LogEventHandler[] { new XmlLogEventHandler(System.err) });
		}
		return defaultLogger;
	}

	public static void setLogger(MIRLogger logger)
	{
		CURRENT.set(logger);
	}

	public static void clear()
	{
		// Afterwards this thread falls back to the standard-error logger.
		CURRENT.remove();
	}

	/** A logger that drops every event. */
	public static MIRLogger getNullLogger()
	{
		return NULL_LOGGER;
	}

	public static int getGlobalLevel()
	{
		return globalLevel;
	}

	public static void setGlobalLevel(int level)
	{
		globalLevel = level;
	}

	public int getLevel()
	{
		return globalLevel;
	}

	public boolean isLogged(int level)
	{
		// Lower ordinals pass: with the level at STATUS's ordinal, events of that ordinal or less
		// are logged.
		return level <= getLevel() && this != NULL_LOGGER;
	}

	public boolean isDebug()
	{
		// True only when the global level is at least DEBUG's ordinal.
		return isLogged(MessageLevel.DEBUG.ordinal());
	}

	public void log(LogEvent event)
	{
		if (isLogged(event.getLevel()))
		{
			for (LogEventHandler handler : handlers)
			{
				// Handlers run on the caller's thread in array order; an exception in one skips
				// the rest and reaches the caller.
				handler.handleLogEvent(event);
			}
		}
	}
}
