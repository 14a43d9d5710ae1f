package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;

/** a, b, ... union(byName: true): the rows of all its inputs. */
public class UnionScriptObj extends BasicScriptObj {
	public UnionScriptObj() {
		super(ScriptProcessor.ScriptObjType.UNION);
	}

	boolean byName;

	@Override
	boolean init(FuncParameters parameters) {
		// Defaults to false; only "true" in any case, after unquoting, turns it on.
		byName = Boolean.parseBoolean(GenericScriptObj.named(parameters, "byName", "false"));
		return true;
	}

	/** Whether the inputs are matched by column name rather than by position. */
	public boolean isByName() {
		return byName;
	}
}
