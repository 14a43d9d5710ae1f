/*
 * Imports one Looker look as a ContentTask. The constructor hands the cache resource to the base
 * class as the file source and the look title as the error-message argument. importModel logs the
 * look, then delegates to ReportImport.importLook.
 */
package MITI.bridges.looker.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.looker.Import.Objects.Look;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

public class LookTask extends ContentTask {
    private final Look look;
    private final ReportImport reportImport;

    /** The LookML model is not kept: the report import finds each query's model by its name. */
    public LookTask(Look look, LookmlModel model, ReportImport reportImport, MIRMixManager xmiManager, MIRStoreContent content, MIMBCacheResourceFile res) {
        // The file is null, so the target file comes only from the cache resource.
        super(xmiManager, content, null, res, MBI_LOOK.LOOK_MODEL_ERROR, look.getTitle());
        this.look = look;
        this.reportImport = reportImport;
    }

    @Override
    protected MIRStoreModel importModel() throws Exception {
        // Logs the title and id before the import starts, so they appear even if the import fails.
        MBI_LOOK.IMPORTING_LOOK.log(look.getTitle(), look.getId());
        return reportImport.importLook(look);
    }
}
