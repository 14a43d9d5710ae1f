/*
 * Builds the lineage step for unpivoting every column except a kept list, from four positional
 * arguments: the input table, the kept column names, and the attribute and value column names.
 * With no table argument nothing is built and the returned list is empty. Otherwise a new step
 * gets the attribute and value columns, and kept columns are linked one-to-one from the input
 * table. Every other input feature feeds both new columns. The step is the single element of the
 * returned list.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.PowerQueryUtil;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Power Query function Table_UnpivotOtherColumns returns a column for each attribute
 * and value pair.
 */
public class Table_UnpivotOtherColumns extends PowerQueryHandlerBase
{
	public Table_UnpivotOtherColumns (PowerQueryParseContext context) {super (context);}

	@Override protected List<MIRObject> handle (List<? extends ExecutionAtom> args, ExecutionAtom functionName, MIRModel tr) throws MIRException
	{
		List<MIRObject> models = new LinkedList<>();
		ExecutionAtom tableAtom = null;
		ExecutionAtom keptColumnsAtom = null;
		ExecutionAtom attributeColumnAtom = null;
		ExecutionAtom valueColumnAtom = null;
		if (args.size () >= 1 && (args.get (0) instanceof Pair))
		{
			tableAtom = ((Pair)args.get (0)).getRight ();
		}
		if (args.size () >= 2 && (args.get (1) instanceof Pair))
		{
			keptColumnsAtom = ((Pair)args.get (1)).getRight ();
		}
		if (args.size () >= 3 && (args.get (2) instanceof Pair))
		{
			attributeColumnAtom = ((Pair)args.get (2)).getRight ();
		}
		if (args.size () >= 4 && (args.get (3) instanceof Pair))
		{
			valueColumnAtom = ((Pair)args.get (3)).getRight ();
		}
		if (tableAtom != null)
		{
			MIRNamespace namespace = getStepsNamespace ();
			MIRDataSet table = MUtil.getResolvedStepAttachment (tableAtom, namespace);
			MIRDataSet step = Util.createStepClassifier (this, namespace);

			// Only a literal Sequence supplies kept names, and the set drops duplicates. Any other
			// form leaves the set empty, so every input feature is unpivoted.
			Set<String> keptColumnNames = new HashSet<>();
			if (keptColumnsAtom instanceof Sequence)
			{
				for (ExecutionAtom columnAtom : ((Sequence)keptColumnsAtom).getValues ())
				{
					keptColumnNames.add (columnAtom.getValue ());
				}
			}
			MIRFeature attributeColumn = Util.getStepColumn (step, attributeColumnAtom.getValue (), true);
			PowerQueryUtil.doNotPropagateColumn (attributeColumn);
			MIRFeature valueColumn = Util.getStepColumn (step, valueColumnAtom.getValue (), true);
			PowerQueryUtil.doNotPropagateColumn (valueColumn);

			// An unresolved table still yields a step with the attribute and value columns, just
			// without any connections.
			if (table != null)
			{
				// connect kept columns
				for (String keptColumnName : keptColumnNames)
				{
					MIRFeature column = Util.getStepColumn (step, keptColumnName, true);
					MIRFeature prevColumn = Util.getPreviousStepColumn (table, keptColumnName, true);
					Util.connectColumns (prevColumn, column);
				}
				// connect columns not in kept columns to attribute and value columns
				for (MIRFeature feature : table.getFeatures ())
				{
					// For example, input columns Id, Jan and Feb with kept {Id} connect Id to the
					// step's Id column, while Jan and Feb each connect to both the attribute
					// column and the value column.
					if (keptColumnNames.contains (feature.getName ()))
					{
						Util.connectColumns (feature, Util.getStepColumn (step, feature.getName (), true));
					}
					else
					{
						Util.connectColumns (feature, attributeColumn);
						Util.connectColumns (feature, valueColumn);
					}
				}
			}
			// The step is added to the result only after its columns are wired.
			models.add (step);
		}
		return models;
	}
}
