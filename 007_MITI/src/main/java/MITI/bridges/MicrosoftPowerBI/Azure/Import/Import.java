package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.List;

import org.json.simple.JSONObject;

/** An import (an uploaded file) of a workspace, with the datasets and reports it made. */
public class Import extends JsonItem {
	private final List<DataSet> datasets;
	private final List<PowerBIReport> reports;

	/**
	 * Datasets and reports are read once here; non-object entries are skipped and a missing array
	 * gives an empty list.
	 */
	public Import(JSONObject json) {
		super(json);
		datasets = list("datasets", DataSet::new);
		reports = list("reports", PowerBIReport::new);
	}

	public String getId() { return str("id"); }
	public String getName() { return str("name"); }
	public String getCreatedDateTime() { return str("createdDateTime"); }
	public String getUpdatedDateTime() { return str("updatedDateTime"); }
	public List<DataSet> getDatasets() { return datasets; }
	public List<PowerBIReport> getReports() { return reports; }
}
