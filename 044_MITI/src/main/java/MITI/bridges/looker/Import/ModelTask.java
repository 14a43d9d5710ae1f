/*
 * Imports one LookML model as a content task. The base class gets the model's name and the model
 * error message. importModel logs the model name, then hands the model to the shared ModelImport
 * and returns the store model it builds.
 */
package MITI.bridges.looker.Import;

import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;

public class ModelTask extends ContentTask {
    private final LookmlModel model;
    private final ModelImport modelImport;

    public ModelTask(LookmlModel model, ModelImport modelImport, MIRMixManager xmiManager, MIRStoreContent content, File xmiFile) {
        super(xmiManager, content, xmiFile, null, MBI_LOOK.MODEL_ERROR, model.getName());
        this.model = model;
        this.modelImport = modelImport;
    }

    @Override
    protected MIRStoreModel importModel() throws Exception {
        MBI_LOOK.IMPORTING_MODEL.log(model.getName());
        return modelImport.importModel(model);
    }
}
