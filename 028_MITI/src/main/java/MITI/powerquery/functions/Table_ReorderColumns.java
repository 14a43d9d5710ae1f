/*
 * Models a reorder-columns step. handle collects the non-empty names from the second argument,
 * creates a new step dataset and fetches a column on it for each name before anything else. When
 * the source resolves, it also fetches those names from the source, propagates the source features
 * into the new step, and then numbers the listed columns 1, 2, 3 in list order. Positions are set
 * only for listed columns.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Table_ReorderColumns extends PowerQueryHandlerBase 
{
	public Table_ReorderColumns(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom owner, MIRModel model) throws MIRException 
	{
		//handle parameters
		List<MIRObject> returnValues = new LinkedList<MIRObject>();
		ExecutionAtom source = null;
		ExecutionAtom orderedColumns = null;
		ExecutionAtom missingField = null;		
		
		if (parameters.size() >= 1 && parameters.get(0) instanceof Pair)
			source = ((Pair)parameters.get(0)).getRight();
		
		if (parameters.size() >= 2 && parameters.get(1) instanceof Pair)
			orderedColumns = ((Pair)parameters.get(1)).getRight();
		
		if (parameters.size() >= 3 && parameters.get(2) instanceof Pair)
			missingField = ((Pair)parameters.get(2)).getRight();		
		
		List<String> newOrder = new ArrayList<String>();
		if (orderedColumns instanceof Sequence)
		{
			List<? extends ExecutionAtom> list = ((Sequence)orderedColumns).getValues();
			// Null or empty values are dropped, so they neither get a column nor take up a
			// position.
			for (ExecutionAtom ea: list)
			{
				String s = ea.getValue();
				if (s!=null && !s.isEmpty())
					newOrder.add(s);
			}
		}				
		
		MIRNamespace workflowsNamespace = this.getStepsNamespace();
		
		MIRDataSet newStepClassifier = Util.createStepClassifier(this, workflowsNamespace);
		returnValues.add(newStepClassifier);
		// The result is discarded; the call runs for its effect on the new step, with the create
		// flag set, before propagateFeatures.
		for (String o : newOrder)
		{
			Util.getStepColumn(newStepClassifier, o, true);
		}
		
		if (source != null)
		{
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(source, workflowsNamespace);
			
			if (sourceClassifier!=null)
			{
				for (String o : newOrder)
				{
					// The same is done on the source side: each listed name is fetched from the
					// previous step with the create flag set.
					Util.getPreviousStepColumn(sourceClassifier, o, true);
				}
				
				Util.propagateFeatures(sourceClassifier, newStepClassifier);
				
				// For example, newOrder [B, A] sets B to position 1 and A to position 2; each
				// position is cast to short.
				int i = 1;
				for (String o : newOrder)
				{
					MIRFeature newFeature = Util.getStepColumn(newStepClassifier, o, true);
					newFeature.setPosition((short) (i++));
				}
			}
		}
		
		return returnValues;
	}
}
