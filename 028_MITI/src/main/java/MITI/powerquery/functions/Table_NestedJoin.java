/*
 * Models a nested join step. The output step receives all columns of the left input plus one new
 * column, named by the fifth argument. That column's feature map uses the left key columns as
 * control features and every column of the right table as a source. The right table is also added
 * as a source classifier of the step's classifier map. Both tables are resolved through the steps
 * namespace and either may be missing.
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
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

public class Table_NestedJoin extends PowerQueryHandlerBase {
	public Table_NestedJoin(PowerQueryParseContext context) {
		super(context);
	}

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom calleeNode, MIRModel declaredIn) throws MIRException	{
    List<MIRObject> results = new LinkedList<>();

    ExecutionAtom tableNode = null;
    ExecutionAtom leftKeyColumnsNode = null;
    ExecutionAtom rightTableNode = null;
    ExecutionAtom rightKeyColumnsNode = null;
    ExecutionAtom newColumnNameNode = null;
    ExecutionAtom joinKindNode = null;
    ExecutionAtom joinOptionsNode = null;
    // Arguments are positional, indexes 0 to 6. An entry is read only when present and a Pair,
    // taking its right side; otherwise it stays null.
    if (arguments.size()>=1 && arguments.get(0) instanceof Pair) {
      tableNode = ((Pair)arguments.get(0)).getRight();
    }
    if (arguments.size()>=2 && arguments.get(1) instanceof Pair) {
      leftKeyColumnsNode = ((Pair)arguments.get(1)).getRight();
    }
    if (arguments.size()>=3 && arguments.get(2) instanceof Pair) {
      rightTableNode = ((Pair)arguments.get(2)).getRight();
    }
    if (arguments.size()>=4 && arguments.get(3) instanceof Pair) {
      rightKeyColumnsNode = ((Pair)arguments.get(3)).getRight();
    }
    if (arguments.size()>=5 && arguments.get(4) instanceof Pair) {
      newColumnNameNode = ((Pair)arguments.get(4)).getRight();
    }
    if (arguments.size()>=6 && arguments.get(5) instanceof Pair) {
      joinKindNode = ((Pair)arguments.get(5)).getRight();
    }
    if (arguments.size()>=7 && arguments.get(6) instanceof Pair) {
      joinOptionsNode = ((Pair)arguments.get(6)).getRight();
    }

    MIRNamespace stepsNamespace = getStepsNamespace();
    // Resolves the left table to an earlier step's data set, which may be null when the node is
    // missing or unresolved.
    MIRDataSet inputClassifier = (MIRDataSet)MUtil.getResolvedStepAttachment(tableNode, stepsNamespace);

    List<String> leftKeyColumnNames = null;
    // Key columns can be a list, read as strings, or a single value wrapped into a one-element
    // list.
    if (leftKeyColumnsNode instanceof Sequence) {
      leftKeyColumnNames = MUtil.getStringValues((Sequence)leftKeyColumnsNode);
    }
    else if (leftKeyColumnsNode!=null) {
      leftKeyColumnNames = new ArrayList<String>();
      leftKeyColumnNames.add(leftKeyColumnsNode.getValue());
    }

    MIRDataSet rightInputClassifier = (MIRDataSet)MUtil.getResolvedStepAttachment(rightTableNode, stepsNamespace);

    List<String> rightKeyColumnNames = null;
    if (rightKeyColumnsNode instanceof Sequence) {
      rightKeyColumnNames = MUtil.getStringValues((Sequence)rightKeyColumnsNode);
    }
    else if (rightKeyColumnsNode!=null) {
      rightKeyColumnNames = new ArrayList<String>();
      rightKeyColumnNames.add(rightKeyColumnsNode.getValue());
    }

    // The new column name defaults to the empty string when the fifth argument is absent.
    String newColumnName = "";
    if (newColumnNameNode!=null) {
      newColumnName = newColumnNameNode.getValue();
    }

    String joinKind = "";
    if (joinKindNode!=null) {
      joinKind = MUtil.getQualifiedName(joinKindNode);
    }

    // The step is added to the results before any mapping, so it is returned whether or not either
    // input resolves.
    MIRDataSet stepClassifier = Util.createStepClassifier(this, stepsNamespace);
    results.add(stepClassifier);

    // The step's destination classifier map is fetched here because the right table is registered
    // on it further down.
    MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(stepClassifier, true);
    if (inputClassifier != null) {
      // Left columns are copied first, so the key column lookups below find output columns that
      // already exist.
      Util.propagateFeatures(inputClassifier, stepClassifier);
    }

    // The nested column is requested whether or not the left input resolved.
    MIRFeature outputColumn = Util.getStepColumn(stepClassifier, newColumnName, true);
    MIRFeatureMap outputColumnFM = MIRBridgeLib.getDestinationOfFeatureMap(outputColumn, true);

    if (inputClassifier != null) {
      // For each left key, the output column is connected from the matching input column. That
      // input column is also added as a control feature of the nested column, so the join
      // condition governs its content instead of supplying its values.
      for (String lefKeyColNane : leftKeyColumnNames) {
        // this captures the columns that are part of the join
        MIRFeature outCol = Util.getStepColumn(stepClassifier, lefKeyColNane, true);
        MIRFeature inCol = Util.getPreviousStepColumn(inputClassifier, lefKeyColNane, true);
        Util.connectColumns(inCol, outCol);
        MIRBridgeLib.addControlFeature(outputColumnFM, inCol);
      }
    }

    if (rightInputClassifier != null) {
      // The right table contributes at two levels: as a source classifier of the step and, through
      // its columns, as sources of the nested column.
      MIRBridgeLib.addSourceClassifier(classifierMap, rightInputClassifier);
      // this captures all columns since they may show up in a select-like activity
      for (MIRFeature feature : (SortedSet<MIRFeature>)rightInputClassifier.getFeatures()) {
        MIRBridgeLib.addSourceFeature(outputColumnFM, feature);
      }
      // The right key columns are then added as sources once more, this time looked up by name in
      // the right input. For example, a right table with columns Id and Name and key Id yields
      // sources Id and Name from the loop above, then Id again from here.
      for (String rightKeyColNane : rightKeyColumnNames) {
        MIRBridgeLib.addSourceFeature(outputColumnFM, Util.getPreviousStepColumn(rightInputClassifier, rightKeyColNane, true));
      }
    }

    return results;
  }
}
