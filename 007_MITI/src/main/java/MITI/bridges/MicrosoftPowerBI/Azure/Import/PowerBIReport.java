/*
 * Wraps a report's JSON object: the getters read its string and flag fields, and the page list is
 * parsed once in the constructor and may be replaced later by setPages.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/** A report of a workspace; its pages are read from the JSON or set from their own request. */
public class PowerBIReport extends JsonItem {
	private List<PowerBIReportPage> pages;

	public PowerBIReport(JSONObject json) {
		super(json);
		// An absent or non-array pages key gives an empty list.
		pages = list("pages", PowerBIReportPage::new);
	}

	public String getId() { return str("id"); }
	public String getName() { return str("name"); }
	/**
	 * The type is read from the reportType key.
	 */
	public String getType() { return str("reportType"); }
	public String getDatasetId() { return str("datasetId"); }
	public String getDatasetWorkspaceId() { return str("datasetWorkspaceId"); }
	public String getCreatedDateTime() { return str("createdDateTime"); }
	public String getModifiedDateTime() { return str("modifiedDateTime"); }
	public String getModifiedBy() { return str("modifiedBy"); }
	public Boolean isOwnedByMe() { return bool("isOwnedByMe"); }
	public List<PowerBIReportPage> getPages() { return pages; }
	/**
	 * Null becomes an empty list, so getPages never returns null and callers can loop over it
	 * directly.
	 */
	public void setPages(List<PowerBIReportPage> pages) { this.pages = pages == null ? new ArrayList<PowerBIReportPage>() : pages; }
}
