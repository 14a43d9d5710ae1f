package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;

/** select(mapColumn(target = expression, ...)): the columns the select keeps, renames or computes. */
public class SelectScriptObj extends MappingScriptObj {
	/**
	 * When mapColumn is present it supplies the columns; parsing is in MappingScriptObj.
	 */
	public SelectScriptObj() {
		super(ScriptProcessor.ScriptObjType.SELECT);
	}
}
