package MITI.bridges.jdbc4.Import.database;

import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps repeated messages from flooding the log: each message code is shown the first few times,
 * and the summary then tells how often each code occurred in all.
 */
public class ControlledLogger {
	private static final int SHOWN = 10;
	private final Map<String, Integer> counts = new LinkedHashMap<>();
	private final Map<String, LogEvent> lastEvents = new LinkedHashMap<>();

	public synchronized void showMessage(LogEvent event) {
		// Every occurrence is counted and its event kept as the last one, even after the code
		// stops being shown.
		int count = counts.merge(event.getCode(), 1, Integer::sum);
		lastEvents.put(event.getCode(), event);
		// For example, the eleventh event with the same code is counted but not logged.
		if (count <= SHOWN) {
			MIRLogger.getLogger().log(event);
		}
	}

	/** Logs, for each message code shown more often than it was let through, its count and last text. */
	public synchronized void showMessagesSummary() {
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			if (entry.getValue() > SHOWN) {
				MBI_JDBC4.WRN_SUPPRESSED_SUMMARY.log(entry.getValue());
				MIRLogger.getLogger().log(lastEvents.get(entry.getKey()));
			}
		}
		// Clearing the counts lets each code be shown ten times again after a summary.
		counts.clear();
		lastEvents.clear();
	}
}
