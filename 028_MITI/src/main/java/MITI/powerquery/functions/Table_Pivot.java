package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

/**
 * Handles a pivot step: the output columns generated from pivot values are represented by a single
 * star column.
 */
public class Table_Pivot extends PowerQueryHandlerBase {
	public Table_Pivot(PowerQueryParseContext context) {
		super(context);
	}

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom calleeNode, MIRModel declaredIn) throws MIRException	{
    List<MIRObject> results = new LinkedList<>();

    // arg0: Table
    // arg1: List values
    // arg2: Pivot column name
    // arg3: Value column
    // arg4: Aggregate function
    ExecutionAtom tableNode = null;
    ExecutionAtom valuesListNode = null;
    ExecutionAtom pivotColumnNode = null;
    ExecutionAtom valueColumnNode = null;
    ExecutionAtom aggFunctionNode = null;
    if (arguments.size()>=1 && arguments.get(0) instanceof Pair) {
      tableNode = ((Pair)arguments.get(0)).getRight();
    }
    if (arguments.size()>=2 && arguments.get(1) instanceof Pair) {
      valuesListNode = ((Pair)arguments.get(1)).getRight();
    }
    if (arguments.size()>=3 && arguments.get(2) instanceof Pair) {
      pivotColumnNode = ((Pair)arguments.get(2)).getRight();
    }
    if (arguments.size()>=4 && arguments.get(3) instanceof Pair) {
      valueColumnNode = ((Pair)arguments.get(3)).getRight();
    }
    if (arguments.size()>=5 && arguments.get(4) instanceof Pair) {
      aggFunctionNode = ((Pair)arguments.get(4)).getRight();
    }

    // The step classifier is created before the input is resolved, so it is returned even when the
    // table argument is missing.
    MIRDataSet stepClassifier = Util.createStepClassifier(this, getStepsNamespace());
    results.add(stepClassifier);

    MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(stepClassifier, true);

    String aggOperation = "";
    if (aggFunctionNode!=null) {
      aggOperation = MUtil.getQualifiedName(aggFunctionNode);
    }

    if (tableNode!=null) {
      MIRDataSet inputClassifier = null;
      // there are a few possible node types for the source
      PowerQueryDataSource pqds = MUtil.getPowerQueryDataSource(tableNode);
      if (pqds != null) {
        inputClassifier = (MIRDataSet)pqds.resolveDataSet();
      }
      else {
        inputClassifier = MUtil. getStepAttachment(tableNode);
      }
      MIRBridgeLib.addSourceClassifier(classifierMap, inputClassifier);
      // The pivot column and value column arguments are read without a null check, so they are
      // treated as required whenever a table is given.
      String pivotColName = pivotColumnNode.getValue();
      String valueColName = valueColumnNode.getValue();

      MIRFeature inputPivotColumnFeature = Util.getPreviousStepColumn(inputClassifier, pivotColName, true);
      MIRFeature inputValueColumnFeature = Util.getPreviousStepColumn(inputClassifier, valueColName, true);

      // if the "columns to pivot" has a list, we won't be able to deterministically infer
      // the columns that are created, we will not create columns being "pivoted-to"
      MIRDataSet valuesClassifier = null;
      if (valuesListNode instanceof Sequence) {
        ((Sequence)valuesListNode).getValues();
      }
      else {
        valuesClassifier = MUtil.getStepAttachment(valuesListNode);
        if (valuesClassifier != null) {
          MIRBridgeLib.addSourceClassifier(classifierMap, valuesClassifier);
        }
      }

        // All input columns are copied first so the pivot and value columns can then be removed
        // from the output.
        Util.propagateFeatures(inputClassifier, stepClassifier);
        // We delete the output columns that matches the input columns
        Util.deleteColumn(Util.getStepColumn(stepClassifier, pivotColName, false));
        Util.deleteColumn(Util.getStepColumn(stepClassifier, valueColName, false));
        // then we create a "star column" which always captures all output columns
        MIRFeature newStar = Util.getStepColumn(stepClassifier, "*", true);
        // The star column is marked as a star so it stands for all columns produced by the pivot.
        Util.setStar(newStar);
        MIRFeatureMap starFM = MIRBridgeLib.getDestinationOfFeatureMap(newStar, true);
        // The aggregate function's qualified name becomes the operation of the star column; it is
        // empty when no function is given.
        starFM.setOperation(aggOperation);
        // for the "control" of what goes in the star column
        // we treat the pivotted column of the INPUT due to the way
        // the containment will be checked (which will be the start of the chain)
        MIRBridgeLib.addControlFeature(starFM, inputPivotColumnFeature);
        // for the "value" of what goes in the star column
        // we treat the value column of the INPUT due to the way
        // the containment will be checked (which will be the end of the chain)
        MIRBridgeLib.addSourceFeature(starFM, inputValueColumnFeature);

        // could be nice to add star was sources too... may be in a next time
        // right now we don't handle sources, but noe there's a way to do it
        if (valuesClassifier != null) {
          // Each column of the values step also controls the star column, since those values
          // decide which columns are created.
          for (MIRFeature pivotcol : (SortedSet<MIRFeature>)valuesClassifier.getFeatures()) {
            MIRBridgeLib.addControlFeature(starFM, pivotcol);
          }
        }
    }

    return results;
  }
}
