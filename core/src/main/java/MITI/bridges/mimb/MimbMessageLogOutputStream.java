package MITI.bridges.mimb;

import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral.MessageLevel;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Element;

/**
 * Takes the output of a bridge process line by line: a &lt;LogEvent .../&gt; line (as the process's
 * XmlLogEventHandler writes it) goes to the logger as that event, any other line as an ERROR event:
 * the process logs through its handler, so a plain line is what the process could not log (the
 * JVM's own errors, such as a main class that cannot be found).
 */
public class MimbMessageLogOutputStream extends OutputStream
{
	private final MIRLogger logger;
	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	public MimbMessageLogOutputStream(MIRLogger logger)
	{
		this.logger = logger;
	}

	@Override
	public synchronized void write(int b)
	{
		// Only '\n' ends a line; a preceding '\r' is removed by the trim in flushLine.
		if (b == '\n')
		{
			flushLine();
		}
		else
		{
			line.write(b);
		}
	}

	/**
	 * This does nothing, so a partial line waits for its newline or for close and an event is
	 * never split.
	 */
	@Override
	public synchronized void flush()
	{
	}

	@Override
	public synchronized void close()
	{
		flushLine();
	}

	private void flushLine()
	{
		// Decoding happens only once the whole line is in, so multi-byte UTF-8 characters split
		// across writes stay intact. Blank lines are dropped.
		String text = new String(line.toByteArray(), StandardCharsets.UTF_8).trim();
		line.reset();
		if (!text.isEmpty())
		{
			logger.log(toEvent(text));
		}
	}

	private static LogEvent toEvent(String text)
	{
		LogEvent event = new LogEvent();
		Element e = text.startsWith("<LogEvent") ? XmlUtil.parseString(text) : null;
		if (e != null)
		{
			try
			{
				event.setCode(e.getAttribute("code"));
				// A missing or non-numeric level throws NumberFormatException, and the line is
				// then logged as plain ERROR text.
				event.setLevel(Integer.parseInt(e.getAttribute("level")));
				event.setTime(e.hasAttribute("time") ? Long.parseLong(e.getAttribute("time")) : System.currentTimeMillis());
				event.setThreadId(e.getAttribute("threadId"));
				event.setText(e.getAttribute("text"));
				event.setStackTrace(e.hasAttribute("stackTrace") ? e.getAttribute("stackTrace") : null);
				return event;
			}
			catch (NumberFormatException notAnEvent)
			{
				// logged as plain text below
			}
		}
		event.setLevel(MessageLevel.ERROR.ordinal());
		event.setText(text);
		event.setTime(System.currentTimeMillis());
		// This is the reading thread, not the thread in the bridge process.
		event.setThreadId(Thread.currentThread().getName());
		return event;
	}
}
