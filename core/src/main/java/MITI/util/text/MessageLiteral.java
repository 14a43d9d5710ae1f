package MITI.util.text;

import java.io.PrintWriter;
import java.io.StringWriter;

import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;
import MITI.util.text.TextLiteralCollection.TextLiteral;

/**
 * A message with its code (e.g. "MBCM_E0001"), its text and its level; log(...) fills the text's
 * {n} placeholders with the arguments and hands the event to a logger (the thread's by default).
 */
public class MessageLiteral
{
	/** The ordinal is the level number: a logger at level n shows the events of level 1..n. */
	public enum MessageLevel
	{
		/**
		 * Reordering or inserting a level changes the numbers written into events and compared by
		 * loggers.
		 */
		NONE, FATAL, ERROR, WARNING, STATUS, INFO, DEBUG
	}

	private final String id;
	private final TextLiteral text;
	private final MessageLevel level;

	public MessageLiteral(String id, TextLiteral text, MessageLevel level)
	{
		this.id = id;
		this.text = text;
		this.level = level;
	}

	public String getId()
	{
		return id;
	}

	public MessageLevel getLevel()
	{
		return level;
	}

	public TextLiteral getTextLiteral()
	{
		return text;
	}

	public String getText()
	{
		// Returns "" when there is no text, so getMessage and toString never see null.
		return text == null ? "" : text.getText();
	}

	public String getMessage(Object... args)
	{
		return TextLiteralCollection.format(getText(), args);
	}

	public static String convertLevelToText(int level)
	{
		// 2 gives "ERROR"; a number outside the enum, such as 9, gives "9".
		return level >= 0 && level < MessageLevel.values().length ? MessageLevel.values()[level].name() : Integer.toString(level);
	}

	public LogEvent generateLogEvent(Throwable e, Object... args)
	{
		LogEvent event = new LogEvent();
		event.setCode(id);
		event.setLevel(level.ordinal());
		event.setText(getMessage(args));
		event.setTime(System.currentTimeMillis());
		// The thread id is the thread's name. SimpleThreadLogger keeps an id that is already set.
		event.setThreadId(Thread.currentThread().getName());
		if (e != null)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			event.setStackTrace(sw.toString());
		}
		return event;
	}

	public void log(Object... args)
	{
		log(MIRLogger.getLogger(), null, args);
	}

	public void log(Throwable e, Object... args)
	{
		log(MIRLogger.getLogger(), e, args);
	}

	public void log(MIRLogger logger, Object... args)
	{
		log(logger, null, args);
	}

	public void log(MIRLogger logger, Throwable e, Object... args)
	{
		// A null logger means the thread's own logger.
		if (logger == null)
		{
			logger = MIRLogger.getLogger();
		}
		// The event, with its formatted text and stack trace, is built only when the logger shows
		// this level.
		if (logger.isLogged(level.ordinal()))
		{
			logger.log(generateLogEvent(e, args));
		}
	}

	@Override
	public String toString()
	{
		return id + ": " + getText();
	}
}
