/*
 * Builds the model objects for writing a frame through a data sink. It reads the sink's Sequence
 * arguments to find the path inside an "options" Sequence and a "format" string. It then takes the
 * attachments from the right side of the first input when that input is a Pair. These go to
 * Transformations.saveFile under the label "WriteFrame". A target that is not a Sequence, or one
 * with no arguments, produces an empty result.
 */
package MITI.awsglue.data_sink.datasink;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * Write the frame to the data sink.
 * 
 *
 */
public class DataSink_writeFrame extends TransformationHandlerBase
{
    public DataSink_writeFrame()
    {
    }
    
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> inputs, ExecutionAtom target, MIRModel model)
    {
        if(!(target instanceof Sequence))
            return Collections.emptyList();        
        
        List<ExecutionAtom> args = ((Sequence)target).getValues();
        
        if(args.isEmpty()) return Collections.emptyList();
        
        // The path is read only when "options" is itself a Sequence; otherwise it stays null and
        // is passed on as null.
        ExecutionAtom arg = SparkUtil.getArgument(args, "options");
        String path = null;
        if (arg instanceof Sequence) {
        	List<ExecutionAtom> optionArgs = ((Sequence)arg).getValues();
        	path = SparkUtil.getStringArgument(optionArgs, "path");
        }
        
        List<MIRObject> attachments = new LinkedList<>();
        String format =SparkUtil.getStringArgument(args, "format");
        
        ExecutionAtom dataFrame = null;
        // With no inputs, or a first input that is not a Pair, the attachment list stays empty.
        if(!inputs.isEmpty()  )
        {
        	dataFrame = inputs.get(0);
        	if (dataFrame instanceof Pair)
        		attachments.addAll(((Pair)dataFrame).getRight().getAttachments());
        }
        
        // "PARQUET" is the format type handed to saveFile.
        String formatType = "PARQUET";
       
        if(format != null) {
        	if("parquet".equals(format))
        		formatType = "PARQUET";
        }
        
        // The model is cast to MIRDiModel, so saveFile receives the data-integration view of the
        // model.
        return Transformations.saveFile(formatType,path,attachments,"WriteFrame",(MIRDiModel)model);
    }

    
}
