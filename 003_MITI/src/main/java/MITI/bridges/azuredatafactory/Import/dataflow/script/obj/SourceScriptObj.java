/*
 * Reads a source statement's declared schema from output(...) and its query parameter.
 */
package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.FunctionCall;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.GenericScriptParameter;

import java.util.ArrayList;
import java.util.List;

/** source(output(col as type, ...), query: '...'): the schema the source declares and its query, if any. */
public class SourceScriptObj extends BasicScriptObj {
	public SourceScriptObj() {
		super(ScriptProcessor.ScriptObjType.SOURCE);
	}

	List<ScriptField> schemaFields = new ArrayList<>();
	String query;

	@Override
	boolean init(FuncParameters parameters) {
		GenericScriptParameter output = parameters.get("output");
		// Only an output written as a call yields fields; otherwise the schema stays empty.
		if (output instanceof FunctionCall)
			for (GenericScriptParameter p : ((FunctionCall) output).getFunctionParameters().values()) {
				// Each "col as type" text goes through parseSchema, and texts it cannot read
				// (null) are skipped.
				ScriptField f = parseSchema(p.getText());
				if (f != null)
					schemaFields.add(f);
			}
		// The query has its enclosing quotes removed and is null when the source has no query
		// parameter.
		query = GenericScriptObj.named(parameters, "query", null);
		return true;
	}

	public List<ScriptField> getSchemaFields() {
		return schemaFields;
	}

	public String getQuery() {
		return query;
	}
}
