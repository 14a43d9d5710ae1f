/*
 * Builds the lineage step for an unpivot call from up to four positional arguments: the input
 * table, the columns to unpivot, and the names of the attribute and value columns. A new step
 * dataset is created in the steps namespace and given the attribute and value columns. The names
 * to unpivot are then gathered from a literal list or from the features of a referenced step. When
 * the input table resolves, its features are propagated into the step, and each unpivoted column
 * is wired to both new columns and then removed from the step. The returned list holds only the
 * new step.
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
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Power Query function Table_Unpivot returns a column for each attribute
 * and value pair.
 */
public class Table_Unpivot extends PowerQueryHandlerBase
{
	public Table_Unpivot (PowerQueryParseContext context) {super (context);}

	@Override protected List<MIRObject> handle (List<? extends ExecutionAtom> args, ExecutionAtom functionName, MIRModel tr) throws MIRException
	{
		List<MIRObject> models = new LinkedList<>();
		ExecutionAtom tableAtom = null;
		ExecutionAtom columnsAtom = null;
		ExecutionAtom attributeColumnAtom = null;
		ExecutionAtom valueColumnAtom = null;
		// An argument that is not a Pair is skipped and its atom stays null; only the right side
		// of each Pair is used.
		if (args.size () >= 1 && (args.get (0) instanceof Pair))
		{
			tableAtom = ((Pair)args.get (0)).getRight ();
		}
		if (args.size () >= 2 && (args.get (1) instanceof Pair))
		{
			columnsAtom = ((Pair)args.get (1)).getRight ();
		}
		if (args.size () >= 3 && (args.get (2) instanceof Pair))
		{
			attributeColumnAtom = ((Pair)args.get (2)).getRight ();
		}
		if (args.size () >= 4 && (args.get (3) instanceof Pair))
		{
			valueColumnAtom = ((Pair)args.get (3)).getRight ();
		}
		MIRNamespace namespace = getStepsNamespace ();
		MIRDataSet step = Util.createStepClassifier (this, namespace);
		models.add (step);
		// This call is made for its side effect; its returned value is not kept.
		MIRBridgeLib.getDestinationOfClassifierMap (step, true);
		MIRFeature attributeColumn = Util.getStepColumn (step, attributeColumnAtom.getValue (), true);
		MIRFeature valueColumn = Util.getStepColumn (step, valueColumnAtom.getValue (), true);

		List<String> unpivotColumnNames = new ArrayList<>();
		// A literal list such as {"Jan", "Feb"} gives those two names. Any other non-null atom
		// contributes the names of all features of the step it resolves to, and an unresolved or
		// null atom leaves the list empty, so nothing is unpivoted.
		if (columnsAtom instanceof Sequence)
		{
			unpivotColumnNames = MUtil.getStringValues ((Sequence)columnsAtom);
		}
		else
		if (columnsAtom != null)
		{
			// get step object
			MIRDataSet referencedDataSet = MUtil.getResolvedStepAttachment (columnsAtom, namespace);
			if (referencedDataSet != null)
			{
				for (MIRFeature column : referencedDataSet.getFeatures ())
				{
					unpivotColumnNames.add (column.getName ());
				}
			}
		}

		if (tableAtom != null)
		{
			MIRDataSet table = MUtil.getResolvedStepAttachment (tableAtom, namespace);
			// if a feature is handled by unpivot, connect it here and delete it from the step
			if (table != null)
			{
				// Propagation runs before the loop so that each unpivoted name can then be looked
				// up in the step and deleted there.
				Util.propagateFeatures (table, step);
				for (String unpivotColumnName : unpivotColumnNames)
				{
					// The source column is looked up in the input table, not in the new step, and
					// feeds both the value column and the attribute column.
					MIRFeature unpivotColumn = Util.getPreviousStepColumn (table, unpivotColumnName, true);
					Util.connectColumns (unpivotColumn, valueColumn);
					Util.connectColumns (unpivotColumn, attributeColumn);
					MIRFeature column = Util.getStepColumn (step, unpivotColumnName, false);
					Util.deleteColumn (column);
				}
			}
		}
		return models;
	}
}
