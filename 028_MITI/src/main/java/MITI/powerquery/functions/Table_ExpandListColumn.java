/*
 * Models Table.ExpandListColumn. It creates a step that carries the input table's columns and maps
 * the named list column of the previous step onto the step column of the same name. The input
 * table is resolved through a Power Query data source attached to the table atom, or, when there
 * is none, through the previous step's data set.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_ExpandListColumn extends PowerQueryHandlerBase
{
	public Table_ExpandListColumn(PowerQueryParseContext context) {super(context);}
	@Override protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom argumentTypeNode, MIRModel model) throws MIRException
	{
		List<MIRObject> created = new LinkedList<MIRObject>();
		//
		//    arguments
		//
		ExecutionAtom table = null, column = null;
		if ((parameters.size()>=1)&&(parameters.get(0) instanceof Pair)) table = ((Pair)parameters.get(0)).getRight();
		if ((parameters.size()>=2)&&(parameters.get(1) instanceof Pair)) column = ((Pair)parameters.get(1)).getRight();

		//
		//    step classifier
		//
		MIRDataSet step = MITI.bridges.MicrosoftSqlServerAs.Import.Util.createStepClassifier(this, getStepsNamespace());
		created.add(step);

		//
		//    connect to table
		//
		if (table!=null)
		{
			MIRDataSet sourceDataSet = null;
			PowerQueryDataSource dataSource = MUtil.getPowerQueryDataSource(table);
			// A data source found on the atom takes precedence; the step attachment is used only
			// when there is no data source.
			if (dataSource!=null)
			{
				sourceDataSet =  dataSource.resolveDataSet();
			}
			else
			{
				sourceDataSet = MUtil.getStepAttachment(table);
			}
			//
			MITI.bridges.MicrosoftSqlServerAs.Import.Util.propagateFeatures(sourceDataSet, step);
			// Expanding keeps the column's name, so an output column Items maps from the input
			// column Items one to one, with a source link and no operation.
			if (column!=null)
			{
				String columnName = column.getValue();
				// get an alias on the input column
				MIRFeature in = MITI.bridges.MicrosoftSqlServerAs.Import.Util.getPreviousStepColumn(sourceDataSet, columnName, true);
				// output column in this step
				MIRFeature out = MITI.bridges.MicrosoftSqlServerAs.Import.Util.getStepColumn(step, columnName, true);
				// connect through the source feature
				MITI.bridges.bridgelib.MIRBridgeLib.addSourceFeature(MITI.bridges.bridgelib.MIRBridgeLib.getDestinationOfFeatureMap(out, true), in);
			}
		}
		return created;
	}
}
