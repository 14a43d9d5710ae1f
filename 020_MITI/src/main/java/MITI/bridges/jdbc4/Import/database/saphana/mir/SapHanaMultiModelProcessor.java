/*
 * Gives the catalog-based multi-model processor SAP HANA handling by delegating each
 * model-building step to a SapHanaHelper that is bound to this processor and exposed through a
 * getter. The helper receives the model when it is created and the streaming loader before
 * building starts. Classifier creation and lookup ask the helper first and fall back to the base
 * class, while feature and procedure creation pass the base result through the helper.
 * Post-processing collects calculation-view GUIDs before the base pass and hands them to the
 * helper afterwards.
 */
package MITI.bridges.jdbc4.Import.database.saphana.mir;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.CatalogBasedModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.saphana.metadata.SapHanaStreamingLoader;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.util.List;

public class SapHanaMultiModelProcessor extends CatalogBasedModelProcessor {
    /**
     * Created by an overridable factory, so subclasses can substitute their own helper.
     */
    private SapHanaHelper sapHanaHelper = createSapHanaHelper();

    public SapHanaMultiModelProcessor(ImportOptions options) {
        super(options);
    }

    protected SapHanaHelper createSapHanaHelper() {
        return new SapHanaHelper(this);
    }

    /**
     * Lets other code reach the helper and the model and loader state it holds.
     */
    public SapHanaHelper getSapHanaHelper() {
        return sapHanaHelper;
    }

    @Override
    protected MIRStoreModel createModel() throws MIRException {
        MIRStoreModel model = super.createModel();
        sapHanaHelper.setModel(model);
        return model;
    }

    @Override
    public MIRStoreModel buildMIRModel(ImportBridge bridge, StreamingLoader loader) throws MIRException {
        // A loader that is not a SapHanaStreamingLoader fails this cast with a ClassCastException
        // before any building starts.
        sapHanaHelper.init((SapHanaStreamingLoader) loader);
        return super.buildMIRModel(bridge, loader);
    }

    @Override
    protected MIRDataPackage createSchema(Schema schema) {
        // The helper's SysBic schema step runs on each schema creation unless Purview
        // compatibility is set.
        if (!options.isPurviewCompatible()) sapHanaHelper.createSysBicSchema();
        return super.createSchema(schema);
    }

    @Override
    public MIRClassifier createClassifier(Classifier objectSchema) throws MIRException {
        MIRClassifier dslEclClassifier = sapHanaHelper.createClassifier(objectSchema);
        if (dslEclClassifier != null) return dslEclClassifier;
        return super.createClassifier(objectSchema);
    }


    @Override
    public MIRFeature createFeature(Feature relation) throws MIRException {
        MIRFeature feature = super.createFeature(relation);
        return sapHanaHelper.createFeature(relation, feature);
    }

    @Override
    public MIRClassifier getClassifier(Classifier objectSchema) {
        // Lookup follows the same precedence as creation: the helper's classifier wins whenever it
        // is non-null.
        MIRClassifier dslEclClassifier = sapHanaHelper.getClassifier(objectSchema);
        if (dslEclClassifier != null) return dslEclClassifier;
        return super.getClassifier(objectSchema);
    }

    @Override
    public MIRStoredProcedure createProcedure(Procedure procedureSchema) {
        MIRStoredProcedure storedProcedure = super.createProcedure(procedureSchema);
        return sapHanaHelper.createProcedure(procedureSchema, storedProcedure);
    }

    @Override
    public void postProcessModel() throws MIRException {
        // The GUID list must be taken before the base post-processing and passed to the helper
        // after it; this processor ends there without a separate calculation-view pass.
        List calcViewGuids = sapHanaHelper.preProcessCalculationViews();
        super.postProcessModel();
        sapHanaHelper.postProcessModel(calcViewGuids);
    }

}
