/*
 * Reads a filter statement's condition text; the statement is rejected when it has no parameter at
 * all.
 */
package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;

/** filter(condition): the rows for which the condition holds. */
public class FilterScriptObj extends BasicScriptObj {
	public FilterScriptObj() {
		super(ScriptProcessor.ScriptObjType.FILTER);
	}

	String filterExpressionText;

	@Override
	boolean init(FuncParameters parameters) {
		filterExpressionText = GenericScriptObj.firstText(parameters);
		// Returning false makes processScript log the statement as a warning and leave it out.
		return filterExpressionText != null;
	}

	public String getFilterExpressionText() {
		return filterExpressionText;
	}
}
