package MITI.bridges.DatabricksUnityCatalogMetastore.objects;

import org.json.simple.JSONObject;

import java.util.List;

/** A table or view of the Unity Catalog REST API, with its columns. */
public class Table extends BaseObject {
	public boolean isView() {
		String type = getString("table_type");
		// A table_type containing VIEW in any case counts as a view. A missing type does not.
		return type != null && type.toUpperCase().contains("VIEW");
	}

	public List<JSONObject> getColumns() {
		return getObjects(json, "columns");
	}
}
