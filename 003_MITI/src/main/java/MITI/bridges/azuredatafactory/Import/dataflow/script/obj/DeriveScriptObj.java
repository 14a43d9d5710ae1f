package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;

/** derive(column = expression, ...): the columns the derive adds or replaces. */
public class DeriveScriptObj extends MappingScriptObj {
	/**
	 * All parsing is in MappingScriptObj; only the type differs.
	 */
	public DeriveScriptObj() {
		super(ScriptProcessor.ScriptObjType.DERIVE);
	}
}
