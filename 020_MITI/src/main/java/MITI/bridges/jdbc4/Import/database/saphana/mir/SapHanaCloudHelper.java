package MITI.bridges.jdbc4.Import.database.saphana.mir;

import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.sdk.MIRDataPackage;

/**
 * This class is in charge of gathering information on SapHanaCloud data. SapHanaCloud has no 'SAP_BIC'
 * schema, therefore it needs a bit of doctoring to adapt it to the mir model.
 */
public class SapHanaCloudHelper extends SapHanaHelper
{
    /**
     * Constructor.
     *
     * @param modelProcessor
     *            The model processor.
     */
    public SapHanaCloudHelper(ModelProcessor modelProcessor)
    {
        super(modelProcessor);
    }

    /**
     * Check if the schema have package.
     *
     * @param schema Name of the schema.
     * @return Always true.
     */
    @Override
    protected boolean isContainPackage(String schema) 
    {
        // Every schema is treated as holding packages, since no schema is set apart as the package
        // store.
        return true;
    }
    
    /**
     * SAPHanaCloud does not have SAP_BIC schema, therefore override the method.
     */
    @Override
    protected void createSysBicSchema()
    {
        // do nothing
    }

    /**
     * Method to get the schema of the calculationview, for the SapHanaCloud model
     * the schema of the calculation view is the schema of its classifier.
     * 
     * @param classifier The calculation view classifier
     * @return The resolved DataPackage
     */
    @Override
    protected MIRDataPackage getCalculationViewSchema(Classifier classifier)
    {
        // The schema is looked up by the classifier's own schema name, so a calculation view is
        // placed in the schema that holds it. If that name is unknown, the model processor decides
        // what is returned.
        return modelProcessor.getSchema(classifier.getSchema());
    }
}
