/*
 * Wraps a catalog item's JSON and reads each field on demand by its exact key; subclasses add
 * their own accessors through str.
 */
package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/** An item of the report server catalog (REST API v2.0), read from its PascalCase JSON. */
public class CatalogItem {
	protected final JSONObject json;

	public CatalogItem(JSONObject json) {
		this.json = json;
	}

	/**
	 * Any non-null value is turned into text with toString, so numbers and booleans come back as
	 * strings; a missing key gives null.
	 */
	protected String str(String key) {
		Object v = json.get(key);
		return v == null ? null : v.toString();
	}

	public String getId() { return str("Id"); }
	public String getName() { return str("Name"); }
	public String getDescription() { return str("Description"); }
	public String getPath() { return str("Path"); }
	public String getType() { return str("Type"); }
	public String getParentFolderId() { return str("ParentFolderId"); }
	public String getCreatedBy() { return str("CreatedBy"); }
	public String getCreatedDate() { return str("CreatedDate"); }
	public String getModifiedBy() { return str("ModifiedBy"); }
	public String getModifiedDate() { return str("ModifiedDate"); }
	/**
	 * Size is the one field kept numeric: null when absent or not a number, otherwise its long
	 * value.
	 */
	public Long getSize() { return json.get("Size") instanceof Number ? ((Number) json.get("Size")).longValue() : null; }
}
