/*
 * Collects the column mappings that derive and select share, as MappingOperation entries in
 * parameter order.
 */
package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.FunctionCall;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.GenericScriptParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A script object whose parameters map columns (directly or through mapColumn): derive and select. */
public abstract class MappingScriptObj extends BasicScriptObj {
	MappingScriptObj(ScriptProcessor.ScriptObjType type) {
		super(type);
	}

	List<MappingOperation> mapping = new ArrayList<>();

	@Override
	boolean init(FuncParameters parameters) {
		GenericScriptParameter map = parameters.get("mapColumn");
		// When a mapColumn(...) call is present, its inner parameters are the columns; otherwise
		// the object's own parameters are. For example, select(mapColumn(id, total = a + b))
		// yields id and total = a + b.
		Collection<GenericScriptParameter> columns = map instanceof FunctionCall ? ((FunctionCall) map).getFunctionParameters().values() : parameters.values();
		for (GenericScriptParameter p : columns)
			if (p.getName() == null || p instanceof FunctionCall)
				mapping.add(new MappingOperation(p.getText(), MappingOperation.OperationType.Mapping));
		return true;
	}

	public List<MappingOperation> getMapping() {
		return mapping;
	}
}
