/*
 * Adapts java.util.logging by turning each published record into a MIR log event and passing it to
 * the given logger.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Forwards java.util.logging records into the MIR log
 *
 */
public class LogAppender extends Handler {

	/**
	 * The constructor replaces this default.
	 */
	private MIRLogger logger = MIRLogger.getLogger();

	public LogAppender(MIRLogger logger) {
		this.logger=logger;
	}

	@Override
	public void close() {
	}

	@Override
	public void flush() {
	}

	/**
	 * Example: SEVERE gives 2, WARNING 3, INFO 5; CONFIG, FINE and other levels fall through to 6.
	 */
	private int convertLevel(Level level) {
		int result = 6;
		if(level.equals(Level.SEVERE)){
			result = 2;
		} else if (level.equals(Level.WARNING)){
			result = 3;
		} else if (level.equals(Level.INFO)){
			result = 5;
		}

		return result;
	}


	
	@Override
	public void publish(LogRecord record) {
		Throwable throwable = record.getThrown(); 
		Level level = record.getLevel();
        int threadId = record.getThreadID();
        int logLevel = convertLevel(level);
    	// The whole record, including its time and level, is formatted into the message text, and
    	// the record's own millis are also copied below.
    	String message = new SimpleFormatter().format(record);

		LogEvent event = MBI_PWBI.AZURE_AUTHENTICATION_LOG_MESSAGE.generateLogEvent(throwable, message);
    	event.setLevel(logLevel);
		event.setThreadId(String.valueOf(threadId));
		event.setTime(record.getMillis()); 
		logger.log(event);
	}
	
}
