/*
 * Records the format given to a data sink as a named "format" argument in the sink's Sequence. The
 * value comes from the right side of the first input when that input is a Pair, and is "None"
 * otherwise. If the sink already has a format argument, that argument is overwritten rather than a
 * new one being added.
 */
package MITI.awsglue.data_sink.datasink;

import MITI.MIRException;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Fill the argument for format.
 * 
 *
 */
public class DataSink_setFormat extends TransformationHandlerBase
{
    public DataSink_setFormat()
    {
    }

    @Override
    protected ExecutionAtom handle(List<? extends ExecutionAtom>        inputs    ,
                                   ExecutionAtom                        target    ,
                                   MIRModel                             model     ,
                                   ExecutionAtom                        prevTarget
                                  )
                            throws  MIRException
    {
        ExecutionAtom result = super.handle(inputs, target, model, prevTarget);

        // A target that is not a Sequence, or one with no values yet, is left untouched.
        if(!(target instanceof Sequence))
            return result;
        
        Sequence        dataSink   = (Sequence)target;
        List<ExecutionAtom>  args = dataSink.getValues();
        
        if (args.isEmpty())
        	return result;
        
        // Any existing format argument is reused, so repeated calls update one atom instead of
        // piling up entries.
        ExecutionAtom arg = SparkUtil.getArgument(args, "format");
        String format = "None";
        
        // The first input is read without a size check, so an empty input list raises an
        // IndexOutOfBoundsException.
        ExecutionAtom input = inputs.get(0);
        // For a Pair such as format="json", the right side's value "json" becomes the format.
        if (input instanceof Pair)
        	format = ((Pair)input).getRight().getValue();
        
        // A missing argument is created and appended once, then filled by the line below like an
        // existing one.
        if (arg == null) {
        	arg = new ExecutionAtom("format");
        	dataSink.addValue(arg);
        }
        
        arg.setValue(format);
                
        return result;
        		
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> inputs, ExecutionAtom target, MIRModel model)
    {
        return new LinkedList<>();
    }
}
