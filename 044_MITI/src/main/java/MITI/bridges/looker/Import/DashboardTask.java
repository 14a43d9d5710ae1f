/*
 * Imports one Looker dashboard as a ContentTask. The constructor hands the cache resource to the
 * base class as the file source and the dashboard title as the error-message argument. importModel
 * logs the dashboard, then delegates to ReportImport.importDashboard.
 */
package MITI.bridges.looker.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.looker.Import.Objects.Dashboard;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

public class DashboardTask extends ContentTask {
    private final Dashboard dashboard;
    private final ReportImport reportImport;

    /** The LookML model is not kept: the report import finds each query's model by its name. */
    public DashboardTask(Dashboard dashboard, LookmlModel model, ReportImport reportImport, MIRMixManager xmiManager, MIRStoreContent content, MIMBCacheResourceFile res) {
        // The file is null, so the target file comes only from the cache resource.
        super(xmiManager, content, null, res, MBI_LOOK.DASHBOARD_MODEL_ERROR, dashboard.getTitle());
        this.dashboard = dashboard;
        this.reportImport = reportImport;
    }

    @Override
    protected MIRStoreModel importModel() throws Exception {
        // Logs the title and id before the import starts, so they appear even if the import fails.
        MBI_LOOK.IMPORTING_DASHBOARD.log(dashboard.getTitle(), dashboard.getId());
        return reportImport.importDashboard(dashboard);
    }
}
