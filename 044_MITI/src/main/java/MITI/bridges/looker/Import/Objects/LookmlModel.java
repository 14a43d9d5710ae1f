/*
 * Reads a LookML model's name, label and project. It also reads the connection names the model may
 * use, as strings, and the short entries that name each of its explores.
 */
package MITI.bridges.looker.Import.Objects;

import java.util.List;

import org.json.simple.JSONObject;

public class LookmlModel extends LookerObject {
    public LookmlModel(JSONObject json) { super(json); }
    public String getName() { return str("name"); }
    public String getLabel() { return str("label"); }
    public String getProjectName() { return str("project_name"); }
    public List<String> getAllowedConnectionNames() { return strings("allowed_db_connection_names"); }
    public List<LookmlModelNavExplore> getExplores() { return list("explores", LookmlModelNavExplore::new); }
}
