package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;

/** primary, lookup lookup(condition, multiple: ...): a left join with the lookup stream. */
public class LookupScriptObj extends BasicScriptObj {
	public LookupScriptObj() {
		super(ScriptProcessor.ScriptObjType.LOOKUP);
	}

	String conditionText;

	@Override
	boolean init(FuncParameters parameters) {
		// Only the condition is kept; named options such as multiple are ignored.
		conditionText = GenericScriptObj.firstText(parameters);
		return true;
	}

	public String getConditionText() {
		return conditionText;
	}
}
