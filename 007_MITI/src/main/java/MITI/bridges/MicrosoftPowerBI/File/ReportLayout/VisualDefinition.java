/*
 * Extracts the values later code reads from a visual's singleVisual JSON, once, at construction.
 * Any nested value may be a JSON object or a JSON text, so each one goes through
 * ReportLayout.object or objects. The property and literal helpers walk the objects and vcObjects
 * formatting trees, so each text getter returns null when any level is missing.
 */
package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * The "singleVisual" of a visual container config: its type, projections (query references by
 * role), prototype query, column renames, title and the texts of text boxes, images and buttons.
 */
public class VisualDefinition {
	private final String visualType;
	private final boolean hidden;
	private final Map<String, List<String>> projections = new LinkedHashMap<String, List<String>>();
	private final Map<String, String> columnProperties = new LinkedHashMap<String, String>();
	private final PrototypeQuery prototypeQuery;
	private final String title, imageFileName, tooltip, showText;
	private final List<String> textValues = new ArrayList<String>();

	public VisualDefinition(JSONObject json) {
		visualType = ReportLayout.string(json, "visualType");
		JSONObject display = ReportLayout.object(json.get("display"));
		// Hidden only when display.mode is exactly "hidden"; a visual with no display object is
		// visible.
		hidden = display != null && "hidden".equals(display.get("mode"));
		JSONObject p = ReportLayout.object(json.get("projections"));
		// Each role keeps its queryRef strings in array order, and an entry without a queryRef
		// adds null.
		if (p != null) for (Object role : p.keySet()) {
			List<String> refs = new ArrayList<String>();
			for (JSONObject o : ReportLayout.objects(p.get(role))) refs.add((String) o.get("queryRef"));
			projections.put((String) role, refs);
		}
		JSONObject c = ReportLayout.object(json.get("columnProperties"));
		// Keeps only columns whose properties hold a string displayName, mapping the query
		// reference to its renamed header.
		if (c != null) for (Object ref : c.keySet()) {
			JSONObject props = ReportLayout.object(c.get(ref));
			if (props != null && props.get("displayName") instanceof String) columnProperties.put((String) ref, (String) props.get("displayName"));
		}
		JSONObject q = ReportLayout.object(json.get("prototypeQuery"));
		prototypeQuery = q == null ? null : new PrototypeQuery(q);
		JSONObject objects = ReportLayout.object(json.get("objects"));
		JSONObject vcObjects = ReportLayout.object(json.get("vcObjects"));
		title = literal(property(vcObjects, "title", "text"));
		tooltip = literal(property(vcObjects, "visualLink", "tooltip"));
		showText = literal(property(objects, "text", "text"));
		// Follows general.imageUrl, then its expr, then ResourcePackageItem to reach the ItemName,
		// giving null at the first missing step.
		JSONObject image = ReportLayout.object(ReportLayout.object(property(objects, "general", "imageUrl")) == null ? null : ((JSONObject) property(objects, "general", "imageUrl")).get("expr"));
		JSONObject item = image == null ? null : ReportLayout.object(image.get("ResourcePackageItem"));
		imageFileName = item == null ? null : (String) item.get("ItemName");
		// Collects every string text-run value across all paragraphs in order, skipping runs whose
		// value is not a string.
		for (JSONObject paragraph : ReportLayout.objects(property(objects, "general", "paragraphs")))
			for (JSONObject run : ReportLayout.objects(paragraph.get("textRuns")))
				if (run.get("value") instanceof String) textValues.add((String) run.get("value"));
	}

	/** objects[name][0].properties[property] */
	private static Object property(JSONObject objects, String name, String property) {
		// Reads only the first object of the named list; a missing objects map, name or properties
		// gives null.
		List<JSONObject> list = ReportLayout.objects(objects == null ? null : objects.get(name));
		JSONObject props = list.isEmpty() ? null : ReportLayout.object(list.get(0).get("properties"));
		return props == null ? null : props.get(property);
	}

	/** The text of {"expr":{"Literal":{"Value":"'text'"}}}, without its quotes. */
	private static String literal(Object value) {
		JSONObject expr = ReportLayout.object(ReportLayout.object(value) == null ? null : ((JSONObject) value).get("expr"));
		JSONObject lit = expr == null ? null : ReportLayout.object(expr.get("Literal"));
		String s = lit == null ? null : (String) lit.get("Value");
		// Example: the value 'It''s' becomes It's. A value that is not wrapped in single quotes,
		// or is shorter than two characters, is returned unchanged.
		return s != null && s.length() >= 2 && s.startsWith("'") && s.endsWith("'") ? s.substring(1, s.length() - 1).replace("''", "'") : s;
	}

	public String getVisualType() { return visualType; }
	public boolean isHidden() { return hidden; }
	public Map<String, List<String>> getProjections() { return projections; }
	public Map<String, String> getColumnProperties() { return columnProperties; }
	public PrototypeQuery getPrototypeQuery() { return prototypeQuery; }
	public String getTitle() { return title; }
	public String getTooltip() { return tooltip; }
	public String getShowText() { return showText; }
	public String getImageFileName() { return imageFileName; }
	public List<String> getTextValues() { return textValues; }
}
