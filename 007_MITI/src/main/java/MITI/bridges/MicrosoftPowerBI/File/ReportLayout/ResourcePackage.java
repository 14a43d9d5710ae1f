/*
 * Reads name and type with the case-tolerant helpers, and type falls back to 0 when missing, so an
 * untyped package reads as type 0. "items" is read only under its exact key, and each object
 * becomes a ResourceItem.
 */
package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/** A resource package of the report (type 0: custom visual, 1: registered resources, 2: shared resources). */
public class ResourcePackage {
	private final String name;
	private final long type;
	private final List<ResourceItem> items = new ArrayList<ResourceItem>();

	public ResourcePackage(JSONObject json) {
		name = ReportLayout.string(json, "name");
		type = ReportLayout.number(json, "type");
		for (JSONObject o : ReportLayout.objects(json.get("items"))) items.add(new ResourceItem(o));
	}

	public String getName() { return name; }
	public long getType() { return type; }
	public List<ResourceItem> getItems() { return items; }
}
