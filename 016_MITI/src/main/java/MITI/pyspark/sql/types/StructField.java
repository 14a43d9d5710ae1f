package MITI.pyspark.sql.types;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Interceptor pattern matching class for a transformation of the type <i>Attribute</i> which should be introduced
 * to the MIR model. The current function signature matches
 * <ul>
 * 	<li><i>pyspark.sql.types.StructField.__init__</i></li>
 * </ul>
 */
public class StructField extends TransformationHandlerBase
{
	/**
	 * Handler method to be implemented
	 * @param inputs list of inputs as passed on from preceding SNL artifacts (with each internal type maintained)
	 * @param context the parameter representing the currently analyzed code artifact
	 * @param model the model that is to be extended respectively changed
	 */
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> inputs, ExecutionAtom context, MIRModel model)
	{
		// create list for MTDAs
		List<MIRObject> columns = new LinkedList<MIRObject>();
		
		// Without a "name" argument no attribute is created and the empty list is returned.
		String field = SparkUtil.getStringArgument(inputs, "name");
		
		if(field != null)
		{						
			MIRConnectionDataAttribute attr = new MIRConnectionDataAttribute();
			// The attribute is added to the list before it is filled in; the list holds at most
			// one element.
			columns.add(attr);
			
			attr.setName(field);
			// add DT_UNKNOWN as type to determine we have here one path to use later
			attr.addType(MIRTypeLib.getUndefinedBaseType(model));
		}

		return columns;
	}
	
	/**
	 * Handler method to be implemented
	 * @param inputs list of inputs as passed on from preceding SNL artifacts (with each internal type maintained)
	 * @param context the parameter representing the currently analyzed code artifact
	 * @param model the model that is to be extended respectively changed
	 */
	@Override
	protected ExecutionAtom handle(List<? extends ExecutionAtom> inputs, ExecutionAtom context, MIRModel model, ExecutionAtom target)
	{
		// An empty result leaves the target's existing attachments untouched.
		List<MIRObject> elements = handle(inputs, context, model);
		
		if(elements != null && !elements.isEmpty())
		{
			// clear old state
			target.clearAttachments();

			for(MIRObject element: elements)
			{
				target.addAttachment(element);
			}
		}
		
		return target;
	}
}
