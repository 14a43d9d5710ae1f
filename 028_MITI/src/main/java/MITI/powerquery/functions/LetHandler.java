package MITI.powerquery.functions;

import MITI.code.analyzer.ExecutionAtom;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/** Opens a let block: it is pushed on the let stack, which its output ("in") pops. */
public class LetHandler extends PowerQueryHandlerBase {
	public LetHandler(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom owner, MIRModel model) {
		// The owner is wrapped in a one-element array; nothing is added to the model.
		letStack.push(new Object[] { owner });
		return new LinkedList<>();
	}
}
