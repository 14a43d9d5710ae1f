/*
 * Models Table.Distinct. It creates a step that carries all columns of the input table. For each
 * key column named in the second argument, it makes sure that column exists on the step and
 * connects it explicitly to the column of the same name in the previous step. Key columns are
 * created on the step before the input is wired, so they appear even when the table cannot be
 * resolved.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Table_Distinct extends PowerQueryHandlerBase
{
  public Table_Distinct(PowerQueryParseContext context) {super(context);}

  @Override protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom argumentTypeNode, MIRModel model) throws MIRException
  {
    List<MIRObject> created = new LinkedList<MIRObject>();
    //
    //    arguments
    //
    ExecutionAtom table = null, key = null;
    if ((parameters.size()>=1)&&(parameters.get(0) instanceof Pair)) table = ((Pair)parameters.get(0)).getRight();
    if ((parameters.size()>=2)&&(parameters.get(1) instanceof Pair)) key = ((Pair)parameters.get(1)).getRight();
    //
    //    get the list of keys
    //
    List<String> keys = new ArrayList<>();
    // A key argument that is not a Sequence, or is absent, leaves the key list empty, so only
    // plain column propagation happens.
    if (key instanceof Sequence) keys = MUtil.getStringValues((Sequence)key);

    MIRNamespace stepsNamespace = getStepsNamespace();
    //
    //    step classifier
    //
    MIRDataSet step = MITI.bridges.MicrosoftSqlServerAs.Import.Util.createStepClassifier(this, stepsNamespace);
    created.add(step);
    //
    //    predefine columns expected in the output
    //
    for (String k: keys) MITI.bridges.MicrosoftSqlServerAs.Import.Util.getStepColumn(step, k, true);    
    //
    //    connect table to step
    //
    if (table!=null)
    {
      MIRDataSet sourceDataSet = MUtil.getResolvedStepAttachment(table, stepsNamespace);
      if (sourceDataSet!=null)
      {
        MITI.bridges.MicrosoftSqlServerAs.Import.Util.propagateFeatures(sourceDataSet, step);
        // With keys {"Id"}, the previous step's Id column, created there if missing, is connected
        // to the step's Id column, which the earlier loop already created.
        for (String dk:keys) MITI.bridges.MicrosoftSqlServerAs.Import.Util.connectColumns(
          MITI.bridges.MicrosoftSqlServerAs.Import.Util.getPreviousStepColumn(sourceDataSet, dk, true),
          MITI.bridges.MicrosoftSqlServerAs.Import.Util.getStepColumn(step, dk, true)
        );
      }
    }
    return created;
  }

}
