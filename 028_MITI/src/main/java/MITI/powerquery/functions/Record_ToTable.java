/*
 * Converts a record step into a Name/Value table step. handle creates the step data set, its
 * classifier map and the two columns. If the first argument resolves to an earlier step, that step
 * is registered as the map's source and every one of its features is linked to both columns.
 * getOutputColumns reports the same two names.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

public class Record_ToTable extends PowerQueryHandlerBase {
  public Record_ToTable(PowerQueryParseContext context) { super(context); }

  /**
   * Returns a fresh array on each call, in the order Name then Value.
   */
  public static String[] getOutputColumns() {
    return new String[] { "Name", "Value" };
  }

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> args,
      ExecutionAtom baseAtom, MIRModel model) throws MIRException {
    List<MIRObject> resultObjects = new LinkedList<>();

    ExecutionAtom recordAtom = null;
    if (args.size() >= 1 && args.get(0) instanceof Pair) {
      recordAtom = ((Pair) args.get(0)).getRight();
    }

    MIRNamespace steps = this.getStepsNamespace();

    MIRDataSet ds = Util.createStepClassifier(this, steps);
    resultObjects.add(ds);

    // The map and both columns are requested before the record argument is examined. A missing or
    // unresolved record therefore still returns the step after both columns are requested.
    MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(ds, true);
    MIRFeature nameColumn = Util.getStepColumn(ds, "Name", true);
    MIRFeature valueColumn = Util.getStepColumn(ds, "Value", true);

    if (recordAtom != null) {
      MIRDataSet parent = MUtil.getResolvedStepAttachment(recordAtom, steps);
      if (parent != null) {
        MIRBridgeLib.addSourceClassifier(cm, parent);

        // The raw SortedSet cast adapts the untyped feature set. For example, a record with fields
        // A and B produces the connections A to Name, A to Value, B to Name and B to Value.
        for (MIRFeature pc : (SortedSet<MIRFeature>) (SortedSet) parent.getFeatures()) {
          Util.connectColumns(pc, nameColumn);
          Util.connectColumns(pc, valueColumn);
        }
      }
    }

    return resultObjects;
  }
}
