/*
 * Models a replace-value step. handle reads up to five positional Pair arguments, creates the new
 * step and propagates the source features. It then derives an operation text from the replacer
 * argument. For each listed column, it links the previous-step column to the same-named new column
 * through a feature map that carries that operation.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_ReplaceValue extends PowerQueryHandlerBase 
{
	public Table_ReplaceValue(PowerQueryParseContext context) 
	{
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom owner, MIRModel model) throws MIRException 
	{
		//handle parameters
		List<MIRObject> returnValues = new LinkedList<MIRObject>();
		ExecutionAtom source = null;
		ExecutionAtom oldValue = null;
		ExecutionAtom newValue = null;
		ExecutionAtom replacer = null;
		ExecutionAtom column = null;
		
		if (parameters.size() >= 1 && parameters.get(0) instanceof Pair)
			 source = ((Pair)parameters.get(0)).getRight();
		
		if (parameters.size() >= 2 && parameters.get(1) instanceof Pair)
			 oldValue = ((Pair)parameters.get(1)).getRight();
		
		if (parameters.size() >= 3 && parameters.get(2) instanceof Pair)
			 newValue = ((Pair)parameters.get(2)).getRight();
		
		if (parameters.size() >= 4 && parameters.get(3) instanceof Pair)
			 replacer = ((Pair)parameters.get(3)).getRight();
		
		if (parameters.size() >= 5 && parameters.get(4) instanceof Pair)
			 column = ((Pair)parameters.get(4)).getRight();
		
		MIRNamespace workflowsNamespace = this.getStepsNamespace();
		
		MIRDataSet newStepClassifier = Util.createStepClassifier(this, workflowsNamespace);
		returnValues.add(newStepClassifier);

		if (source != null)
		{
			//columns
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(source, workflowsNamespace);
			
			if(sourceClassifier!=null)
			{
				Util.propagateFeatures(sourceClassifier, newStepClassifier);				
			}
			
			// op starts empty, so a missing replacer leaves an empty operation on every map.
			String op = "";
			
			if (replacer!=null)
			{
				// A Function replacer contributes its operation; if that is null or empty, or the
				// replacer is not a Function, MUtil's qualified name for the replacer is used
				// instead.
				if (replacer instanceof Function)
					op = ((Function) replacer).getOperation();
				if (op==null || op.isEmpty())
					op = MUtil.getQualifiedName(replacer);
			}
			
			// A column argument that is not a Sequence produces no maps, though the new step still
			// holds the propagated features.
			if (column!=null)
			{
				if (column instanceof Sequence)
				{
					List<? extends ExecutionAtom> list = ((Sequence)column).getValues();
					for (ExecutionAtom ea : list)
					{
						//for each column, create featuremap
						String newName = ea.getValue();
						
						// One map is made per listed column, fetched with the create flag set; a
						// source feature is added only when the source resolved, otherwise the map
						// carries just the operation.
						MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(Util.getStepColumn(newStepClassifier, newName, true), true);
						if (sourceClassifier != null)
							MIRBridgeLib.addSourceFeature(fm, Util.getPreviousStepColumn(sourceClassifier, newName, true));
						// Every listed column gets the same operation text.
						fm.setOperation(op);
					}					
				}
			}
		}
		
		return returnValues;
	}
}
