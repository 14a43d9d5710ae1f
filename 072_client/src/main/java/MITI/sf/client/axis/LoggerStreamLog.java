/*
 * Implements Log by turning each message of a returned LogType into its own LogEvent and handing
 * it to the wrapped logger, in array order.
 */
package MITI.sf.client.axis;

import MITI.server.services.common.LogEvent;
import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MessageType;
import MITI.util.log.MIRLogger;

/** Passes the messages of a bridge run on to a MIRLogger, keeping their codes and levels. */
public class LoggerStreamLog implements Log {
	private final MIRLogger logger;

	public LoggerStreamLog(MIRLogger logger) {
		this.logger = logger;
	}

	public void printMimbLog(LogType log) {
		// A null log or a null message array is ignored, so the log of any response can be passed
		// in.
		if (log == null || log.getMessage() == null)
			return;
		for (MessageType message : log.getMessage()) {
			LogEvent event = new LogEvent();
			event.setCode(message.getCode());
			// A message without a type is logged at the INFO level's ordinal; otherwise the type's
			// ordinal becomes the level.
			event.setLevel(message.getType() == null ? MITI.util.text.MessageLiteral.MessageLevel.INFO.ordinal() : message.getType().ordinal());
			event.setText(message.get_value());
			// The time stamp is taken when the event is forwarded here.
			event.setTime(System.currentTimeMillis());
			logger.log(event);
		}
	}
}
