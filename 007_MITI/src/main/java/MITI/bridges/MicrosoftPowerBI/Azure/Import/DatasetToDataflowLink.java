/*
 * Holds the three ids of one dataset-to-dataflow link read from a JSON object.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

public class DatasetToDataflowLink {

	private String workspaceId;
	private String datasetId;
	private String dataflowId;
	
	/**
	 * A missing key leaves its field null; a non-string value throws ClassCastException.
	 */
	public DatasetToDataflowLink(JSONObject link) {
		datasetId = (String) link.get("datasetObjectId");
		workspaceId = (String) link.get("workspaceObjectId");
		dataflowId = (String) link.get("dataflowObjectId");
	}

	public String getDatasetId() {
		return datasetId;
	}

	public String getWorkspaceId() {
		return workspaceId;
	}

	public String getDataflowId() {
		return dataflowId;
	}

}
