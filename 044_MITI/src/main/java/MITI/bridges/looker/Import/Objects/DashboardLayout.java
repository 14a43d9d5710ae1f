/*
 * Reads a dashboard layout: whether it is active, which is false unless "active" is a JSON true,
 * and the components it places.
 */
package MITI.bridges.looker.Import.Objects;

import java.util.List;

import org.json.simple.JSONObject;

public class DashboardLayout extends LookerObject {
    public DashboardLayout(JSONObject json) { super(json); }
    public boolean isActive() { return bool("active"); }
    public List<DashboardLayoutComponent> getComponents() { return list("dashboard_layout_components", DashboardLayoutComponent::new); }
}
