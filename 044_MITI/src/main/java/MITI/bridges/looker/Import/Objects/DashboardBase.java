/*
 * Reads the title, description and folder of a dashboard, the members it shares with the full
 * dashboard object.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class DashboardBase extends LookerObject {
    public DashboardBase(JSONObject json) { super(json); }
    public String getTitle() { return str("title"); }
    public String getDescription() { return str("description"); }
    public FolderBase getFolder() { return obj("folder", FolderBase::new); }
}
