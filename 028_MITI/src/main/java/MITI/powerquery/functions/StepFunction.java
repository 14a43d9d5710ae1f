/*
 * Turns a table call into a new step classifier, resolving the first argument to an input step
 * (which may attach a new step to that atom). Without a columns index the step just receives the
 * input step's features. With one, the input's features and the input step's "*" column feed the
 * new step's "*", and each name read from the columns argument becomes a column fed by whatever
 * feeds "*".
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A table function whose new step keeps the columns of its input table (the first argument) and
 * changes only rows, types or values (Table.Sort, Table.Skip, Table.TransformColumnTypes, ...).
 * Functions building a table from values name its columns with the argument at columnsIndex.
 */
public class StepFunction extends PowerQueryHandlerBase {
	/**
	 * Index of the argument naming the columns; a negative value means the step keeps its input's
	 * columns.
	 */
	private final int columnsIndex;

	protected StepFunction(PowerQueryParseContext context) {
		this(context, -1);
	}

	protected StepFunction(PowerQueryParseContext context, int columnsIndex) {
		super(context);
		this.columnsIndex = columnsIndex;
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom owner, MIRModel model) throws MIRException {
		List<MIRObject> result = new LinkedList<>();
		MIRDataSet step = Util.createStepClassifier(this, getStepsNamespace());
		result.add(step);
		ExecutionAtom input = argument(arguments, 0);
		MIRDataSet inputStep = input == null ? null : MUtil.getResolvedStepAttachment(input, getStepsNamespace());
		// Features are copied only when the input resolves to a step; nothing else is wired in
		// this case.
		if (columnsIndex < 0) {
			if (inputStep != null) Util.propagateFeatures(inputStep, step);
			return result;
		}
		if (input != null) {
			for (MIRObject attachment : input.getAttachments()) {
				if (attachment instanceof MIRFeature) Util.connectColumns((MIRFeature) attachment, Util.getStepColumn(step, "*", true));
			}
			if (inputStep != null) Util.connectColumns(Util.getStepColumn(inputStep, "*", true), Util.getStepColumn(step, "*", true));
		}
		// Must run after the "*" wiring above, since each named column takes the sources of "*";
		// e.g. Table.FromRows(rows, {"A", "B"}) gives columns A and B, each fed by what feeds "*".
		for (String name : columnNames(argument(arguments, columnsIndex))) {
			MIRFeature column = Util.getStepColumn(step, name, true);
			MIRFeature star = Util.getStepColumn(step, "*", false);
			if (star != null && star.getDestinationOfFeatureMap() != null) {
				for (MIRFeature source : star.getDestinationOfFeatureMap().getSourceFeatures()) Util.connectColumns(source, column);
			}
		}
		return result;
	}

	/** Names given as a list of texts or as a table type. */
	private static List<String> columnNames(ExecutionAtom columns) {
		// A list gives each member's value, else its name; a table type gives its fields in
		// position order; anything else, null included, gives no names.
		List<String> names = new ArrayList<>();
		if (columns instanceof Sequence) {
			names.addAll(MUtil.getStringValues((Sequence) columns));
		} else if (columns != null && MUtil.getClassTypeAttachment(columns) != null) {
			MIRClassType type = MUtil.getClassTypeAttachment(columns);
			for (MIRFeature feature : (List<MIRFeature>) (List) type.getAssociatedClass().getFeatureByPosition()) names.add(feature.getName());
		}
		return names;
	}
}
