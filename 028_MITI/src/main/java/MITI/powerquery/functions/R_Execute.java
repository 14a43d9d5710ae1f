/*
 * Models a script step whose output is a two-column table named Name and Value, the same names
 * getOutputColumns reports. handle creates the step data set, its two columns and a classifier map
 * whose operation is the script text. When the options carry a dataset entry that resolves to an
 * earlier step, that step becomes the map's source, and each of its features feeds both output
 * columns.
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
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

public class R_Execute extends PowerQueryHandlerBase {

  public R_Execute(PowerQueryParseContext context) { super(context); }

  /**
   * Returns a new array on each call, listing the output column names in the same order handle
   * requests them.
   */
  public static String[] getOutputColumns() {
    return new String[] { "Name", "Value" };
  }

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom baseAtom,
      MIRModel model) throws MIRException {
    List<MIRObject> resultObjects = new LinkedList<>();

    ExecutionAtom codeAtom = null;
    if (args.size() >= 1 && args.get(0) instanceof Pair) {
      codeAtom = ((Pair) args.get(0)).getRight();
    }

    ExecutionAtom optionsAtom = null;
    if (args.size() >= 2 && args.get(1) instanceof Pair) {
      optionsAtom = ((Pair) args.get(1)).getRight();
    }

    ExecutionAtom tableAtom = null;
    if (optionsAtom instanceof Sequence) {
      // The input table is not a positional argument; it is the dataset option inside the second
      // argument. Any other shape of options leaves it null.
      tableAtom = MUtil.getOption((Sequence)optionsAtom, "dataset");
    }

    MIRNamespace steps = this.getStepsNamespace();

    MIRDataSet ds = Util.createStepClassifier(this, steps);
    resultObjects.add(ds);

    // Both columns are obtained before lineage, so that each parent feature below can be connected
    // to them.
    MIRFeature nameColumn = Util.getStepColumn(ds, "Name", true);
    MIRFeature valueColumn = Util.getStepColumn(ds, "Value", true);

    MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(ds, true);

    if (codeAtom != null) {
      // Escaped characters are stripped from the script value before it is stored as the map's
      // operation.
      String code = Util.removeEscapedCharacters(codeAtom.getValue());
      cm.setOperation(code);
    }

    // With no dataset option, or one that does not resolve to a step, the map gets no source
    // classifier and the columns stay unconnected.
    if (tableAtom != null) {
      MIRDataSet parent = MUtil.getResolvedStepAttachment(tableAtom, steps);
      if (parent != null) {
        MIRBridgeLib.addSourceClassifier(cm, parent);

        // Every parent feature connects to both Name and Value. For example, a parent with 3
        // features yields 6 column connections.
        for (MIRFeature pc : (SortedSet<MIRFeature>) (SortedSet) parent.getFeatures()) {
          Util.connectColumns(pc, nameColumn);
          Util.connectColumns(pc, valueColumn);
        }
      }
    }
    return resultObjects;
  }
}
