/*
 * Scans one batch of workspaces as a task: it starts a scan, polls its status every POLL_MILLIS
 * until it is Succeeded or Failed or MAX_POLLS polls have run, and only then reads the result for
 * getScanResult.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.MIRException;
import MITI.bridges.concurrent.Task;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.List;

/** Scans one batch of workspaces: starts the scan, polls its status until it ends, then reads its result. */
public class ScanTask extends Task {
	private static final long POLL_MILLIS = 2000;
	/**
	 * 900 polls 2000 ms apart cap the wait at about 30 minutes, plus the time of the requests.
	 */
	private static final int MAX_POLLS = 900;

	private final RestClient restClient;
	private final List<Group> workspaces;
	private ScanResult scanResult;

	public ScanTask(RestClient restClient, List<Group> workspaces) {
		this.restClient = restClient;
		this.workspaces = workspaces;
	}

	@Override
	public Boolean internalCall() {
		try {
			ScanRequest request = restClient.startWorkspaceScan(workspaces);
			// Without a scan id there is nothing to poll.
			if (request == null || request.getId() == null) return false;
			String status = request.getStatus();
			// A scan that is Succeeded at once skips polling; a null status from an empty reply
			// keeps polling until the cap.
			for (int i = 0; !"Succeeded".equals(status) && i < MAX_POLLS; i++) {
				if ("Failed".equals(status)) return false;
				Thread.sleep(POLL_MILLIS);
				ScanRequest current = restClient.getWorkspaceScanStatus(request.getId());
				status = current == null ? null : current.getStatus();
			}
			// Reaching the cap without Succeeded counts as failure, and no result is fetched.
			if (!"Succeeded".equals(status)) return false;
			scanResult = restClient.getWorkspaceScanResult(request.getId());
			return scanResult != null;
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(getLogger(), e, e.getMessage());
			return false;
		} catch (InterruptedException e) {
			// The interrupt flag is set again so callers of the task can still see it.
			Thread.currentThread().interrupt();
			return false;
		}
	}

	public ScanResult getScanResult() { return scanResult; }
}
