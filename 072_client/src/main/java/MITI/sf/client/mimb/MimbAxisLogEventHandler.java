package MITI.sf.client.mimb;

import MITI.sf.client.axis.Log;

import MITI.server.services.common.LogEvent;
import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MessageLevel;
import MITI.sf.client.axis.gen.MessageType;
import MITI.util.log.LogEventHandler;

/** Hands each log event of a local bridge run to a client Log, as the service would send it. */
public class MimbAxisLogEventHandler implements LogEventHandler {
	private final Log log;

	public MimbAxisLogEventHandler(Log log) {
		this.log = log;
	}

	public void handleLogEvent(LogEvent event) {
		if (log != null)
			log.printMimbLog(new LogType(new MessageType[] { convertLogEventToAxis(event) }, false));
	}

	public static MessageType convertLogEventToAxis(LogEvent event) {
		MessageType message = new MessageType(event.getText());
		message.setCode(event.getCode());
		MessageLevel[] levels = MessageLevel.values();
		message.setType(levels[Math.max(0, Math.min(event.getLevel(), levels.length - 1))]);
		return message;
	}
}
