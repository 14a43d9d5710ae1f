package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/** Base of the Power BI REST objects: typed reads of the JSON object they are made from (null when absent or of another type). */
public abstract class JsonItem {
	protected final JSONObject json;

	protected JsonItem(JSONObject json) {
		// A null JSON reads as an empty object, so getters return null instead of throwing.
		this.json = json == null ? new JSONObject() : json;
	}

	protected String str(String key) {
		Object v = json.get(key);
		return v instanceof String ? (String) v : null;
	}

	/** The first of the keys that holds a string. */
	protected String str(String key, String otherKey) {
		String v = str(key);
		return v != null ? v : str(otherKey);
	}

	protected Boolean bool(String key) {
		Object v = json.get(key);
		return v instanceof Boolean ? (Boolean) v : null;
	}

	protected Long num(String key) {
		Object v = json.get(key);
		// Any JSON number is truncated to a long: 2.9 gives 2.
		return v instanceof Number ? ((Number) v).longValue() : null;
	}

	/** The JSON objects of an array, each made into an item. */
	protected <T> List<T> list(String key, Function<JSONObject, T> make) {
		return list(json.get(key), make);
	}

	static <T> List<T> list(Object array, Function<JSONObject, T> make) {
		List<T> list = new ArrayList<T>();
		// Entries that are not JSON objects are skipped; the result is never null.
		if (array instanceof JSONArray) for (Object o : (JSONArray) array) if (o instanceof JSONObject) list.add(make.apply((JSONObject) o));
		return list;
	}

	/** The string values of an object (or of the object a JSON text holds), by key. */
	protected Map<String, String> map(String key) {
		Object v = json.get(key);
		// A string is parsed only when it starts with "{"; a parse failure gives an empty map.
		if (v instanceof String && ((String) v).startsWith("{")) {
			try {
				v = new org.json.simple.parser.JSONParser().parse((String) v);
			} catch (org.json.simple.parser.ParseException e) {
				v = null;
			}
		}
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (v instanceof JSONObject) for (Object k : ((JSONObject) v).keySet()) {
			Object value = ((JSONObject) v).get(k);
			// Other values become their text, so 5 gives "5"; a JSON null stays null.
			map.put((String) k, value == null ? null : value.toString());
		}
		return map;
	}
}
