package MITI.powerquery.parser;

import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRNamespace;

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
}
