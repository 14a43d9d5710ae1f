/*
 * Reads the full definition of an explore: its name, label, description, base view, SQL table and
 * connection, and whether it is hidden. Its fieldset is null when "fields" is not an object, and
 * its joins are an empty list when there are none.
 */
package MITI.bridges.looker.Import.Objects;

import java.util.List;

import org.json.simple.JSONObject;

public class LookmlModelExplore extends LookerObject {
    public LookmlModelExplore(JSONObject json) { super(json); }
    public String getName() { return str("name"); }
    public String getLabel() { return str("label"); }
    public String getDescription() { return str("description"); }
    public String getViewName() { return str("view_name"); }
    public String getSqlTableName() { return str("sql_table_name"); }
    public String getConnectionName() { return str("connection_name"); }
    public boolean isHidden() { return bool("hidden"); }
    public LookmlModelExploreFieldset getFields() { return obj("fields", LookmlModelExploreFieldset::new); }
    public List<LookmlModelExploreJoin> getJoins() { return list("joins", LookmlModelExploreJoin::new); }
}
