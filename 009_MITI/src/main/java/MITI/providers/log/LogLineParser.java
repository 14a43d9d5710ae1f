/*
 * Acts as a SAX handler fed one log line, copying a LogEvent element's attributes into the event
 * given at construction; other elements are ignored.
 */
package MITI.providers.log;

import MITI.server.services.common.LogEvent;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Reads one log line, a LogEvent element as XmlLogEventHandler writes it, into an event. */
public class LogLineParser extends DefaultHandler {
	private final LogEvent event;

	public LogLineParser(LogEvent event) {
		this.event = event;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (!"LogEvent".equals(qName))
			return;
		event.setCode(attributes.getValue("code"));
		event.setText(attributes.getValue("text"));
		event.setThreadId(attributes.getValue("threadId"));
		event.setStackTrace(attributes.getValue("stackTrace"));
		// Level and time are set only when present; a non-numeric value throws
		// NumberFormatException out of the parse.
		if (attributes.getValue("level") != null)
			event.setLevel(Integer.parseInt(attributes.getValue("level")));
		if (attributes.getValue("time") != null)
			event.setTime(Long.parseLong(attributes.getValue("time")));
	}
}
