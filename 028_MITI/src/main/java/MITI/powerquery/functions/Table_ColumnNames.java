/*
 * Models Table.ColumnNames as a lineage step. It creates a step data set, registers the input's
 * data set as a source through the step's classifier map, and then takes one of two paths. Either
 * it propagates the source's columns onto the step, or, when the table atom carries an operation
 * name, it collapses them into a single star column. The input is first resolved as a step data
 * set. If that fails but the atom is a step column, a new step classifier is built around that
 * column so the lookup still yields a data set.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

public class Table_ColumnNames extends PowerQueryHandlerBase
{
	public Table_ColumnNames(PowerQueryParseContext context) {super(context);}

  @Override protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom argumentTypeNode, MIRModel model) throws MIRException
  {
    List<MIRObject> created = new LinkedList<MIRObject>();
    //
    //    arguments
    //
    ExecutionAtom table = null;
    if ((parameters.size()>=1)&&(parameters.get(0) instanceof Pair)) table = ((Pair)parameters.get(0)).getRight();
    MIRNamespace stepsNamespace = getStepsNamespace();

    //
    //    step classifier
    //
    MIRDataSet step = MITI.bridges.MicrosoftSqlServerAs.Import.Util.createStepClassifier(this, stepsNamespace);
    created.add(step);

    // Passing true creates the classifier map whose destination is this step when none exists yet;
    // the resolved input is added to it as a source below.
    MIRClassifierMap classifierMap = MITI.bridges.bridgelib.MIRBridgeLib.getDestinationOfClassifierMap(step, true);

    //
    //    connect table to step
    //
    if (table!=null)
    {
      MIRDataSet attachment = MUtil.getResolvedStepAttachment(table, stepsNamespace);
      MIRDataAttribute columnAttachment = MUtil.getStepColumnAttachment(table);
      // When the table resolves only to a column, a step classifier is created from that column so
      // it can serve as the source data set.
      if (attachment==null & columnAttachment!=null)
      {
        attachment = MITI.bridges.MicrosoftSqlServerAs.Import.Util.createStepClassifier(columnAttachment, stepsNamespace);
      }

      if (attachment!=null) MITI.bridges.bridgelib.MIRBridgeLib.addSourceClassifier(classifierMap,attachment);
      // The table atom's operation string is read as the name of the function that yields the
      // column names. A non-empty value means the column list is not known from the arguments.
      String columnName = table.getOperation();
      if (columnName!=null&&!columnName.isEmpty())
      {
        MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG.log("Table.ColumnNames() not supported, because the column names are specified by function '"+columnName+"'");
        // A single star column stands in for the unknown columns. Every feature of the resolved
        // source is connected into it, so lineage from each input column reaches the star.
        MIRFeature df = MITI.bridges.MicrosoftSqlServerAs.Import.Util.getStepColumn(step, "*", true);
        MITI.bridges.MicrosoftSqlServerAs.Import.Util.setStar(df);
        if (attachment!=null) for (MIRFeature feature:(SortedSet<MIRFeature>)attachment.getFeatures()) MITI.bridges.MicrosoftSqlServerAs.Import.Util.connectColumns(feature, df);
      }
      else
      {
        // Without an operation, the source columns are copied onto the step one for one.
        if (attachment!=null) MITI.bridges.MicrosoftSqlServerAs.Import.Util.propagateFeatures(attachment, step);
      }
    }
    return created;
  }
}
