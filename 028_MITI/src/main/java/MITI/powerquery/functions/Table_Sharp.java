/*
 * Builds the column set of a new step from the first argument; the second argument is read but not
 * consulted. When that argument is a single non-Sequence atom with a class type attached, one step
 * column is made per feature of the associated class, in position order. Otherwise, if its
 * original type is NUMBER, columns Column1 to ColumnN are made.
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
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_Sharp extends PowerQueryHandlerBase 
{
	public Table_Sharp(PowerQueryParseContext context) 
	{
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom owner, MIRModel model) throws MIRException 
	{
		//handle parameters
		List<MIRObject> returnValues = new LinkedList<MIRObject>();
		ExecutionAtom columns = null;
		ExecutionAtom rows = null;
		
		if (parameters.size() >= 1 && parameters.get(0) instanceof Pair)
			columns = ((Pair)parameters.get(0)).getRight();
		
		if (parameters.size() >= 2 && parameters.get(1) instanceof Pair)
			rows = ((Pair)parameters.get(1)).getRight();
		
		
		MIRNamespace workflowsNamespace = this.getStepsNamespace();
		
		MIRDataSet newStepClassifier = Util.createStepClassifier(this, workflowsNamespace);
		returnValues.add(newStepClassifier);
		
		// A missing or Sequence columns argument adds no columns, but the new step is still
		// returned.
		if (columns!=null && !(columns instanceof Sequence))
		{	
			MIRClassType ct = MUtil.getClassTypeAttachment(columns);
			
			if (ct!=null)
			{
				// getFeatureByPosition supplies the features in position order, so new columns are
				// fetched in that order with the create flag set.
				List<? extends MIRFeature> lmef = ct.getAssociatedClass().getFeatureByPosition();
				
				for (MIRFeature mef : lmef)
				{
					Util.getStepColumn(newStepClassifier, mef.getName(), true);
				}
			}
			else if (columns.getOriginalType() != null && columns.getOriginalType().equals("NUMBER"))
			{
				String s = columns.getValue();
				// n defaults to 1, so a NUMBER value that fails to parse yields a single Column1.
				int n = 1;
				try 
				{
					n  = Integer.valueOf(s);
				}
				catch(NumberFormatException e)
				{
					//leave default
				}
				
				
				
				// For example, value "3" gives Column1, Column2 and Column3; zero or a negative n
				// gives none.
				for (int i=1;i<=n; i++)
					Util.getStepColumn(newStepClassifier, "Column" + i, true);
			}
		}
		
		
		return returnValues;
	}	
}
