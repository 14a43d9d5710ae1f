/*
 * Models Table.ExpandRecordColumn. It creates a step that carries the input table's columns, then
 * replaces one record column with one column per record field, each mapped from the original
 * record column. Field names come from the third argument and optional new names from the fourth,
 * and fields are paired with new names by position. Only the step itself is built when the table
 * does not resolve to a data set.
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
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_ExpandRecordColumn extends PowerQueryHandlerBase
{
	public Table_ExpandRecordColumn(PowerQueryParseContext context) {super(context);}

  @Override protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom argumentTypeNode, MIRModel model) throws MIRException
  {
    List<MIRObject> created = new LinkedList<MIRObject>();
    //
    //    arguments
    //
    ExecutionAtom table = null, column = null, fieldNames = null, newFieldNames = null;
    if ((parameters.size()>=1)&&(parameters.get(0) instanceof Pair)) table = ((Pair)parameters.get(0)).getRight();
    if ((parameters.size()>=2)&&(parameters.get(1) instanceof Pair)) column = ((Pair)parameters.get(1)).getRight();
    if ((parameters.size()>=3)&&(parameters.get(2) instanceof Pair)) fieldNames = ((Pair)parameters.get(2)).getRight();
    if ((parameters.size()>=4)&&(parameters.get(3) instanceof Pair)) newFieldNames = ((Pair)parameters.get(3)).getRight();

    MIRNamespace stepsNamespace = getStepsNamespace();
    
    //
    //    step classifier
    //
    MIRDataSet step = MITI.bridges.MicrosoftSqlServerAs.Import.Util.createStepClassifier(this, stepsNamespace);
    created.add(step);

    //
    //    connect to table
    //
    MIRDataSet sourceDataSet = MUtil.getResolvedStepAttachment(table, stepsNamespace);
    if (sourceDataSet!=null)
    {
      MITI.bridges.MicrosoftSqlServerAs.Import.Util.propagateFeatures(sourceDataSet, step);
      // Both name lists stay null unless their argument is a Sequence. Without field names, no
      // columns are expanded and the record column is kept.
      List<String> fieldNamesValues = null;
      if (fieldNames instanceof Sequence) fieldNamesValues = MUtil.getStringValues((Sequence)fieldNames);
      List<String> newFieldNamesValues = null;
      if (newFieldNames instanceof Sequence) newFieldNamesValues = MUtil.getStringValues((Sequence)newFieldNames);

      if (column!=null&&fieldNamesValues!=null)
      {
        String columnName = column.getValue();
        // The record column is taken once from the previous step, created there if absent, and
        // becomes the single source of every expanded column.
        MIRFeature previousColumn = MITI.bridges.MicrosoftSqlServerAs.Import.Util.getPreviousStepColumn(sourceDataSet, columnName, true);
        for (int i=0;i<fieldNamesValues.size();i++)
        {
          String fName = fieldNamesValues.get(i);
          // New names apply only when a non-empty list was given, and index i picks the name at
          // the same position, so that list needs at least as many entries as the field list. For
          // fields {"a","b"} with new names {"X","Y"} on column R, the step gains X and Y, both
          // sourced from R.
          String outputColumnName = (newFieldNamesValues!=null&&(!newFieldNamesValues.isEmpty()))?newFieldNamesValues.get(i):fName;
          MIRFeature newOutputColumn = MITI.bridges.MicrosoftSqlServerAs.Import.Util.getStepColumn(step, outputColumnName, true);
          MITI.bridges.bridgelib.MIRBridgeLib.addSourceFeature(MITI.bridges.bridgelib.MIRBridgeLib.getDestinationOfFeatureMap(newOutputColumn, true), previousColumn);
        }
        // the expanded record column is removed from the output
        MITI.bridges.MicrosoftSqlServerAs.Import.Util.deleteColumn(MITI.bridges.MicrosoftSqlServerAs.Import.Util.getStepColumn(step, columnName, false));
      }
    }

    return created;
  }
}
