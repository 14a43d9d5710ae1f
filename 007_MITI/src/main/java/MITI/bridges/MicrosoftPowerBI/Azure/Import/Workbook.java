package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

/** An Excel workbook of a workspace. */
public class Workbook extends JsonItem {
	public Workbook(JSONObject json) { super(json); }

	public String getName() { return str("name"); }
	/**
	 * Null when the workbook has no string datasetId.
	 */
	public String getDatasetId() { return str("datasetId"); }
}
