/*
 * Creates one step data set for a maximum-style list step and returns it as the only result
 * object. Its lineage comes solely from a column attached to the first argument. No parent step is
 * resolved, so a table argument with no column attachment yields a step with nothing propagated.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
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

public class List_Max extends PowerQueryHandlerBase {

  public List_Max(PowerQueryParseContext context) { super(context); }

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom baseAtom,
      MIRModel model) throws MIRException {
    List<MIRObject> resultObjects = new LinkedList<>();

    ExecutionAtom tableAtom = null;
    // Each positional argument is taken from the right side of its Pair. A shorter argument list
    // or a non-Pair entry leaves the atom null.
    if (args.size() >= 1 && args.get(0) instanceof Pair) {
      tableAtom = ((Pair) args.get(0)).getRight();
    }

    ExecutionAtom toReplaceAtom = null;
    if (args.size() >= 2 && args.get(1) instanceof Pair) {
      toReplaceAtom = ((Pair) args.get(1)).getRight();
    }

    ExecutionAtom columnsAtom = null;
    if (args.size() >= 3 && args.get(2) instanceof Pair) {
      columnsAtom = ((Pair) args.get(2)).getRight();
    }

    ExecutionAtom replacementAtom = null;
    if (args.size() >= 4 && args.get(3) instanceof Pair) {
      replacementAtom = ((Pair) args.get(3)).getRight();
    }

    // The step is created and added before the argument is inspected, so the result list always
    // holds exactly one data set.
    MIRDataSet ds = Util.createStepClassifier(this, this.getStepsNamespace());
    resultObjects.add(ds);

    if (tableAtom != null) {
      MIRDataAttribute column = MUtil.getStepColumnAttachment(tableAtom);
      // Only a single attached column is carried into the step, through propagateFeature.
      if (column != null) {
        Util.propagateFeature(ds, column);
      }
    }

    return resultObjects;
  }
}
