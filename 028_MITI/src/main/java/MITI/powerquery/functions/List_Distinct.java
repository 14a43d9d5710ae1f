/*
 * Builds lineage for a distinct-list step. handle creates a new step data set in the steps
 * namespace and returns it as the only result object. It then copies features into that step from
 * whatever the first argument resolves to, preferring a resolved parent step over a single column
 * attachment.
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
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class List_Distinct extends PowerQueryHandlerBase {

  public List_Distinct(PowerQueryParseContext context) { super(context); }

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom baseAtom,
      MIRModel model) throws MIRException {
    List<MIRObject> resultObjects = new LinkedList<>();

    ExecutionAtom tableAtom = null;
    // Arguments arrive as Pair atoms whose right side holds the value. A missing or non-Pair
    // argument leaves its atom null, and the lineage step below is then skipped.
    if (args.size() >= 1 && args.get(0) instanceof Pair) {
      tableAtom = ((Pair) args.get(0)).getRight();
    }

    ExecutionAtom paramsAtom = null;
    if (args.size() >= 2 && args.get(1) instanceof Pair) {
      paramsAtom = ((Pair) args.get(1)).getRight();
    }

    MIRNamespace steps = this.getStepsNamespace();

    // The step is created and added before any lineage check, so a step object is returned even
    // when the first argument is absent.
    MIRDataSet ds = Util.createStepClassifier(this, steps);
    resultObjects.add(ds);

    if (tableAtom != null) {
      MIRDataSet parent = MUtil.getResolvedStepAttachment(tableAtom, steps);
      MIRDataAttribute column = MUtil.getStepColumnAttachment(tableAtom);
      // When the argument resolves to a whole step, all of its features are propagated. The
      // single-column branch runs only when there is no parent.
      if (parent != null) {
        Util.propagateFeatures(parent, ds);
      } else if (column != null) {
        Util.propagateFeature(ds, column);
      }
    }

    return resultObjects;
  }
}
