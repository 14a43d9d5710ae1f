package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import org.json.simple.JSONObject;

/** An item of a resource package: its type, path and name. */
public class ResourceItem {
	private final long type;
	private final String path;
	private final String name;

	public ResourceItem(JSONObject json) {
		// 0 when the type is missing or not a number.
		type = ReportLayout.number(json, "type");
		path = ReportLayout.string(json, "path");
		name = ReportLayout.string(json, "name");
	}

	public long getType() { return type; }
	public String getPath() { return path; }
	public String getName() { return name; }
}
