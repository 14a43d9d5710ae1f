/*
 * Appends the arguments of a setCatalogInfo call to the data-sink Sequence it is called on. The
 * base handler's result is passed back unchanged, so the call's only effect is on the values of
 * its target.
 */
package MITI.awsglue.data_sink.datasink;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Fill the arguments for setCatalogInfo.
 * 
 *
 */
public class DataSink_setCatalogInfo extends TransformationHandlerBase
{
    public DataSink_setCatalogInfo()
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

        // The cast assumes the target is a Sequence; any other atom type raises a
        // ClassCastException here.
        Sequence dataSink = (Sequence)target;

        // Inputs are added after the existing values and not merged, so an argument name can
        // appear twice in the list.
        for(ExecutionAtom arg : inputs)
        	dataSink.addValue(arg);
                
        return result;
        		
    }

    /**
     * No model objects are created for this call.
     */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> inputs, ExecutionAtom target, MIRModel model)
    {
        return new LinkedList<>();
    }
}
