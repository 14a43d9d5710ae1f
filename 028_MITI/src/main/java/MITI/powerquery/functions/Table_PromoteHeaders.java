/*
 * Models promoting the first row to headers. Because the resulting column names come from the
 * data, the step gets a star column, and every input column is connected into it. The input
 * columns are also propagated to the step. The options argument is read for PromoteAllScalars.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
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
import java.util.SortedSet;

public class Table_PromoteHeaders extends PowerQueryHandlerBase {
	public Table_PromoteHeaders(PowerQueryParseContext context) {
		super(context);
	}

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom calleeNode, MIRModel declaredIn) throws MIRException	{
    List<MIRObject> results = new LinkedList<>();

    ExecutionAtom tableNode = null;
    ExecutionAtom promotionOptionNode = null;
    if (arguments.size()>=1 && arguments.get(0) instanceof Pair) {
      tableNode = ((Pair)arguments.get(0)).getRight();
    }
    if (arguments.size()>=2 && arguments.get(1) instanceof Pair) {
      promotionOptionNode = ((Pair)arguments.get(1)).getRight();
    }

    MIRNamespace stepsNamespace = getStepsNamespace();

    MIRDataSet  stepClassifier = Util.createStepClassifier(this, stepsNamespace);
    results.add(stepClassifier);

    // there's a single star column for this
    MIRFeature stepStar = Util.getStepColumn(stepClassifier, "*", true);
    // The star column is created and marked before the input is resolved, so it exists even when
    // the table argument is missing.
    Util.setStar(stepStar);

    if (promotionOptionNode instanceof Sequence) {
      MUtil.getOption((Sequence)promotionOptionNode, "PromoteAllScalars");
    }

    if (tableNode!=null) {
      MIRDataSet inputTable = (MIRDataSet)MUtil.getResolvedStepAttachment(tableNode, stepsNamespace);
      if (inputTable != null) {
        // Input columns are first propagated to the step, and then each one is connected into the
        // star column. This records that any of them may feed the promoted headers.
        Util.propagateFeatures(inputTable, stepClassifier);
        // all columns are captured by the star feature
        for (MIRFeature inputColumn : (SortedSet<MIRFeature>)inputTable.getFeatures()) {
          Util.connectColumns(inputColumn, stepStar);
        }
      }
    }

    return results;
  }
}
