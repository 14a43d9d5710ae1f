package MITI.powerquery.functions;

import MITI.code.analyzer.ExecutionAtom;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/** #shared: the record of the library and shared members; it reads no data. */
public class Shared_Sharp extends PowerQueryHandlerBase {
	public Shared_Sharp(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom owner, MIRModel model) {
		// Always an empty list: #shared adds no source, step or column, whatever its arguments.
		return new LinkedList<>();
	}
}
