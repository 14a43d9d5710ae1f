/*
 * Each log4j event becomes a LogEvent for the bridge's logger, with its level folded into the four
 * message levels, its text prefixed with the logger name, and its time and thread name kept. The
 * appender starts itself so it can be attached directly.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral.MessageLevel;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.core.appender.AbstractAppender;

/** Passes the events of log4j 2 loggers (of the libraries the bridge uses) to the bridge's logger. */
public class Log4jAppender extends AbstractAppender {
  private final MIRLogger logger;

  public Log4jAppender(MIRLogger logger) {
    // Named "MIRLogger", with no filter or layout; true makes log4j ignore exceptions thrown while
    // appending.
    super("MIRLogger", null, null, true, Property.EMPTY_ARRAY);
    this.logger = logger;
    start();
  }

  @Override
  public void append(org.apache.logging.log4j.core.LogEvent event) {
    Level level = event.getLevel();
    // FATAL and ERROR map to ERROR, WARN to WARNING, INFO to INFO, and DEBUG, TRACE and any finer
    // level to DEBUG.
    MessageLevel mirLevel = level.isMoreSpecificThan(Level.ERROR) ? MessageLevel.ERROR
        : level.isMoreSpecificThan(Level.WARN) ? MessageLevel.WARNING : level.isMoreSpecificThan(Level.INFO) ? MessageLevel.INFO : MessageLevel.DEBUG;
    LogEvent mirEvent = new LogEvent();
    mirEvent.setCode("LOG4J");
    mirEvent.setLevel(mirLevel.ordinal());
    mirEvent.setText(event.getLoggerName() + ": " + event.getMessage().getFormattedMessage());
    mirEvent.setTime(event.getTimeMillis());
    mirEvent.setThreadId(event.getThreadName());
    logger.log(mirEvent);
  }
}
