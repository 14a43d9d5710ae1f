package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.ArrayList;
import java.util.List;

/** One page of workspaces, with the total count when the service gave it. */
public class Groups {
	private List<Group> groups = new ArrayList<Group>();
	/**
	 * Null when the service gave no count, so check it before paging on it.
	 */
	private Long totalCount;

	public List<Group> getGroups() { return groups; }
	public void setGroups(List<Group> groups) { this.groups = groups; }
	public Long getTotalCount() { return totalCount; }
	public void setTotalCount(Long totalCount) { this.totalCount = totalCount; }
}
