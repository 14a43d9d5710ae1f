/*
 * Turns the parsed parameters of an aggregate statement into three results: the group-by column
 * names, their expressions joined into one text, and a map from each other output column to its
 * expression. BasicScriptObj.setFrom parses the statement and then calls init, which pulls out the
 * groupBy entry before the rest are read as column operations. splitOperands is a separate static
 * helper that splits text at commas outside single quotes.
 */
package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.FunctionCall;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.GenericScriptParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AggregateScriptObj extends BasicScriptObj {

	String groupByConditionText = "";
	List<String> groupByColumns = new ArrayList<String>();
	Map<String, String> columnOperations = new HashMap<String,String> ();
	public AggregateScriptObj() {
		super( ScriptProcessor.ScriptObjType.AGGREGATE);
	}
	@Override
	boolean init(FuncParameters parameters) {

		GenericScriptParameter p=parameters.get("groupBy");
		// Removing the entry here keeps the loop below from reading groupBy as an output column.
		parameters.remove("groupBy");
		// add group by conditions
		if (p!= null && p instanceof FunctionCall) {
			FunctionCall fc = (FunctionCall)p;
			for ( GenericScriptParameter sp : fc.getFunctionParameters().values()) {
				MappingOperation op = sp.getOperation();
				if (op != null) {
					groupByColumns.add(op.getLeftOperand());
					// For group-by operations (a, x) and (b, y), this builds columns [a, b] and
					// the text "x, y".
					if (!groupByConditionText.isEmpty()) {
						groupByConditionText+=", ";
					}
					groupByConditionText+=op.getRightOperand();
				}
			}
		}
		// now just create a map
		for ( GenericScriptParameter sp : parameters.values()) {
			MappingOperation op = sp.getOperation();
			// Entries with no right operand, such as text without '=', are skipped, and a repeated
			// left operand keeps its last expression.
			if (op != null && op.getLeftOperand() != null && op.getRightOperand() != null) {
				columnOperations.put(op.getLeftOperand(), op.getRightOperand());
			}
		}
		return true;
	}
	
	/**
	 * Quotes only toggle a flag, with no escape handling, so "a, 'x,y', b" gives [a, 'x,y', b].
	 */
	protected static List<String> splitOperands( String functionText) {
		List<String> result = new ArrayList<String>();
		boolean inQuotes = false;
		int startPos=0;
		int i;
		for( i=0; i<functionText.length(); i++) {
			switch( functionText.charAt(i)) {
			case('\''):
				inQuotes = !inQuotes;
				break;
			case(','):
				if ( !inQuotes) {
					String s=functionText.substring(startPos,i);
					startPos=i+1;
					result.add(s.trim());
				}
				break;
			default:
				break;
			}
		}
		result.add(functionText.substring(startPos,i).trim());
		return result;
	}

	public List<String> getGroupByColumns() {
		return groupByColumns;
	}
	public Map<String, String> getColumnOperations() {
		return columnOperations;
	}
	public String getGroupByConditionText() {
		return groupByConditionText;
	}
}
