package MITI.bridges.looker.Import.Objects;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/**
 * A dashboard in full, from dashboards/{id}. The list of dashboards gives only DashboardBase.
 */
public class Dashboard extends DashboardBase {
    public Dashboard(JSONObject json) { super(json); }
    public String getCreatedAt() { return str("created_at"); }
    public String getUpdatedAt() { return str("updated_at"); }
    public String getUserId() { return str("user_id"); }
    public String getLastUpdaterId() { return str("last_updater_id"); }
    public List<DashboardLayout> getDashboardLayouts() { return list("dashboard_layouts", DashboardLayout::new); }

    /** The tiles ("dashboard_elements"): each has the members of a look (id, title, query, query_id). */
    public List<Look> getElements() { return list("dashboard_elements", Look::new); }

    /** The models the tiles' queries read, each once. */
    public List<String> getSourceModels() {
        // Order of first appearance is kept. A tile without a query, or whose query has no model,
        // adds nothing.
        List<String> ret = new ArrayList<>();
        for (Look e : getElements()) {
            String model = e.getQuery() != null ? e.getQuery().getModel() : null;
            if (model != null && !ret.contains(model))
                ret.add(model);
        }
        return ret;
    }
}
