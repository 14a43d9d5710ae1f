/*
 * Represents one dashboard tile parsed from a JSON object shaped like the sample in the class
 * body. It flattens the nested image URL and open-URL action into plain fields. The nested
 * comparator orders tiles by the display name that getFullName builds from title and subtitle,
 * breaking ties by id.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.Comparator;

import org.json.simple.JSONObject;

public class DashboardTile {
	
	private String id;
	private String title;
	private String subTitle;
	private String datasetId;
	private String datasetWorkspaceId;
	private String reportId;
	private Long colspan;
	private Long rowspan;
	private String embedUrl;
	private String imageUrl;
	private String actionOpenTargetUrl;
	
	// example:
/*
 {"id":"<tile id>",
 "title":"tile_title",
 "datasetId":"<dataset id>",
 "reportId":"<reportId>",
  >> differences for visual content
 "definition":{
  "properties":[
   {"name":"mode","value":"View"},
   {"name":"isSharedLink","value":false},
   {"name":"uniqueId","value":"<unique id>"}],
  "states":[{"name":"Visible"}],
  "imageTile":{
   "id":"<unique id>",
   "imageUrl":"https://images.example/image.png",
   "text":"image_title",
   "backgroundColor":"#FFFFFF",
   "textColor":"#666666",
   "textAlignment":{"vertical":"MiddleCenter","horizontal":"Center"},
   "title":{"text":"image_title","alignment":"Start"},
   "subTitle":{"text":"subtitle","alignment":"End"},
   "description":"description"}},
    "embedUrl":"https://app.powerbi.com/dashboardEmbed?dashboardId=<dashboard_id>&tileId=<tile_id>",
    "rowSpan":0,
    "colSpan":0,
    "subTitle":""}
 * */
	
	public static class DashboardTileComparator implements Comparator<DashboardTile> {
		/**
		 * Compares full names first: "Sales " (null subtitle) sorts before "Sales Q1" because it
		 * is a shorter prefix. Equal names fall back to id, which must then be non-null on both
		 * tiles.
		 */
		@Override
		public int compare(DashboardTile t1, DashboardTile t2) {
			int n = t1.getFullName().compareTo(t2.getFullName());
			if (n == 0) {
				n = t1.getId().compareTo(t2.getId());
			}
			return n;
		}
	}
	
	/**
	 * colSpan and rowSpan are cast to Long because json-simple parses integer numbers as Long. A
	 * missing key gives null, and a fractional value would throw ClassCastException.
	 */
	public DashboardTile(JSONObject json) {
		this.id = (String)json.get("id");
		this.title = (String)json.get("title");
		this.subTitle = (String)json.get("subTitle");
		this.datasetId = (String)json.get("datasetId");
		this.datasetWorkspaceId = (String)json.get("datasetWorkspaceId");
		this.reportId = (String)json.get("reportId");
		this.colspan = (Long)json.get("colSpan");
		this.rowspan = (Long)json.get("rowSpan");
		this.embedUrl = (String)json.get("embedUrl");
		Object oDefinition = json.get("definition");
		// Only definition.imageTile.imageUrl is read; a tile without that nesting keeps a null
		// imageUrl.
		if (oDefinition != null && oDefinition instanceof JSONObject) {
			Object oImageTile = ((JSONObject)oDefinition).get("imageTile");
			if (oImageTile != null && oImageTile instanceof JSONObject) {
				this.imageUrl = (String)((JSONObject)oImageTile).get("imageUrl");
			}
		}
		Object oAction = json.get("action");
		// Each level of action.openUrl.targetUrl is type-checked, so a missing or differently
		// typed step leaves actionOpenTargetUrl null instead of throwing.
		if (oAction instanceof JSONObject) {
			Object oOpenUrl = ((JSONObject)oAction).get("openUrl"); 
			if (oOpenUrl instanceof JSONObject) {
				Object oTargetUrl = ((JSONObject)oOpenUrl).get("targetUrl");
				if (oTargetUrl instanceof String) {
					this.actionOpenTargetUrl = (String)oTargetUrl;
				}
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDatasetId() {
		return datasetId;
	}

	public void setDatasetId(String datasetId) {
		this.datasetId = datasetId;
	}

	public Long getColspan() {
		return colspan;
	}

	public void setColspan(Long colspan) {
		this.colspan = colspan;
	}

	public Long getRowspan() {
		return rowspan;
	}

	public void setRowspan(Long rowspan) {
		this.rowspan = rowspan;
	}

	public String getEmbedUrl() {
		return embedUrl;
	}

	public void setEmbedUrl(String embedUrl) {
		this.embedUrl = embedUrl;
	}
	
	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getActionOpenTargetUrl() {
		return actionOpenTargetUrl;
	}

	public void setActionOpenTargetUrl(String actionOpenTargetUrl) {
		this.actionOpenTargetUrl = actionOpenTargetUrl;
	}

	public String getDatasetWorkspaceId() {
		return datasetWorkspaceId;
	}

	public void setDatasetWorkspaceId(String datasetWorkspaceId) {
		this.datasetWorkspaceId = datasetWorkspaceId;
	}

	/**
	 * The separating space is always added: title "Revenue" with no subtitle gives "Revenue ", and
	 * a tile with neither gives a single space. The result is never null.
	 */
	public String getFullName() {
		String s = "";
		if (title != null) s += title;
		s += " ";
		if (subTitle != null) s += subTitle;
		return s;
	}

}
