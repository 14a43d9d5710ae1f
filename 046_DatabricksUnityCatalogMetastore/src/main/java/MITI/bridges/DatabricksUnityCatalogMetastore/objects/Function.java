package MITI.bridges.DatabricksUnityCatalogMetastore.objects;

import org.json.simple.JSONObject;

import java.util.List;

/** A function of the Unity Catalog REST API, with its input parameters. */
public class Function extends BaseObject {
	/**
	 * Reads the list under input_params, then parameters, of this function's JSON.
	 */
	public List<JSONObject> getParameters() {
		return getObjects(json, "input_params", "parameters");
	}
}
