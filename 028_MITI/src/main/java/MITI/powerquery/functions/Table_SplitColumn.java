/*
 * Handles a column split: the base step keeps the input's columns, then the split column's first
 * source feeds a new column for each name in the fourth argument.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

/** Table.SplitColumn(table, column, splitter, names): the column is replaced by the named parts it feeds. */
public class Table_SplitColumn extends StepFunction {
	public Table_SplitColumn(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom owner, MIRModel model) throws MIRException {
		List<MIRObject> result = super.handle(arguments, owner, model);
		MIRDataSet step = (MIRDataSet) result.get(0);
		ExecutionAtom column = argument(arguments, 1);
		ExecutionAtom names = argument(arguments, 3);
		// Nothing changes unless the column argument has a value and the names form a list.
		if (column != null && column.getValue() != null && names instanceof Sequence) {
			MIRFeature split = Util.getStepColumn(step, column.getValue(), false);
			// The source is null when the column is absent, has no feature map feeding it, or that
			// map has no sources.
			MIRFeature source = split == null || split.getDestinationOfFeatureMap() == null ? null
					: split.getDestinationOfFeatureMap().getSourceFeatures().isEmpty() ? null : split.getDestinationOfFeatureMap().getSourceFeatures().first();
			List<String> parts = MUtil.getStringValues((Sequence) names);
			// The split column survives only if a part reuses its name; e.g. splitting Name into
			// {"Name.1", "Name.2"} deletes Name and feeds both parts from Name's source.
			if (!parts.contains(column.getValue())) Util.deleteColumn(split);
			for (String part : parts) Util.connectColumns(source, Util.getStepColumn(step, part, true));
		}
		return result;
	}
}
