/*
 * Models a replace-error-values step. handle creates a new step dataset and copies all features
 * from the resolved source into it. Then, for each {column, replacement} list in the second
 * argument, it adds a feature map from the source column to the same-named new column. When a
 * replacement element is present, its value is stored as that map's operation.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_ReplaceErrorValues extends PowerQueryHandlerBase 
{

	public Table_ReplaceErrorValues(PowerQueryParseContext context) 
	{
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom owner, MIRModel model) throws MIRException 
	{
		//handle parameters
		List<MIRObject> returnValues = new LinkedList<MIRObject>();
		ExecutionAtom source = null;
		ExecutionAtom replacements = null;
		
		// Only the first two arguments, source and replacements, are read.
		if (parameters.size() >= 1 && parameters.get(0) instanceof Pair)
			 source = ((Pair)parameters.get(0)).getRight();
		
		if (parameters.size() >= 2 && parameters.get(1) instanceof Pair)
			 replacements = ((Pair)parameters.get(1)).getRight();
		
		MIRNamespace workflowsNamespace = this.getStepsNamespace();
		
		MIRDataSet newStepClassifier = Util.createStepClassifier(this, workflowsNamespace);
		returnValues.add(newStepClassifier);
		
		
		if (source != null)
		{
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(source, workflowsNamespace);			
			
			if(sourceClassifier!=null)
			{
				// Propagation runs first, so columns absent from the replacement list still reach
				// the new step.
				Util.propagateFeatures(sourceClassifier, newStepClassifier);
			}
			
			if (replacements!=null && replacements instanceof Sequence)
			{
				List<? extends ExecutionAtom> list = ((Sequence)replacements).getValues();
				for (ExecutionAtom ea : list)
				{
					// Elements that are not Sequences are skipped; an empty inner list is skipped,
					// and a one-element list maps the column without setting an operation.
					if (ea instanceof Sequence)
					{
						List<? extends ExecutionAtom> seq = ((Sequence)ea).getValues();
						
						ExecutionAtom columnName = seq.size() >= 1 ? seq.get(0) : null;
						ExecutionAtom replacer = seq.size() >= 2 ? seq.get(1) : null;
						
						if (columnName!=null)
						{
							String newName = columnName.getValue();
							
							// The same name is used on both sides because this step does not
							// rename; both lookups use the create flag.
							MIRFeature sourceCDE = Util.getPreviousStepColumn(sourceClassifier, newName, true);
							MIRFeature targetCDE = Util.getStepColumn(newStepClassifier, newName, true);
							
							// The target column's feature map is fetched with the create flag set,
							// and the source column is added to it.
							MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(targetCDE, true);
							MIRBridgeLib.addSourceFeature(fm, sourceCDE);
							
							// For example, {"Price", 0} records the value of 0 as the operation on
							// Price's map.
							if (replacer!=null)
								fm.setOperation(replacer.getValue());
						}
					}
				}
			}
			
			
		}
		
		return returnValues;
	}	
}
