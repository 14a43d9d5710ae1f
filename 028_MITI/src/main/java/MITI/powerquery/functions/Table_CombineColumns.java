/*
 * Models Table.CombineColumns, which merges several input columns into a new one. It creates a
 * step and gives the named output column a feature map that carries the combiner's operation. It
 * then propagates the input table's columns, adds each listed source column as a source of that
 * map, and deletes that column from the step's output. The output feature map is built before the
 * source columns are linked, because the loop adds sources to it.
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
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_CombineColumns extends PowerQueryHandlerBase
{
  public Table_CombineColumns(PowerQueryParseContext context) {super(context);}
  @Override protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom argumentTypeNode, MIRModel model) throws MIRException
  {
    List<MIRObject> created = new LinkedList<MIRObject>();
    //
    //    arguments
    //
    ExecutionAtom table = null, sourceColumns = null, combiner = null, columnName = null;
    if ((parameters.size()>=1)&&(parameters.get(0) instanceof Pair)) table = ((Pair)parameters.get(0)).getRight();
    if ((parameters.size()>=2)&&(parameters.get(1) instanceof Pair)) sourceColumns = ((Pair)parameters.get(1)).getRight();
    if ((parameters.size()>=3)&&(parameters.get(2) instanceof Pair)) combiner = ((Pair)parameters.get(2)).getRight();
    if ((parameters.size()>=4)&&(parameters.get(3) instanceof Pair)) columnName = ((Pair)parameters.get(3)).getRight();

    MIRNamespace stepsNamespace = getStepsNamespace();
    
    //
    //    step classifier
    //
    MIRDataSet step = MITI.bridges.MicrosoftSqlServerAs.Import.Util.createStepClassifier(this, stepsNamespace);
    created.add(step);

    String newColumn = null;
    // columns holds the feature map of the new output column; it is set only when a column name
    // argument is given.
    MIRFeatureMap columns = null;
    //
    //    output field
    //
    if (columnName != null)
    {
      MIRFeature df = MITI.bridges.MicrosoftSqlServerAs.Import.Util.getStepColumn(step, columnName.getValue(), true);
      // true creates the feature map whose destination is the new output column if it does not
      // exist yet.
      columns = MITI.bridges.bridgelib.MIRBridgeLib.getDestinationOfFeatureMap(df, true);
    }
    //
    //    form the operation string
    //
    String operation = "";

    // The combiner atom's operation string becomes the output mapping's operation. Without a
    // combiner, the operation is the empty string.
    if (combiner!=null)
    {
      operation = combiner.getOperation();
    }
    columns.setOperation(operation);
    //
    //    connect primary table to step
    //
    if (table!=null)
    {
      // The table argument is resolved within the steps namespace to the data set produced by the
      // previous step.
      MIRDataSet sourceDataSet = MUtil.getResolvedStepAttachment(table, stepsNamespace);
      if (sourceDataSet!=null)
      {
        // Propagation copies all input columns onto the step first, so the combined source columns
        // exist there when the loop below looks them up with false and deletes them.
        MITI.bridges.MicrosoftSqlServerAs.Import.Util.propagateFeatures(sourceDataSet, step);

        //
        //    and connect columns
        //
        if (sourceColumns instanceof Sequence)
        {
          // Suppose First and Last are combined into FullName. Each is fetched from the previous
          // step, created there if absent, and added as a source of FullName. Its propagated copy
          // on the step is then deleted, leaving FullName plus the columns that were not combined.
          for (ExecutionAtom a : ((Sequence)sourceColumns).getValues())
          {
            String columnAtom = a.getValue();
            MITI.bridges.bridgelib.MIRBridgeLib.addSourceFeature(columns, MITI.bridges.MicrosoftSqlServerAs.Import.Util.getPreviousStepColumn(sourceDataSet, columnAtom, true));
            // the combined source column is removed from the output
            MITI.bridges.MicrosoftSqlServerAs.Import.Util.deleteColumn(MITI.bridges.MicrosoftSqlServerAs.Import.Util.getStepColumn(step, columnAtom, false));
          }
        }
      }
    }


    return created;
  }
}
