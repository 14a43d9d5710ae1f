/*
 * Models Table.DuplicateColumn. It creates a step that holds the input table's columns plus a copy
 * of one column under a new name, and it links the original input column to both the kept column
 * and the copy. The column argument and the new-name argument are both required, because their
 * values are read without a null check.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_DuplicateColumn extends PowerQueryHandlerBase
{
	public Table_DuplicateColumn(PowerQueryParseContext context) {super(context);}

  @Override protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom argumentTypeNode, MIRModel model) throws MIRException
  {
    List<MIRObject> created = new LinkedList<MIRObject>();
    //
    //    arguments
    //
    ExecutionAtom table = null, column = null, newColumnName = null, columnType = null;
    if ((parameters.size()>=1)&&(parameters.get(0) instanceof Pair)) table = ((Pair)parameters.get(0)).getRight();
    if ((parameters.size()>=2)&&(parameters.get(1) instanceof Pair)) column = ((Pair)parameters.get(1)).getRight();
    if ((parameters.size()>=3)&&(parameters.get(2) instanceof Pair)) newColumnName = ((Pair)parameters.get(2)).getRight();
    if ((parameters.size()>=4)&&(parameters.get(3) instanceof Pair)) columnType = ((Pair)parameters.get(3)).getRight();

    MIRNamespace stepsNamespace = getStepsNamespace();
    
    //
    //    step classifier
    //
    MIRDataSet step = MITI.bridges.MicrosoftSqlServerAs.Import.Util.createStepClassifier(this, stepsNamespace);
    created.add(step);

    // Both step columns are created up front from the argument values. Duplicating Price as Price
    // - Copy gives step columns Price and Price - Copy before any input is attached.
    MIRFeature sourceColumn = MITI.bridges.MicrosoftSqlServerAs.Import.Util.getStepColumn(step, column.getValue(), true);
    MIRFeature duplicatedColumn = MITI.bridges.MicrosoftSqlServerAs.Import.Util.getStepColumn(step, newColumnName.getValue(), true);

    //
    //    connect table to step
    //
    if (table!=null)
    {
      MIRDataSet sourceDataSet = MUtil.getResolvedStepAttachment(table, stepsNamespace);
      if (sourceDataSet!=null)
      {
        // The original column is fetched from the previous step before propagation, and is created
        // there if needed, so that it can be connected to both step columns.
        MIRFeature sourceColumnAlias = MITI.bridges.MicrosoftSqlServerAs.Import.Util.getPreviousStepColumn(sourceDataSet, column.getValue(), true);
        MITI.bridges.MicrosoftSqlServerAs.Import.Util.propagateFeatures(sourceDataSet, step);
        // One input column feeds both outputs, so lineage shows Price and its copy as derived from
        // the same source column.
        MITI.bridges.MicrosoftSqlServerAs.Import.Util.connectColumns(sourceColumnAlias, sourceColumn);
        MITI.bridges.MicrosoftSqlServerAs.Import.Util.connectColumns(sourceColumnAlias, duplicatedColumn);
      }
    }

    return created;
  }
}
