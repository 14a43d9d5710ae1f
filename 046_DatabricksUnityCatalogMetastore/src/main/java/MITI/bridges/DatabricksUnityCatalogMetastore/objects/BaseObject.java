package MITI.bridges.DatabricksUnityCatalogMetastore.objects;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An object of the Unity Catalog REST API, kept as the JSON object it was parsed from. */
public abstract class BaseObject {
	/**
	 * Starts empty, so the getters return null before parse.
	 */
	protected JSONObject json = new JSONObject();

	public void parse(JSONObject jsonObject) {
		// Keeps the given object itself, so later changes to it show here.
		json = jsonObject;
	}

	/** The member as text, or null when it is absent. */
	public String getString(String key) {
		Object value = json.get(key);
		// Non-string members are turned into text, e.g. the number 3 gives "3".
		return value == null ? null : value.toString();
	}

	/** The JSON objects of an array member (the path names nested objects, e.g. "input_params", "parameters"). */
	public static List<JSONObject> getObjects(JSONObject object, String... path) {
		List<JSONObject> list = new ArrayList<>();
		Object value = object;
		for (String key : path)
			value = value instanceof JSONObject ? ((JSONObject) value).get(key) : null;
		if (value instanceof JSONArray)
			for (Object o : (JSONArray) value)
				if (o instanceof JSONObject)
					list.add((JSONObject) o);
		return list;
	}

	public String getName() {
		return getString("name");
	}

	public String getComment() {
		return getString("comment");
	}

	public String getCatalogName() {
		return getString("catalog_name");
	}

	public String getSchemaName() {
		return getString("schema_name");
	}

	public JSONObject getJson() {
		return json;
	}
}
