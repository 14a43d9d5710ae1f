/*
 * Resolves a section entry to a table and publishes it on the shared parse context. handle reads
 * the first argument and uses its first attachment when that is a classifier; otherwise it looks
 * the table up by the atom's name in the tabular model. It also saves that name in a field that
 * getResult reads, so getResult depends on handle having run first.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;

import java.util.LinkedList;
import java.util.List;

public class SectionEntityHandler extends PowerQueryHandlerBase {
  public SectionEntityHandler(PowerQueryParseContext context) { super(context); }

  /**
   * Holds the argument name from the latest handle call that had an argument; getResult reads it.
   */
  private String name;
  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom baseAtom,
      MIRModel model) throws MIRException {
    List<MIRObject> resultObjects = new LinkedList<>();

    ExecutionAtom functionAtom = null;

    // A first argument that is not a Pair is used directly; a Pair is unwrapped to its right side.
    if (args.size() > 0) {
      functionAtom = args.get(0);
      if (functionAtom instanceof Pair) {
        functionAtom = ((Pair)functionAtom).getRight();
      }
    }

    MIRClassifier table = null;
    if (functionAtom != null && !functionAtom.getAttachments().isEmpty()) {
      // Only the first attachment is examined, and it is used only if it is a classifier.
      MIRObject outputObject = (MIRObject) functionAtom.getAttachments().get(0);
      if (outputObject instanceof MIRClassifier) {
        table = (MIRClassifier)outputObject;
      }

    }

    if (table == null && functionAtom != null) {
      // The model is cast to MIRStoreModel here, so this lookup throws ClassCastException for any
      // other model type.
      MIRStoreModel storeModel = (MIRStoreModel) model;
      table = TabularModelUtil.getTabularModelTable(storeModel, functionAtom.getName(), false);
    }

    if (functionAtom != null) {
      name = functionAtom.getName();
    }

    // The table, possibly null, is set on the context even though the result list stays empty.
    context.setTable(table);
    return resultObjects;
  }

  @Override
  protected ExecutionAtom getResult(ExecutionAtom baseAtom) {
    // With a saved name, the result is a new atom of that name merged with the base atom.
    // Otherwise the base atom is returned unchanged.
    if (name != null) {
      return ExecutionAtom.merge(new ExecutionAtom(name), baseAtom);
    }
    return baseAtom;
  }
}
