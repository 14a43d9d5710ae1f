/*
 * Reads one field of an explore: its name, label, description, SQL, type and view as strings, plus
 * four flags, each false unless its member is a JSON true. The filter flag reads "is_filter".
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class LookmlModelExploreField extends LookerObject {
    public LookmlModelExploreField(JSONObject json) { super(json); }
    public String getName() { return str("name"); }
    public String getLabel() { return str("label"); }
    public String getDescription() { return str("description"); }
    public String getSql() { return str("sql"); }
    public String getType() { return str("type"); }
    public String getView() { return str("view"); }
    public String getView_label() { return str("view_label"); }
    public boolean isHidden() { return bool("hidden"); }
    public boolean isMeasure() { return bool("measure"); }
    public boolean isParameter() { return bool("parameter"); }
    public boolean isFilter() { return bool("is_filter"); }
}
