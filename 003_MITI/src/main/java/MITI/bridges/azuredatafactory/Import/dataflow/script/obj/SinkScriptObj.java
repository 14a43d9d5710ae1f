/*
 * Reads a sink statement's mapColumn(...) call into a Mapping. When the call is absent, the
 * Mapping stays as newly created.
 */
package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.FunctionCall;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.GenericScriptParameter;

import java.util.ArrayList;
import java.util.List;

/** sink(..., mapColumn(target = source, ...)): the column mapping of the sink, empty when it maps by name or position. */
public class SinkScriptObj extends BasicScriptObj {
	public SinkScriptObj() {
		super(ScriptProcessor.ScriptObjType.SINK);
	}

	Mapping mapping = new Mapping();

	@Override
	boolean init(FuncParameters parameters) {
		GenericScriptParameter p = parameters.get("mapColumn");
		// A mapColumn given as "name: value" rather than as a call is not a FunctionCall, so it
		// leaves the mapping unchanged.
		if (p instanceof FunctionCall) {
			List<String> texts = new ArrayList<>();
			((FunctionCall) p).getFunctionParameters().values().forEach(c -> texts.add(c.getText()));
			// The texts are passed in the order they appear in mapColumn, so parseMappings sees
			// the columns as written.
			mapping = parseMappings(texts);
		}
		return true;
	}

	public Mapping getMapping() {
		return mapping;
	}
}
