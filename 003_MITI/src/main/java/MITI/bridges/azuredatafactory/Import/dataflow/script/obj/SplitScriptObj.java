package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.GenericScriptParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** split(condition1, condition2, ..., disjoint: ...) ~> name@(out1, out2, ..., rest): one output per condition, the last one without. */
public class SplitScriptObj extends BasicScriptObj implements MultiOutput {
	public SplitScriptObj() {
		super(ScriptProcessor.ScriptObjType.SPLIT);
	}

	List<String> ids = new ArrayList<>();
	Map<String, String> expressions = new HashMap<>();

	@Override
	boolean init(FuncParameters parameters) {
		// A split without an id can't name its outputs, so it is rejected.
		if (id == null)
			return false;
		int at = id.indexOf('@');
		String base = at < 0 ? id : id.substring(0, at).trim();
		// "split1@(big, small, rest)" gives the base split1 and the outputs "big,small,rest".
		String outputs = at < 0 ? "" : id.substring(at + 1).replaceAll("[()\\s]", "");
		for (String out : outputs.split(","))
			if (!out.isEmpty())
				ids.add(base + "@" + out);
		int i = 0;
		for (GenericScriptParameter p : parameters.values())
			if ((p.getName() == null || !p.getName().equals("disjoint")) && i < ids.size())
				expressions.put(ids.get(i++), p.getText());
		return true;
	}

	@Override
	public List<String> getIds() {
		return ids;
	}

	/** The condition of an output; null for the output that takes the remaining rows. */
	public String getExpression(String outputId) {
		return expressions.get(outputId);
	}
}
