/*
 * Runs one bridge request on its own thread and logs through an XML handler that appends to the
 * process log file. It publishes completion and success through volatile flags that callers can
 * poll. Sync ids are held only around the request itself, and pool.release() comes last, after the
 * flags are set. Each run goes through start, which resets what the previous run left.
 */
package MITI.providers.mimb;

import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.util.XmlUtil;
import MITI.util.log.LogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.log.XmlLogEventHandler;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * One bridge process of the agent: runs its XML request with its events appended to its log file
 * (one XML line each), then is completed; a process made by CreateProcessRequest waits for its
 * first request. The pool's slot and the request's sync ids are held while it runs.
 */
public class MimbExecutionThread {
	private final String id;
	private final MimbThreadPool pool;
	private File logFile;
	private String logFileHandle;
	/**
	 * Starts true, so an object that was never started reads as completed and stopMimbExecution
	 * does nothing.
	 */
	private volatile boolean completed = true;
	private volatile boolean successful;
	private volatile Thread thread;
	/**
	 * The count of log lines already handed out; start sets it back to zero for each run.
	 */
	private int countLogLinesRetrieved;

	MimbExecutionThread(String id, MimbThreadPool pool, File logFile, String logFileHandle) {
		this.id = id;
		this.pool = pool;
		this.logFile = logFile;
		this.logFileHandle = logFileHandle;
	}

	void start(String requestXml, String language, File mimbHome, List<String> syncIds, String samlToken) {
		// Reset before the thread exists, so a caller polling right after start never sees the
		// previous run's outcome.
		completed = false;
		successful = false;
		countLogLinesRetrieved = 0;
		thread = new Thread(() -> {
			try (OutputStream log = new FileOutputStream(logFile, true)) {
				MIRLogger logger = MIRLogger.init(new LogEventHandler[] { new XmlLogEventHandler(log) });
				// Acquired inside the log try block, so a failure here counts as a failed run and
				// still reaches pool.release().
				pool.acquireSyncIds(syncIds);
				try {
					Request request = Request.decodeXmlRequest(XmlUtil.parseString(requestXml));
					// The given language is used only when the request names none or an empty one.
					if (request.getLanguage() == null || request.getLanguage().isEmpty())
						request.setLanguage(language);
					Response response = MimbExecutable.executeRequest(request, logger, mimbHome, samlToken);
					// Any response other than ErrorResponse counts as success.
					successful = !(response instanceof ErrorResponse);
				} finally {
					pool.releaseSyncIds(syncIds);
				}
			} catch (Exception e) {
				successful = false;
			} finally {
				MIRLogger.clear();
				// Set before pool.release(), so the run already reads as completed once the
				// release happens.
				completed = true;
				pool.release();
			}
		}, id);
		thread.start();
	}

	public void stopMimbExecution() {
		// The field is read once into a local so that the check and the interrupt act on the same
		// thread object.
		Thread running = thread;
		if (running != null && !completed)
			running.interrupt();
	}

	public String getId() { return id; }
	public boolean isCompleted() { return completed; }
	public boolean isSuccessful() { return successful; }
	public File getLogFile() { return logFile; }
	public String getLogFileHandle() { return logFileHandle; }
	void setLogFile(File logFile, String logFileHandle) { this.logFile = logFile; this.logFileHandle = logFileHandle; }
	public synchronized int getCountLogLinesRetrieved() { return countLogLinesRetrieved; }
	public synchronized void setCountLogLinesRetrieved(int count) { countLogLinesRetrieved = count; }
}
