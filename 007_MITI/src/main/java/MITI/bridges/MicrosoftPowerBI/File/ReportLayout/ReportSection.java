/*
 * Reads a page through the ReportLayout helpers: name and displayName accept either case for the
 * first letter, and ordinal is 0 when missing. visualContainers is read only under that exact key,
 * as an array or JSON text, and each of its objects becomes a VisualContainer.
 */
package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/** A report page: its name (id), display name, ordinal and visual containers. */
public class ReportSection {
	private final String name;
	private final String displayName;
	private final long ordinal;
	private final List<VisualContainer> visualContainers = new ArrayList<VisualContainer>();

	public ReportSection(JSONObject json) {
		name = ReportLayout.string(json, "name");
		displayName = ReportLayout.string(json, "displayName");
		ordinal = ReportLayout.number(json, "ordinal");
		for (JSONObject o : ReportLayout.objects(json.get("visualContainers"))) visualContainers.add(new VisualContainer(o));
	}

	public String getName() { return name; }
	public String getDisplayName() { return displayName; }
	public long getOrdinal() { return ordinal; }
	public List<VisualContainer> getVisualContainers() { return visualContainers; }
}
