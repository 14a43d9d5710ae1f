package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;

/** left, right exists(condition, negate: ...): the left rows that have (or lack) a match. */
public class ExistsScriptObj extends BasicScriptObj {
	public ExistsScriptObj() {
		super(ScriptProcessor.ScriptObjType.EXISTS);
	}

	String condition;
	boolean negate;

	@Override
	boolean init(FuncParameters parameters) {
		// The first positional parameter, or failing that any first one; null when there is none.
		condition = GenericScriptObj.firstText(parameters);
		// Defaults to false, and any value but "true" (in any case) reads as false.
		negate = Boolean.parseBoolean(GenericScriptObj.named(parameters, "negate", "false"));
		// Always accepted, even without a condition.
		return true;
	}

	/** Whether the rows without a match are kept (doesn't exist). */
	public boolean isNegate() {
		return negate;
	}

	public String getCondition() {
		return condition;
	}
}
