package MITI.bridges.oracle.biee.Import;

import MITI.util.log.MIRLogger;

/** Passes the SOAP stack's log4j 2 events to the bridge's logger (the same appender as the Spotfire server import). */
public class Log4jAppender extends MITI.bridges.TibcoSpotfire.Server.Import.Log4jAppender {
    /**
     * This only forwards the logger. The event handling is inherited.
     */
    public Log4jAppender(MIRLogger logger) {
        super(logger);
    }
}
