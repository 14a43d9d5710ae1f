/*
 * Reads the id once but keeps the position object, and each getter reads x, y, width or height
 * from it on every call. A missing position becomes an empty object, so every coordinate then
 * reads 0.
 */
package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import org.json.simple.JSONObject;

/** One layout of a visual container: its id and position box. */
public class VisualLayout {
	private final long id;
	private final JSONObject position;

	public VisualLayout(JSONObject json) {
		id = ReportLayout.number(json, "id");
		JSONObject p = ReportLayout.object(json.get("position"));
		position = p != null ? p : new JSONObject();
	}

	public long getId() { return id; }
	public long getX() { return ReportLayout.number(position, "x"); }
	public long getY() { return ReportLayout.number(position, "y"); }
	public long getWidth() { return ReportLayout.number(position, "width"); }
	public long getHeight() { return ReportLayout.number(position, "height"); }
}
