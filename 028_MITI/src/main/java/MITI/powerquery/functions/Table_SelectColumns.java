/*
 * Models a select-columns step. handle creates the new step dataset and its classifier map, then
 * registers the resolved source on that map. For each name in the selected list, it creates a new
 * step column and links it by feature map to the same-named source column. Source features are not
 * propagated wholesale, so only the listed columns are added to the new step.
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
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_SelectColumns extends PowerQueryHandlerBase
{
	public Table_SelectColumns(PowerQueryParseContext context) 
	{
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom owner, MIRModel model) throws MIRException 
	{
		//handle parameters
		List<MIRObject> returnValues = new LinkedList<MIRObject>();
		ExecutionAtom source = null;
		ExecutionAtom selectedColumns = null;
		ExecutionAtom missingField = null;
		
		
		if (parameters.size() >= 1 && parameters.get(0) instanceof Pair)
			source = ((Pair)parameters.get(0)).getRight();
		
		if (parameters.size() >= 2 && parameters.get(1) instanceof Pair)
			selectedColumns = ((Pair)parameters.get(1)).getRight();
		
		if (parameters.size() >= 3 && parameters.get(2) instanceof Pair)
			missingField = ((Pair)parameters.get(2)).getRight();
		
		MIRNamespace workflowsNamespace = this.getStepsNamespace();
		
		MIRDataSet newStepClassifier = Util.createStepClassifier(this, workflowsNamespace);
		returnValues.add(newStepClassifier);
		// The classifier map is fetched with the create flag set right after the step is made, so
		// it is obtained even when there is no source.
		MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(newStepClassifier, true);
		

		if (source != null)
		{
			//columns
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(source, workflowsNamespace);
			// The source is registered on the step's classifier map before any columns are linked.
			MIRBridgeLib.addSourceClassifier(classifierMap, sourceClassifier);			
			
			//add all columns listed and source if exists
			if (selectedColumns instanceof Sequence)
			{
				List<? extends ExecutionAtom> list = ((Sequence)selectedColumns).getValues();
				for (ExecutionAtom ea : list)
				{
					String newName = ea.getValue();
					
					// For example, a selected name "Name" yields new step column Name with its
					// feature map fetched using the create flag.
					MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(Util.getStepColumn(newStepClassifier, newName, true), true);
					MIRFeature source2 = null;
					// source2 stays null when no source dataset resolved, and is passed to
					// addSourceFeature as is.
					if (sourceClassifier!=null)
						source2 = Util.getPreviousStepColumn(sourceClassifier, newName, true);
					
					MIRBridgeLib.addSourceFeature(fm, source2);
				}
			}					
		}
		
		return returnValues;
	}
}
