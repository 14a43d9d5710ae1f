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

/**
 * Handles removing rows with errors: rows are filtered but no columns are added or removed, so the
 * input columns pass through unchanged.
 */
public class Table_RemoveRowsWithErrors extends PowerQueryHandlerBase {
	public Table_RemoveRowsWithErrors(PowerQueryParseContext context) {
		super(context);
	}

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom calleeNode, MIRModel declaredIn) throws MIRException	{
    List<MIRObject> results = new LinkedList<>();

    ExecutionAtom tableNode = null;
    ExecutionAtom columnsNode = null;
    if (arguments.size()>=1 && arguments.get(0) instanceof Pair) {
      tableNode = ((Pair)arguments.get(0)).getRight();
    }
    if (arguments.size()>=2 && arguments.get(1) instanceof Pair) {
      columnsNode = ((Pair)arguments.get(1)).getRight();
    }

    MIRNamespace stepsNamespace = getStepsNamespace();
    MIRDataSet stepClassifier = Util.createStepClassifier(this, stepsNamespace);
    results.add(stepClassifier);

    // A set keeps each filtered column name once; only a list argument names columns.
    Set<String> filteredColumns = new HashSet<>();
    if (columnsNode instanceof Sequence) {
      List<ExecutionAtom> colsToFilter = ((Sequence)columnsNode).getValues();
      for (ExecutionAtom colNode : colsToFilter) {
        filteredColumns.add(colNode.getValue());
      }
    }

    if (tableNode!=null) {
      MIRDataSet inputDS = (MIRDataSet)MUtil.getResolvedStepAttachment(tableNode, stepsNamespace);
      if (inputDS != null) {
        // capture what and how this columns are involved in the filter
        for (String name : filteredColumns) {
          // this creates the column if it does not exist (e.g. it was bizarrely created in the filter)
          MIRFeature currentColumn = Util.getPreviousStepColumn(inputDS, name, true);
        }

        // this is the simple part... just create a mapping
        // all columns are propagated, we don't create new columns
        Util.propagateFeatures(inputDS, stepClassifier);
      }
    }

    return results;
  }
}
