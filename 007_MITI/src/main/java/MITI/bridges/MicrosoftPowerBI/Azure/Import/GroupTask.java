/*
 * Fetches one page of workspaces as a concurrent task: internalCall asks the REST client for top
 * workspaces after skip, filtered by wsFilter, and keeps the page so getGroups can return it
 * afterwards.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.MIRException;
import MITI.bridges.concurrent.Task;
import MITI.messages.MIRModelBridge.BLIB;

/** Fetches one page of workspaces (top at offset skip). */
public class GroupTask extends Task {
	private final RestClient restClient;
	private final int skip;
	private final int top;
	private final String wsFilter;
	private Groups groups;

	public GroupTask(RestClient restClient, int skip, int top, String wsFilter) {
		this.restClient = restClient;
		this.skip = skip;
		this.top = top;
		this.wsFilter = wsFilter;
	}

	@Override
	public Boolean internalCall() {
		try {
			// The client takes top before skip, the reverse of this constructor's order.
			groups = restClient.getGroups(top, skip, wsFilter);
			// A page with no workspaces still counts as success; only a null page fails.
			return groups != null;
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(getLogger(), e, e.getMessage());
			return false;
		}
	}

	public Groups getGroups() { return groups; }
}
