/*
 * Reads one layout component, which points to a dashboard element by its id.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class DashboardLayoutComponent extends LookerObject {
    public DashboardLayoutComponent(JSONObject json) { super(json); }
    public String getDashboardElementId() { return str("dashboard_element_id"); }
}
