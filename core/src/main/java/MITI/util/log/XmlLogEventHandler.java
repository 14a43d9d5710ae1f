package MITI.util.log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import MITI.server.services.common.LogEvent;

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
		if (value == null)
		{
			return;
		}
		sb.append(' ').append(name).append("=\"");
		for (char c : value.toCharArray())
		{
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\n': sb.append("&#10;"); break;
				case '\r': sb.append("&#13;"); break;
				case '\t': sb.append("&#9;"); break;
				default: sb.append(c);
			}
		}
		sb.append('"');
	}
}
