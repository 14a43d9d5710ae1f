package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/**
 * The result of a workspace scan: the workspaces with their content, and the data source
 * instances, which are given to each dataset that uses them. A user's own scan is built from
 * requests instead and starts empty.
 */
public class ScanResult {
	private List<Group> workspaces = new ArrayList<Group>();
	private List<Gateway> gateways = new ArrayList<Gateway>();
	private List<DataSourceInstance> datasourceInstances = new ArrayList<DataSourceInstance>();

	/**
	 * Starts with empty lists, which are filled from individual requests.
	 */
	public ScanResult() {
	}

	/**
	 * Gateways are not read from the JSON; they stay empty until setGateways.
	 */
	public ScanResult(JSONObject json) {
		workspaces = JsonItem.list(json.get("workspaces"), Group::new);
		datasourceInstances = JsonItem.list(json.get("datasourceInstances"), DataSourceInstance::new);
		// Each dataset gets every instance whose id matches one of its usages; a usage listed
		// twice adds the instance twice.
		for (Group group : workspaces)
			for (DataSet dataSet : group.getDatasets())
				for (String id : dataSet.getDatasourceUsages())
					for (DataSourceInstance instance : datasourceInstances)
						if (instance.getDatasourceId() != null && instance.getDatasourceId().equals(id)) dataSet.getDatasourceInstances().add(instance);
	}

	public List<Group> getWorkspaces() { return workspaces; }
	public List<Gateway> getGateways() { return gateways; }
	public void setGateways(List<Gateway> gateways) { this.gateways = gateways; }
	public List<DataSourceInstance> getDatasourceInstances() { return datasourceInstances; }
}
