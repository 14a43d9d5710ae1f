/*
 * Formats each event as a single self-closing XML line and writes it to the given stream, flushing
 * after every event.
 */
package MITI.util.log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;

/**
 * Writes each event as one line of XML:
 * &lt;LogEvent code=".." level=".." time=".." threadId=".." text=".." stackTrace=".."/&gt;
 */
public class XmlLogEventHandler implements LogEventHandler
{
	private final OutputStream out;

	public XmlLogEventHandler(OutputStream out)
	{
		this.out = out;
	}

	@Override
	public void handleLogEvent(LogEvent event)
	{
		try
		{
			// Locking on the stream keeps lines from threads that share it from interleaving.
			synchronized (out)
			{
				writeLogEventXml(event, out);
				out.flush();
			}
		}
		catch (IOException e)
		{
			// a closed log stream loses the event
		}
	}

	public static void writeLogEventXml(LogEvent event, OutputStream out) throws IOException
	{
		StringBuilder sb = new StringBuilder("<LogEvent");
		attribute(sb, "code", event.getCode());
		attribute(sb, "level", Integer.toString(event.getLevel()));
		attribute(sb, "time", Long.toString(event.getTime()));
		attribute(sb, "threadId", event.getThreadId());
		attribute(sb, "text", event.getText());
		attribute(sb, "stackTrace", event.getStackTrace());
		sb.append("/>\n");
		out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void attribute(StringBuilder sb, String name, String value)
	{
		// A null value leaves out the attribute entirely.
		if (value == null)
		{
			return;
		}
		// After escaping, newline, carriage return and tab become character references. In an
		// attribute, parsers would normalize these characters to spaces, and writing them
		// literally would break the one-line-per-event layout.
		sb.append(' ').append(name).append("=\"")
			.append(XmlUtil.escapeXml(value).replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;")).append('"');
	}
}
