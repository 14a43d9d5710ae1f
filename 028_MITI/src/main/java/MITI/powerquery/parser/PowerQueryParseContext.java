package MITI.powerquery.parser;

import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelImport;
import MITI.sdk.MIRClassifier;

import java.util.Stack;

/**
 * State shared by the handlers of one analysis: the model table the script feeds, the stack of
 * open let blocks and the import that runs the analysis.
 */
public class PowerQueryParseContext {
	private MIRClassifier table;
	private final Stack<Object[]> letStack;
	private final TabularModelImport tabularImport;

	public PowerQueryParseContext(MIRClassifier table, Stack<Object[]> letStack, TabularModelImport tabularImport) {
		this.table = table;
		this.letStack = letStack;
		this.tabularImport = tabularImport;
	}

	public MIRClassifier getTable() { return table; }
	public void setTable(MIRClassifier table) { this.table = table; }
	public Stack<Object[]> getLetStack() { return letStack; }
	public TabularModelImport getTabularImport() { return tabularImport; }
}
