/*
 * Copies the string elements of the "columnIdentities" array in order when the container is
 * constructed. A missing or non-array value leaves the list empty, and non-string elements are
 * skipped.
 */
package MITI.bridges.MicrosoftPowerBI.File;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/** The RelationshipInfoContainer entry of a data mashup query: its "columnIdentities" strings. */
public class RelationshipInfoContainer {
	private final List<String> columnIdentities = new ArrayList<String>();

	public RelationshipInfoContainer(JSONObject json) {
		Object array = json.get("columnIdentities");
		if (array instanceof JSONArray) for (Object o : (JSONArray) array) if (o instanceof String) columnIdentities.add((String) o);
	}

	public List<String> getColumnIdentities() {
		return columnIdentities;
	}
}
