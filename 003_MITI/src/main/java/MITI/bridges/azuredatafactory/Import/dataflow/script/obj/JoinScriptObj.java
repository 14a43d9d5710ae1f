/*
 * Reads a join statement's condition and join type.
 */
package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;

/** left, right join(condition, joinType: 'inner'|'outer'|'left'|'right'|'cross'). */
public class JoinScriptObj extends BasicScriptObj {
	public JoinScriptObj() {
		super(ScriptProcessor.ScriptObjType.JOIN);
	}

	String joinConditionText;
	String joinTypeText;

	@Override
	boolean init(FuncParameters parameters) {
		// The condition is null when there are no parameters, yet the join is still accepted.
		joinConditionText = GenericScriptObj.firstText(parameters);
		// Without a joinType parameter the join counts as inner; otherwise the value is taken with
		// its quotes removed, so 'left' gives left.
		joinTypeText = GenericScriptObj.named(parameters, "joinType", "inner");
		return true;
	}

	public String getJoinConditionText() {
		return joinConditionText;
	}

	public String getJoinTypeText() {
		return joinTypeText;
	}
}
