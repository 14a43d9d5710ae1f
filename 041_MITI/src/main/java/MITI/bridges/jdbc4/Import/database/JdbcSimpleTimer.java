package MITI.bridges.jdbc4.Import.database;

import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports the progress of the threads loading metadata: every interval, how many objects each
 * running loader has read so far, and once a loader ends, how many it read in all.
 */
public class JdbcSimpleTimer {
	private static final long INTERVAL = 30000L;
	private final Timer timer;
	private final MIRLogger logger = MIRLogger.getLogger();
	private final Map<Thread, List<Collection<? extends DbObject>>> watched = new ConcurrentHashMap<>();

	public JdbcSimpleTimer(String name) {
		// This is a daemon thread, so a timer that was never stopped does not keep the process
		// alive.
		timer = new Timer(name, true);
		// The first report comes after one interval, then one every 30 seconds.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				report();
			}
		}, INTERVAL, INTERVAL);
	}

	/** Starts watching a loader thread and the stores it fills. */
	public void watch(Thread thread, List<Collection<? extends DbObject>> targets) {
		MBI_JDBC4.MSG_START_LOADING_OBJECTS.log(logger, thread.getName());
		watched.put(thread, targets);
	}

	/**
	 * Synchronized so the final report from stop() can't interleave with a scheduled one.
	 * ConcurrentHashMap allows removing entries while iterating.
	 */
	private synchronized void report() {
		for (Map.Entry<Thread, List<Collection<? extends DbObject>>> entry : watched.entrySet()) {
			int count = entry.getValue().stream().mapToInt(Collection::size).sum();
			// A loader that has ended is reported once with its total, then dropped.
			if (entry.getKey().isAlive()) {
				MBI_JDBC4.MSG_LOADING_OBJECTS.log(logger, count, entry.getKey().getName());
			} else {
				MBI_JDBC4.MSG_FINISHED_LOADING_OBJECTS.log(logger, count, entry.getKey().getName());
				watched.remove(entry.getKey());
			}
		}
	}

	public void stop() {
		// The timer is cancelled before the last report, so loaders that ended since the last tick
		// still get their totals.
		timer.cancel();
		report();
	}
}
