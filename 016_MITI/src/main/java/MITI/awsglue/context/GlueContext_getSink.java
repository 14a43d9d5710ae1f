/*
 * Turns a getSink call into a Sequence that stands for an awsglue DataSink and carries the call's
 * input atoms as its values. Only the name of the base handler's result is kept. The data-sink
 * handlers in this document cast their target to Sequence and then read or extend its values, so
 * the atoms collected here become their argument list. No model objects are created for the call
 * itself.
 */
package MITI.awsglue.context;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Create a DataSink sequence that holds the arguments of getSink.
 * 
 *
 */
public class GlueContext_getSink extends TransformationHandlerBase
{
    public GlueContext_getSink()
    {
    }

    @Override
    protected ExecutionAtom handle(List<? extends ExecutionAtom>        inputs,
                                   ExecutionAtom                        target    ,
                                   MIRModel                             model     ,
                                   ExecutionAtom                        prevTarget
                                  )
                            throws  MIRException
    {
        // The base result is used only for its name; the new Sequence is returned instead of it.
        ExecutionAtom result = super.handle(inputs, target, model, prevTarget);
        
        Sequence dataSink = new Sequence(result.getName());
        dataSink.setOriginalType("awsglue.data_sink.DataSink");
        // The Sequence is named after the result and also takes the same name as its value.
        dataSink.setValue(result.getName());
        // Inputs are appended in call order, so later lookups by argument name search them in that
        // order.
        for(ExecutionAtom arg : inputs)
        	dataSink.addValue(arg);
                
        return dataSink;
        		
    }

    /**
     * An empty list means getSink adds no objects to the model.
     */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> inputs, ExecutionAtom target, MIRModel model)
    {
        return new LinkedList<>();
    }
}
