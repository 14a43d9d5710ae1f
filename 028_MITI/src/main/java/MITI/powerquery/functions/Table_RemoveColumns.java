/*
 * Models a column-removal step. The output step is given all columns of the resolved input, and
 * then the columns named in the second argument are deleted from it. Names are gathered into a
 * set, so a name listed twice is removed once.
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

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Table_RemoveColumns  extends PowerQueryHandlerBase {
	public Table_RemoveColumns(PowerQueryParseContext context) {
		super(context);
	}

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom calleeNode, MIRModel declaredIn) throws MIRException	{
    List<MIRObject> results = new LinkedList<>();

    ExecutionAtom tableNode = null;
    ExecutionAtom columnsNode = null;
    ExecutionAtom missingFieldNode = null;
    if (arguments.size()>=1 && arguments.get(0) instanceof Pair) {
      tableNode = ((Pair)arguments.get(0)).getRight();
    }
    if (arguments.size()>=2 && arguments.get(1) instanceof Pair) {
      columnsNode = ((Pair)arguments.get(1)).getRight();
    }
    if (arguments.size()>=3 && arguments.get(2) instanceof Pair) {
      missingFieldNode = ((Pair)arguments.get(2)).getRight();
    }

    MIRNamespace stepsNamespace = getStepsNamespace();

    MIRDataSet stepClassifier = Util.createStepClassifier(this, stepsNamespace);
    results.add(stepClassifier);

    // Only a list argument is read. Any other form leaves the set empty, so no column is removed.
    Set<String> deletedColumns = new HashSet<>();
    if (columnsNode instanceof Sequence) {
      List<ExecutionAtom> colsToDelete = ((Sequence)columnsNode).getValues();
      for (ExecutionAtom colNode : colsToDelete) {
        deletedColumns.add(colNode.getValue());
      }
    }

    if (tableNode!=null) {
      MIRDataSet inputDS = (MIRDataSet)MUtil.getResolvedStepAttachment(tableNode, stepsNamespace);
      if (inputDS != null) {
        // Propagation must come before the deletion loop, which looks up the removed columns in
        // the step rather than in the input.
        Util.propagateFeatures(inputDS, stepClassifier);

        // here we need to work backwards (and capture which column is dropped...)
        for (String name : deletedColumns) {
          // Each removed name is looked up in the input step by name.
          MIRFeature deletedColumn = Util.getPreviousStepColumn(inputDS, name, true);
          // we could add something like scope=filtered so a new FM is an
          // explicit part of the design?
        }
      }
      // with simple "set" operations, we can do this earlier
      for (String name : deletedColumns) {
        // must halt proppagation
        MIRFeature currentColumn = Util.getStepColumn(stepClassifier, name, false);
        // must mark as being filtered
        Util.deleteColumn(currentColumn);
      }
    }

    return results;
  }
}
