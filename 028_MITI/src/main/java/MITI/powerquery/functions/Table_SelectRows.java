/*
 * Models a select-rows step. handle copies all source features into the new step. It then treats
 * each MIRTypeValue attached to the condition as a referenced source column. Each such column is
 * connected to its same-named new column, and every feature on the new step gets all of them as
 * control features on its feature map.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTypeValue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

//the case of mapping 0+N featuremaps to classifierfeaturemap utilizing control relationship
public class Table_SelectRows extends PowerQueryHandlerBase
{		
	public Table_SelectRows(PowerQueryParseContext context) 
	{
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom owner, MIRModel model) throws MIRException 
	{
		//handle parameters
		List<MIRObject> returnValues = new LinkedList<MIRObject>();
		ExecutionAtom source = null;
		ExecutionAtom condition = null;
		
		if (parameters.size() >= 1 && parameters.get(0) instanceof Pair)
			source = ((Pair)parameters.get(0)).getRight();
		
		if (parameters.size() >= 2 && parameters.get(1) instanceof Pair)
			condition = ((Pair)parameters.get(1)).getRight();
		
		MIRNamespace workflowsNamespace = this.getStepsNamespace();
		
		MIRDataSet newStepClassifier = Util.createStepClassifier(this, workflowsNamespace);
		returnValues.add(newStepClassifier);

		if (source != null)
		{
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(source, workflowsNamespace);
			
			if(sourceClassifier!=null)
			{
				Util.propagateFeatures(sourceClassifier, newStepClassifier);
				
				// The instanceof test fails only when condition is null, so it acts as a null
				// check.
				if (condition instanceof ExecutionAtom)
				{
					List<MIRFeature> cons = new ArrayList<MIRFeature>();
					// Only MIRTypeValue attachments count; their names are looked up as
					// previous-step columns with the create flag set.
					List<? extends MIRObject> attached = condition.getAttachments();
					for (MIRObject o : attached)
						if (o instanceof MIRTypeValue)
							cons.add(Util.getPreviousStepColumn(sourceClassifier, o.getName(), true));
					
					// Connecting each condition column to its new-step counterpart makes sure that
					// column exists on the new step before control links are added.
					for(MIRFeature con : cons)
						Util.connectColumns(con, Util.getStepColumn(newStepClassifier, con.getName(), true));
					
					//then connect to all columns in main featuremap
					
					for (MIRFeature o : newStepClassifier.getFeatures())
					{
						// Every feature now on the new step gets a feature map, made if absent,
						// plus each condition column as a control feature, e.g. 5 columns and 2
						// condition columns give 10 control links; no attachments means no links.
						MIRFeatureMap newFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(o, true);
						for (MIRFeature con : cons)
							MIRBridgeLib.addControlFeature(newFeatureMap, con);
					}
				}
				
			}
		}
		
		return returnValues;
	}
}
