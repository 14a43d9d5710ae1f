package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import MITI.bridges.MicrosoftPowerBI.Common.JsonUtil;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The Report/Layout entry of a Power BI file: resource packages, the report config (model
 * extensions) and the sections (pages). Several values are JSON texts inside the JSON; the
 * helpers here read an object or a JSON text alike, and a key in its lower or upper camel case.
 */
public class ReportLayout {
	private final List<ResourcePackage> resourcePackages = new ArrayList<ResourcePackage>();
	private final List<ReportSection> sections = new ArrayList<ReportSection>();
	private ReportLayoutConfig config;

	public ReportLayout(JSONObject json) {
		// A package may be wrapped in a "resourcePackage" object or given directly. Both forms are
		// read.
		for (JSONObject o : objects(json.get("resourcePackages"))) {
			JSONObject rp = object(o.get("resourcePackage"));
			resourcePackages.add(new ResourcePackage(rp != null ? rp : o));
		}
		// The config is often a JSON text, and stays null when absent or not an object.
		JSONObject c = object(json.get("config"));
		if (c != null) config = new ReportLayoutConfig(c);
		for (JSONObject o : objects(json.get("sections"))) sections.add(new ReportSection(o));
	}

	public List<ResourcePackage> getResourcePackages() { return resourcePackages; }
	public ReportLayoutConfig getConfig() { return config; }
	public List<ReportSection> getSections() { return sections; }

	/** The resource package of that name, or null. */
	public ResourcePackage getResourcePackage(String name) {
		for (ResourcePackage rp : resourcePackages) if (rp.getName() != null && rp.getName().equals(name)) return rp;
		return null;
	}

	/** The value of key, or of the same key with its first letter in the other case. */
	static Object value(JSONObject json, String key) {
		// Precondition: key must not be empty, since its first character is read when the first
		// lookup misses.
		if (json == null) return null;
		Object v = json.get(key);
		// The exact key wins. The other casing is tried only when it is absent or null, so "name"
		// falls back to "Name".
		if (v == null) {
			char c = key.charAt(0);
			v = json.get((Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c)) + key.substring(1));
		}
		return v;
	}

	static String string(JSONObject json, String key) {
		Object v = value(json, key);
		return v instanceof String ? (String) v : null;
	}

	/**
	 * 0 both when the key is missing and when its value is not a number, so a real 0 cannot be
	 * told apart.
	 */
	static long number(JSONObject json, String key) {
		Object v = value(json, key);
		// Fractions are truncated, so 12.9 gives 12.
		return v instanceof Number ? ((Number) v).longValue() : 0L;
	}

	/** A JSON object, or the object a JSON text holds; else null. */
	static JSONObject object(Object value) {
		if (value instanceof JSONObject) return (JSONObject) value;
		// Only text starting with "{" after leading blanks is parsed. Other text gives null
		// without an attempt.
		if (value instanceof String && ((String) value).trim().startsWith("{")) return JsonUtil.parseJson((String) value, MIRLogger.getLogger());
		return null;
	}

	/** The objects of a JSON array (or of a JSON text holding one). */
	static List<JSONObject> objects(Object value) {
		// Only text starting with "[" after leading blanks is parsed as an array.
		if (value instanceof String && ((String) value).trim().startsWith("[")) value = JsonUtil.parseJsonArray((String) value, MIRLogger.getLogger());
		List<JSONObject> list = new ArrayList<JSONObject>();
		// Non-object elements are dropped, and anything else gives an empty list, never null.
		if (value instanceof JSONArray) for (Object o : (JSONArray) value) if (o instanceof JSONObject) list.add((JSONObject) o);
		return list;
	}
}
