/*
 * Reads one join of an explore: its name, view label, relationship, join type and SQL ON
 * condition, all as strings.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class LookmlModelExploreJoin extends LookerObject {
    public LookmlModelExploreJoin(JSONObject json) { super(json); }
    public String getName() { return str("name"); }
    public String getViewLabel() { return str("view_label"); }
    public String getRelationship() { return str("relationship"); }
    public String getType() { return str("type"); }
    public String getSqlOn() { return str("sql_on"); }
}
