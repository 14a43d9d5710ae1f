/*
 * Reads a sort statement's asc(...) and desc(...) calls into an ordered map from column to
 * direction.
 */
package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.FunctionCall;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.GenericScriptParameter;

import java.util.LinkedHashMap;
import java.util.Map;

/** sort(asc(column, true), desc(column, true), ...): the sort columns in order, each with asc or desc. */
public class SortScriptObj extends BasicScriptObj {
	public SortScriptObj() {
		super(ScriptProcessor.ScriptObjType.SORT);
	}

	/**
	 * Insertion order is the sort order. A column given twice keeps its first position but takes
	 * the last direction.
	 */
	Map<String, String> sortColumns = new LinkedHashMap<>();

	@Override
	boolean init(FuncParameters parameters) {
		for (GenericScriptParameter p : parameters.values())
			if (p instanceof FunctionCall) {
				// The first parameter of each call is the column, so asc(name, true) gives name.
				// Calls without parameters are skipped.
				String column = GenericScriptObj.firstText(((FunctionCall) p).getFunctionParameters());
				if (column != null)
					sortColumns.put(column.replaceAll("[{}]", ""), p.getName());
			}
		return true;
	}

	public Map<String, String> getSortColumns() {
		return sortColumns;
	}
}
