package MITI.providers.mimb;

import MITI.sf.common.ServiceProviderEnvironment;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The bridge processes of the agent, by id: at most threadCount run at once (a start waits up to
 * the timeout for a free slot, else fails with InterruptedException), and two processes sharing a
 * sync id (the same bridge) never run together. monitorCount is the number of status requests
 * the agent serves alongside, shown in the statistics.
 */
public class MimbThreadPool {
	private final Map<String, MimbExecutionThread> threads = new LinkedHashMap<>();
	private final Set<String> activeSyncIds = new HashSet<>();
	private final Semaphore slots;
	private final int threadCount;
	private final int monitorCount;
	private final long timeout;
	private int nextId = 1;

	public MimbThreadPool(ServiceProviderEnvironment environment, int monitorCount, int threadCount, long timeout) {
		this.monitorCount = monitorCount;
		this.threadCount = threadCount;
		this.timeout = timeout;
		// The semaphore is fair, so waiting starts get free slots in the order they asked.
		this.slots = new Semaphore(threadCount, true);
	}

	/** A process that runs nothing yet, logging to the file; its id. */
	public synchronized String createNewThread(File logFile, String logFileHandle) throws InterruptedException {
		// Ids count up from 1 and are never reused by this pool.
		String id = "MIMB-" + nextId++;
		// Without a handle, the log file's name serves as its handle.
		threads.put(id, new MimbExecutionThread(id, this, logFile, logFileHandle != null ? logFileHandle : logFile.getName()));
		return id;
	}

	/** Runs the request in the process of the id (a new one when the id is null); the id. */
	public String startNewThread(String mimbProcessId, String requestXml, String language, String logFile, String logFileHandle, String bridgeIds,
			List<String> syncIds, String samlToken) throws InterruptedException {
		// The slot is taken before the pool's lock, so a start waiting for a slot does not block
		// the other methods. A timeout throws with the bridge ids as the message.
		if (!slots.tryAcquire(timeout, TimeUnit.MILLISECONDS))
			throw new InterruptedException(bridgeIds);
		MimbExecutionThread thread;
		synchronized (this) {
			thread = mimbProcessId != null ? threads.get(mimbProcessId) : null;
			if (thread == null)
				thread = threads.get(createNewThread(new File(logFile), logFileHandle));
			else
				thread.setLogFile(new File(logFile), logFileHandle);
		}
		String home = ServiceProviderEnvironment.getGlobalValue(MimbServiceProvider.PROPERTY_MIMB_DIR);
		// The sync ids are copied, so later changes to the caller's list do not reach the running
		// process. The home falls back to the working directory.
		thread.start(requestXml, language, new File(home == null ? "." : home), new ArrayList<>(syncIds), samlToken);
		return thread.getId();
	}

	void release() {
		slots.release();
	}

	synchronized void acquireSyncIds(List<String> syncIds) throws InterruptedException {
		// The wait holds until none of the ids is taken. All ids are then taken together, so a
		// process never holds only part of its set.
		while (syncIds.stream().anyMatch(activeSyncIds::contains))
			wait();
		activeSyncIds.addAll(syncIds);
	}

	synchronized void releaseSyncIds(List<String> syncIds) {
		activeSyncIds.removeAll(syncIds);
		// notifyAll, not notify: each waiter waits for its own set of ids, and a single woken
		// waiter might still be blocked.
		notifyAll();
	}

	public synchronized MimbExecutionThread getThread(String id) {
		return threads.get(id);
	}

	public synchronized int getRunningThreadCount() {
		return (int) threads.values().stream().filter(t -> !t.isCompleted()).count();
	}

	public synchronized void terminateAll() {
		threads.values().forEach(MimbExecutionThread::stopMimbExecution);
	}

	public synchronized void printHtmlStatistics(PrintWriter out) {
		out.println("<p>MIMB processes: " + threads.size() + ", running: " + getRunningThreadCount() + " of " + threadCount + " (status requests: " + monitorCount
			+ ")</p>");
	}
}
