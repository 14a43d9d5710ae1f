/*
 * Adapts the generic model processor to SAP HANA by routing model-building steps through a
 * SapHanaHelper that shares this processor's model and loader. Classifier creation and lookup ask
 * the helper first and fall back to the base class. Feature and procedure creation let the base
 * class build the object and return whatever the helper makes of it. Post-processing surrounds the
 * base pass with calculation-view steps.
 */
package MITI.bridges.jdbc4.Import.database.saphana.mir;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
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

public class SapHanaModelProcessor extends ModelProcessor {
    /**
     * Built through an overridable factory so a subclass can supply its own helper, which receives
     * a reference to this processor.
     */
    private SapHanaHelper sapHanaHelper = createSapHanaHelper();

    public SapHanaModelProcessor(ImportOptions options) {
        super(options);
    }

    protected SapHanaHelper createSapHanaHelper() {
        return new SapHanaHelper(this);
    }

    @Override
    protected MIRStoreModel createModel() throws MIRException {
        MIRStoreModel model = super.createModel();
        // The helper must work on the same model instance the base class fills, so it receives it
        // right after creation.
        sapHanaHelper.setModel(model);
        return model;
    }

    @Override
    public MIRStoreModel buildMIRModel(ImportBridge bridge, StreamingLoader loader) throws MIRException {
        // The helper gets the loader before the base build runs; a loader of any other type fails
        // this cast with a ClassCastException.
        sapHanaHelper.init((SapHanaStreamingLoader) loader);
        return super.buildMIRModel(bridge, loader);
    }

    @Override
    protected MIRDataPackage createSchema(Schema schema) {
        // Unless Purview compatibility is set, the helper's SysBic schema step runs on every
        // schema creation, before the requested schema is built.
        if (!options.isPurviewCompatible()) sapHanaHelper.createSysBicSchema();
        return super.createSchema(schema);
    }

    @Override
    public MIRClassifier createClassifier(Classifier objectSchema) throws MIRException {
        // A non-null helper result takes precedence; null means the classifier is handled by the
        // base class.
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
        // GUIDs collected before the base pass are handed back to the helper after it, and
        // calculation views are processed last.
        List calcViewGuids = sapHanaHelper.preProcessCalculationViews();
        super.postProcessModel();
        sapHanaHelper.postProcessModel(calcViewGuids);
        sapHanaHelper.processCalculationViews();
    }

}
