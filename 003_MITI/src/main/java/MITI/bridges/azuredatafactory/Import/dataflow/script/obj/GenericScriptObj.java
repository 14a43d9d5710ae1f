package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.GenericScriptParameter;

/** A script statement of a kind the import has no conversion for; kept with its function name. */
public class GenericScriptObj extends BasicScriptObj {
	public GenericScriptObj() {
		super(ScriptProcessor.ScriptObjType.UNKNOWN);
	}

	@Override
	boolean init(FuncParameters parameters) {
		// Accepts every statement, so unknown functions are still kept among the objects.
		return true;
	}

	/** The text of the first parameter (usually the condition), null when there is none. */
	static String firstText(FuncParameters parameters) {
		// Falls back to whichever parameter iterates first when get(0) finds none; that one may be
		// named.
		GenericScriptParameter p = parameters.get(0);
		if (p == null && !parameters.isEmpty())
			p = parameters.values().iterator().next();
		return p == null ? null : p.getText();
	}

	/** The unquoted value of a named parameter, or the default. */
	static String named(FuncParameters parameters, String name, String dflt) {
		GenericScriptParameter p = parameters.get(name);
		// An absent parameter gives the default; a present one is unquoted, so 'x' gives x.
		return p == null ? dflt : p.getUnquotedText();
	}
}
