/*
 * Holds the graph text the server returns for a model's derived tables.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class DependencyGraph extends LookerObject {
    public DependencyGraph(JSONObject json) { super(json); }
    public String getGraphText() { return str("graph_text"); }
}
