/*
 * Reads a query's model, base view and field names; the fields are an empty list when missing.
 */
package MITI.bridges.looker.Import.Objects;

import java.util.List;

import org.json.simple.JSONObject;

public class Query extends LookerObject {
    public Query(JSONObject json) { super(json); }
    public String getModel() { return str("model"); }
    public String getView() { return str("view"); }
    public List<String> getFields() { return strings("fields"); }
}
