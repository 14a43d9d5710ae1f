/*
 * Builds the lineage model for a grouping step. It creates a new step data set in the steps
 * namespace and copies each key column into it from the resolved input step. For each aggregation
 * definition it adds an output column whose feature map records the operation. The sources of that
 * map come from the operation node's attachments: a type value points to the input column with
 * that name, and a data set contributes all of its features. Only the step data set is returned to
 * the caller.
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
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTypeValue;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

public class Table_Group extends PowerQueryHandlerBase {
	public Table_Group(PowerQueryParseContext context) {
		super(context);
	}

  /**
   * Produces a single-element result list holding the step data set, which is created before any
   * input resolution happens.
   */
  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom calleeNode, MIRModel declaredIn) throws MIRException	{
    List<MIRObject> results = new LinkedList<>();

    ExecutionAtom tableNode = null;
    ExecutionAtom keyColumnsNode = null;
    ExecutionAtom aggColumnDefNode = null;
    ExecutionAtom groupKindNode = null;
    ExecutionAtom lookForEqualNode = null;
    // Arguments are positional: 0 is the table, 1 the key columns, 2 the aggregation definitions,
    // then 3 and 4. Each is read only when the list is long enough and the entry is a Pair, and
    // its right side is the value; otherwise the variable stays null.
    if (arguments.size()>=1 && arguments.get(0) instanceof Pair) {
      tableNode = ((Pair)arguments.get(0)).getRight();
    }
    if (arguments.size()>=2 && arguments.get(1) instanceof Pair) {
      keyColumnsNode = ((Pair)arguments.get(1)).getRight();
    }
    if (arguments.size()>=3 && arguments.get(2) instanceof Pair) {
      aggColumnDefNode = ((Pair)arguments.get(2)).getRight();
    }
    if (arguments.size()>=4 && arguments.get(3) instanceof Pair) {
      groupKindNode = ((Pair)arguments.get(3)).getRight();
    }
    if (arguments.size()>=5 && arguments.get(4) instanceof Pair) {
      lookForEqualNode = ((Pair)arguments.get(4)).getRight();
    }
    MIRNamespace stepsNamespace = getStepsNamespace();

    // The step is created and added to the results first, so the caller receives it even when the
    // input table cannot be resolved and no columns get built.
    MIRDataSet stepClassifier = Util.createStepClassifier(this, stepsNamespace);
    results.add(stepClassifier);

    if (tableNode!=null) {
      // Resolves the table argument to the data set of an earlier step; when that fails, key and
      // aggregation handling are skipped entirely.
      MIRDataSet inputClassifier = (MIRDataSet)MUtil.getResolvedStepAttachment(tableNode, stepsNamespace);
      if (inputClassifier != null) {
        // Get the key columns
        if (keyColumnsNode instanceof Sequence) {
          // Key columns may arrive as a list, with each name propagated in turn, or as a single
          // value handled by the else branch.
          for (ExecutionAtom keyNode : (List<ExecutionAtom>)((Sequence)keyColumnsNode).getValues()) {
            Util.propagateColumn(inputClassifier, stepClassifier, keyNode.getValue());
          }
        }
        else {
          Util.propagateColumn(inputClassifier, stepClassifier, keyColumnsNode.getValue());
        }
        if (aggColumnDefNode instanceof Sequence) {
          // Each aggregation definition is expected to be a nested list such as {newName,
          // operation, ...}. Elements past the second are ignored and entries that are not lists
          // are skipped.
          for (ExecutionAtom aggColNode : (List<ExecutionAtom>)((Sequence)aggColumnDefNode).getValues()) {
            if (aggColNode instanceof Sequence) {
              List<ExecutionAtom> colDefelems = ((Sequence)aggColNode).getValues();
              ExecutionAtom newColNameNode = null;
              ExecutionAtom operationNode = null;
              if (colDefelems.size()>=1) {
                newColNameNode = colDefelems.get(0);
              }
                if (colDefelems.size()>=2) {
                operationNode = colDefelems.get(1);
              }
              if (newColNameNode!=null) {
                String newColName = newColNameNode.getValue();
                // A null or empty output name produces no column.
                if (newColName!=null && !newColName.isEmpty()) {
                  MIRFeature outFeature = Util.getStepColumn(stepClassifier, newColName, true);
                  MIRFeatureMap outFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(outFeature, true);
                  if (operationNode!=null) {
                    // The operation node supplies both the operation text stored on the map and
                    // the attachments that become its sources.
                    outFeatureMap.setOperation(operationNode.getOperation());
                    List<MIRObject> attachments = operationNode.getAttachments();
                    for (MIRObject attachment : attachments) {
                      if (attachment instanceof MIRTypeValue) {
                        // A type value attachment is taken as a reference to an input column and
                        // is looked up in the input step by the attachment's name.
                        MIRFeature columnCaptured = Util.getPreviousStepColumn(inputClassifier, attachment.getName(), true);
                        MIRBridgeLib.addSourceFeature(outFeatureMap, columnCaptured);
                      }
                      else if (attachment instanceof MIRDataSet) {
                        // A data set attachment adds every one of its features as a source of the
                        // new column.
                        MIRDataSet setCaptured = (MIRDataSet)attachment;
                        // for the time being let's assume we captured a whole all columns in a table naively
                        for (MIRFeature column : (SortedSet<MIRFeature>)setCaptured.getFeatures()) {
                          MIRBridgeLib.addSourceFeature(outFeatureMap, column);
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    return results;
  }
}
