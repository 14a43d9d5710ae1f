/*
 * Handles DynamicFrame.fromDF by copying the transformation behind the DataFrame into a new one
 * labelled "fromDF". The DataFrame is located through the "cls" argument, and the first attachment
 * of that argument is taken as the source dataset.
 */
package MITI.awsglue.dynamicframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.CodeLibUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;

/**
 *
 * Create a DynamicFrame from a DataFrame.
 * DynamicFrame is a sort of DataFrame, so the attachments are copied over.
 *
 */
public class DynamicFrame_fromDF extends TransformationHandlerBase
{
    public DynamicFrame_fromDF()
    {
    }
    
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> inputs, ExecutionAtom target, MIRModel model)
    {
    	// The DataFrame argument is looked up under the name "cls".
    	ExecutionAtom cls = SparkUtil.getArgument(inputs, "cls");
        
        // The source stays null when "cls" is absent or has no attachments, and copyTransformation
        // is still called with that null.
        MIRTransformationDataSet source = null;
        if(cls != null) {
            // Only the first attachment is used, and it is cast to MIRTransformationDataSet.
            List<?> attachments = CodeLibUtil.getAttachments(cls);

            if(!attachments.isEmpty()) {
                source = (MIRTransformationDataSet)attachments.get(0);
            }
        }
        
        // attach the dataframe
        return Transformations.copyTransformation(source,(MIRDiModel)model,"fromDF");        
    }
    
}
