package MITI.bridges.filesystem;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Routes the Hadoop libraries' log4j output to the bridge logger as debug messages.
 */
class Log4jAppender extends AppenderSkeleton {
	private final MIRLogger logger;

	Log4jAppender(MIRLogger logger) {
		this.logger = logger;
	}

	@Override
	protected void append(LoggingEvent event) {
		// Every event is logged at debug level, whatever its log4j level. No layout is used.
		BLIB.DBG_DEBUG.log(logger, event.getLoggerName() + ": " + event.getRenderedMessage());
	}

	@Override
	public void close() {
	}

	@Override
	public boolean requiresLayout() {
		return false;
	}
}
