package MITI.powerquery.parser;

import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRNamespace;

import java.util.List;
import java.util.Stack;

/**
 * Base of the handlers of M functions and constructs; the steps they create go into the Steps
 * folder beside the context table.
 */
public abstract class PowerQueryHandlerBase extends TransformationHandlerBase {
	protected final PowerQueryParseContext context;
	/** Open let blocks, shared by all handlers of the context. */
	protected final Stack<Object[]> letStack;

	protected PowerQueryHandlerBase(PowerQueryParseContext context) {
		this.context = context;
		this.letStack = context.getLetStack();
	}

	public MIRClassifier getTable() {
		return context.getTable();
	}

	public MIRNamespace getStepsNamespace() {
		return TabularModelUtil.getStepFolder(getTable().getNamespace());
	}

	/** The M name of the function, e.g. "Table.SelectRows" for Table_SelectRows. */
	public String getFunctionName() {
		return getClass().getSimpleName().replace('_', '.');
	}

	/** The argument at the index, unwrapped from its Pair; null past the last one. */
	protected static ExecutionAtom argument(List<? extends ExecutionAtom> arguments, int index) {
		if (index < 0 || arguments.size() <= index) return null;
		ExecutionAtom argument = arguments.get(index);
		return argument instanceof Pair ? ((Pair) argument).getRight() : argument;
	}
}
