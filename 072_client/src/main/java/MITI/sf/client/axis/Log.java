package MITI.sf.client.axis;

import MITI.sf.client.axis.gen.LogType;

/** Receives the log messages a bridge run sends back. */
public interface Log {
	/**
	 * LoggerStreamLog accepts a null log and skips it.
	 */
	void printMimbLog(LogType log);
}
