/*
 * Models a Power Query step that appends an index column. It creates a step data set, copies the
 * input table's columns onto it, and adds a named output column whose initial value comes from the
 * third argument. Arguments are read by position from Pair parameters, and only the right-hand
 * side of each pair is used. A parameter that is missing or not a Pair leaves its argument null,
 * and the block that uses it is skipped.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_AddIndexColumn extends PowerQueryHandlerBase
{
	public Table_AddIndexColumn(PowerQueryParseContext context) {super(context);}
    @Override protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom argumentTypeNode, MIRModel model) throws MIRException
    {
      List<MIRObject> created = new LinkedList<MIRObject>();
      //
      //    arguments
      //
      ExecutionAtom table = null, newColumnName = null, initialValue = null, increment = null;
      if ((parameters.size()>=1)&&(parameters.get(0) instanceof Pair)) table = ((Pair)parameters.get(0)).getRight();
      if ((parameters.size()>=2)&&(parameters.get(1) instanceof Pair)) newColumnName = ((Pair)parameters.get(1)).getRight();
      if ((parameters.size()>=3)&&(parameters.get(2) instanceof Pair)) initialValue = ((Pair)parameters.get(2)).getRight();
      if ((parameters.size()>=4)&&(parameters.get(3) instanceof Pair)) increment = ((Pair)parameters.get(3)).getRight();
 
      //
      //    step classifier
      //
      MIRDataSet step = MITI.bridges.MicrosoftSqlServerAs.Import.Util.createStepClassifier(this, getStepsNamespace());
      // The step is added to the result before any wiring, so the caller receives it even when the
      // table or the column name is absent.
      created.add(step);

      //
      //    connect table to step
      //
      if (table!=null)
      {
        // getStepAttachment gives the data set produced for this table argument by the preceding
        // step. When it returns null, no columns are propagated and the step holds only the new
        // column.
        MIRDataSet sourceDataSet = MUtil.getStepAttachment(table);
        if (sourceDataSet!=null) MITI.bridges.MicrosoftSqlServerAs.Import.Util.propagateFeatures(sourceDataSet, step);
      }

      if (newColumnName!=null)
      {
        // The final true lets getStepColumn create the column when the step lacks it. The cast
        // requires the returned feature to be a MIRDataAttribute.
        MIRDataAttribute newColumn = (MIRDataAttribute) MITI.bridges.MicrosoftSqlServerAs.Import.Util.getStepColumn(step, newColumnName.getValue(), true);
        // Only the initial value is recorded on the new column, taken from the argument atom
        // through getValue().
        if (initialValue!=null) newColumn.setInitialValue(initialValue.getValue());
        // increment is not used
      }

      return created;
    }

}
