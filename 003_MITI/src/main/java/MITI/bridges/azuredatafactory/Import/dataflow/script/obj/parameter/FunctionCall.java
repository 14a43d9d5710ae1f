package MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter;

import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.BasicScriptObj;

/** A parameter that is a function call, e.g. output(...), groupBy(...), mapColumn(...); named by its function. */
public class FunctionCall extends GenericScriptParameter {

	/**
	 * name is the function name, and text is the whole call including it, such as mapColumn(a, b).
	 */
	FunctionCall(String functionName, String text) {
		super(functionName, text);
	}

	public BasicScriptObj.FuncParameters getFunctionParameters() {
		// The call text is parsed again on every call; nothing is cached here.
		return BasicScriptObj.getFunctionParameters(text, name);
	}

	@Override
	public BasicScriptObj.MappingOperation getOperation() {
		// Unlike a plain named parameter, a call always yields a mapping of its whole text.
		return new BasicScriptObj.MappingOperation(text, BasicScriptObj.MappingOperation.OperationType.Mapping);
	}
}
