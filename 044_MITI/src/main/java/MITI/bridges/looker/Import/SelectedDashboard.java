/*
 * Pairs a dashboard chosen for import with its model, content and cached file. The superclass
 * keeps the model, content and file, and the dashboard is set once here and only read back.
 */
package MITI.bridges.looker.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.looker.Import.Objects.Dashboard;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.sdk.MIRStoreContent;

public class SelectedDashboard extends SelectedModel {
    private final Dashboard dashboard;

    public SelectedDashboard(Dashboard dashboard, LookmlModel model, MIRStoreContent content, MIMBCacheResourceFile xmiResource) {
        super(model, content, xmiResource);
        this.dashboard = dashboard;
    }

    public Dashboard getDashboard() { return dashboard; }
}
