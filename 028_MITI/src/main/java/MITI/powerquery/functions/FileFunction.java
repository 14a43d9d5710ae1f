package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * A function reading the content of a file (Csv.Document, Excel.Workbook, ...): on a file data
 * source it becomes the source's reading function (its extra handler), which decides what the
 * source resolves to; on anything else it is a step reading its input.
 */
public abstract class FileFunction extends PowerQueryHandlerBase {
	protected FileFunction(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom owner, MIRModel model) throws MIRException {
		List<MIRObject> result = new LinkedList<>();
		ExecutionAtom content = argument(arguments, 0);
		// Without a content argument the result is empty: neither a source nor a step.
		if (content == null) return result;
		PowerQueryDataSource source = MUtil.getPowerQueryDataSource(content);
		if (source != null) {
			// The source becomes this function's target and is returned itself; no new step is
			// made.
			source.setExtraHandler(this);
			configure(source, arguments);
			result.add(source);
		} else {
			MIRDataSet step = Util.createStepClassifier(this, getStepsNamespace());
			MIRDataSet input = MUtil.getResolvedStepAttachment(content, getStepsNamespace());
			// An input that cannot be resolved leaves the new step without columns.
			if (input != null) Util.propagateFeatures(input, step);
			result.add(step);
		}
		return result;
	}

	/** Reading options given by the other arguments. */
	protected void configure(PowerQueryDataSource source, List<? extends ExecutionAtom> arguments) {
	}

	/** The option of a record argument, or null. */
	protected static ExecutionAtom option(ExecutionAtom record, String name) {
		// Options are read only from a record (a Sequence); any other atom gives null.
		return record instanceof Sequence ? MUtil.getOption((Sequence) record, name) : null;
	}
}
