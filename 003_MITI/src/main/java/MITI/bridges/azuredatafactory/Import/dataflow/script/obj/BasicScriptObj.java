/*
 * Base for parsed data flow script statements. setFrom takes one statement, reads the id after
 * "~>", the function name before the first '(' and the comma-separated predecessors before that
 * name, then passes the function's top-level parameters to the subclass init.
 * getFunctionParameters does that scan, tracking parentheses, braces and single quotes, and stores
 * each result in FuncParameters by name or position. MappingOperation and parseMappings clean
 * "left = right" text, and Mapping keeps target columns in insertion order.
 */
package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.GenericScriptParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public abstract class BasicScriptObj {

	/**
	 * Splits mapping text at its first '=' into cleaned left and right operands, or keeps a
	 * condition whole as the left operand; text starting with "each(match" leaves both null.
	 */
	public static class MappingOperation {
		public  enum OperationType {
			Mapping,
			Condition
		};
		private String leftOperand;
		private String rightOperand;
		// the operation Type: Mapping, or a filtering condition
		OperationType type;
		public MappingOperation(String mapfuncText, OperationType type) {
			this.type = type;
			// for simple mapping, there is an operation
			// for the match/each mapping, there is not operation
			if (type == OperationType.Mapping && !mapfuncText.startsWith("each(match")) {
				// Only the first '=' splits, so "a = b == c" gives left "a" and right "b == c".
				int eqPos = mapfuncText.indexOf('=');
				if (eqPos < 0) {
					leftOperand = process(mapfuncText);
					rightOperand = null;
				} else {
					leftOperand = process(mapfuncText.substring(0, eqPos));
					rightOperand = process(mapfuncText.substring(eqPos +1));
				}
			}
			// a condition keeps the whole text as its left operand
			if (type == OperationType.Condition) {
				leftOperand = process(mapfuncText);
			}
		}
		private String process(String originalText) {
			String text = originalText;
			if (type == OperationType.Mapping) {
				// remove {} generated from escaping {{  }}  
				text = text.replaceAll("\\{", "").replaceAll("\\}", "");
				// replace the @ prefix with a valid name character
				text = text.replaceAll("@","_");
			} else if (type == OperationType.Condition) {
				// replace the @ prefix with a dot, to make the column name @x.y into x.y
				text = text.replaceAll("@", ".");
			}
			// remove issues with NULL
			text = text.replaceAll("null\\(\\)", "null");
			//fix the iif() function
			text = text.replaceAll("iif\\(!", "iif( ");
			text = text.replaceAll("in\\(!", "iif( ");
			
			return text.trim();
		}
		public String getLeftOperand() {
			return leftOperand;
		}
		public String getRightOperand() {
			return rightOperand;
		}

	}
	/**
	 * Maps target columns to source columns and also records target names in insertion order;
	 * adding the same target twice replaces the value but lists the name twice.
	 */
	public static class Mapping extends HashMap<String, String> {
		private static final long serialVersionUID = 1L;
		List<String> columnsOrder = new ArrayList<String>();
		public String getSourceFieldName( String targetColumnName){
			return super.get(targetColumnName);
		}
		void addMapping( String col, String destCol) {
			super.put(col, destCol);
			columnsOrder.add(col);
		}
		public List<String> getTargetNames() {
			return columnsOrder;
		}
	}

	String id;
	String definition;
	ScriptProcessor.ScriptObjType type;
	String functionName;
	public static class ScriptField {
		private String typeName;
		private String name;
		ScriptField( String name, String typeName) {
			this.name=name;
			this.typeName=typeName;
		}
		public String getTypeName() {
			return typeName;
		}
		public String getName() {
			return name;
		}

	}
	List<String> predecessors = new ArrayList<String>();

	public BasicScriptObj( ScriptProcessor.ScriptObjType type ) {
		this.type =type;
	}

	/**
	 * The steps run in this order because parsePredecessors searches for the function name parsed
	 * just before it. Parameters come from the first call named by the type's text, and the result
	 * is false when no "~>" id was found.
	 */
	public boolean setFrom(String text) throws Exception {
		definition=text;
		this.id = parseId(text);
		this.functionName = parseFuncName(text);
		this.predecessors = parsePredecessors(text);
		boolean ret=init(BasicScriptObj.getFunctionParameters(text,type.getTypeText()));
		return (this.id != null) && ret;
	}

	abstract boolean init( FuncParameters parameters);

	/**
	 * Takes the text before the first '(' and, if it has a space after position 0, keeps
	 * everything from the last space on, space included: "a, b aggregate(" gives " aggregate".
	 */
	protected String parseFuncName(String text) {
		String functionName = null;
		int funcStart=text.indexOf("(");
		if ( funcStart >= 0 ) {
			functionName = text.substring(0, funcStart);
			int wordStart = functionName.lastIndexOf(" ");
			if ( wordStart > 0 ) {
				functionName = functionName.substring(wordStart);
			}
		}
		return functionName;
	}

	/**
	 * Returns everything after the first "~>", trimmed, so "...) ~> Agg1" gives "Agg1"; returns
	 * null when there is no "~>".
	 */
	protected String parseId(String text) {
		String id=null;
		int idStart=text.indexOf("~>");
		if (idStart >=0) {
			id=text.substring(idStart+2).trim();
		}
		return id;
	}

	protected List<String> parsePredecessors(String text) {
		List<String> predList = new ArrayList<String>();
		int idStart=text.indexOf(functionName);
		if (idStart > 0) {
			String potentialPredecessors=text.substring(0, idStart);
			predList = Arrays.asList(potentialPredecessors.split(",")).stream()
					.map(s -> s.trim()).collect(Collectors.toList());
		}
		return predList;
	}

	public ScriptProcessor.ScriptObjType getType() {
		return type;
	}

	public String getId() {
		return id;
	}
	public List<String> getPredecessors() {
		return predecessors;
	}
	public String getFunctionName() {
		return functionName;
	}
	/**
	 * The first group is greedy, so the split falls at the last " as ". "{Order Qty} as integer"
	 * gives the name "Order Qty" and the type "integer", and text that doesn't match gives null.
	 */
	public static ScriptField parseSchema(String definition) {
		ScriptField field =null;

		Pattern p=Pattern.compile("(.+) as (.+)");
		Matcher m=p.matcher(definition);
		if (m.matches()) {
			String colName=m.group(1).trim();
			// deal with names in curly braces : {Order Qty}
			colName=colName.replaceAll("\\{", "").replaceAll("\\}", "");
			field = new ScriptField(colName,m.group(2).trim());
		}
		return field;
	}
	/**
	 * The LinkedHashMap keeps parameters in script order, and a reused name replaces the earlier
	 * value in its original slot.
	 */
	static public class FuncParameters extends LinkedHashMap<String, GenericScriptParameter> {
		private static final long serialVersionUID = 1L;
		/**
		 * store the parameter
		 * either to its key name, or the p_ + number, for positional matching
		 */
		void add( GenericScriptParameter param) {
			if (param == null) {
				return;
			}
			String key =param.getName();
			if ( key == null) {
				// The position counts every entry so far, named or not, so after a named groupBy
				// the first unnamed parameter becomes p_2.
				key = "p_" + (this.size()+1);
			}
			put( key, param);
		}

		GenericScriptParameter get( int position) {
			return get("p_"+(position+1));
		}
		@Override
		public GenericScriptParameter get( Object key) {
			return super.get(key);
		}
		
	}
	/**
	 * Scans from the first occurrence of the name plus '(' and stops when the parentheses balance.
	 * Commas split only at depth one and outside quotes, so "aggregate(groupBy(a, b), x = sum(y))"
	 * gives "groupBy(a, b)" and "x = sum(y)". Returns an empty map when the name is not found.
	 */
	public static FuncParameters getFunctionParameters(String text, String functionName) {
		FuncParameters parameters = new FuncParameters();
		String searchFunc=functionName+"(";
		int funcStart=text.indexOf(searchFunc);
		// the opening parenthesis of the function is already counted
		int parCount=1;
		int curlyCount=0;
		boolean inQuotes=false;
		if ( funcStart >= 0) {
			int startingPos = (funcStart+searchFunc.length());
			int subLength;
			for ( subLength=startingPos; subLength < text.length() && parCount > 0; subLength++) {
				switch( text.charAt(subLength)) {
				case('\''):
					// Quotes inside braces are ignored, so an apostrophe in a {column name} does
					// not start quoted text.
					if (curlyCount == 0) {
						inQuotes = !inQuotes;
					}
					break;
				case(','):
					if ( !inQuotes && parCount == 1) {
						parameters.add(GenericScriptParameter.create(text.substring(startingPos,subLength).trim()));
						startingPos=subLength+1;
					}
					break;
				case('('):
					if ( !inQuotes) { // ignore quoted paranthesis 
						parCount++;
					}
					break;
				case(')'):
					if ( !inQuotes) {  // ignore quoted paranthesis 
						parCount--;
					}
					break;
				case('{'):
					if ( !inQuotes) { // ignore quoted curly brackets
						curlyCount++;
					}
					break;
				case('}'):
					if ( !inQuotes) { // ignore quoted curly brackets
						curlyCount--;
					}
					break;
				default:
					break;
				}
			}

			// The loop leaves subLength one past the closing ')', so subLength-1 drops that
			// parenthesis from the last parameter.
			parameters.add(GenericScriptParameter.create(text.substring(startingPos,subLength-1).trim()));
		}
		return parameters;
	}
	/**
	 * Text without '=' maps a column to itself. Otherwise the left side loses its braces, and on
	 * the right side braces become double quotes and '@' becomes '_', so "{New}={Old}" maps New to
	 * "Old" in quotes.
	 */
	protected static Mapping parseMappings(List<String> parameters) {
		Mapping map = new Mapping();
		for ( String mapParam : parameters) {
			int eqPos = mapParam.indexOf('=');
			if ( eqPos < 0) {
				map.addMapping(mapParam,mapParam);
			} else {
				String destCol = mapParam.substring(0,eqPos);
				// remove {} generated from escaping {{  }}  
				destCol = destCol.replaceAll("\\{", "").replaceAll("\\}", "");
				String colName=mapParam.substring(eqPos+1);
				// replace the escape {{  }} with "
				colName = colName.replaceAll("\\{", "\"").replaceAll("\\}", "\"");
				// replace the @ prefix with a valid name character
				colName = colName.replaceAll("@","_");
				map.addMapping(destCol.trim(), colName.trim());
			}
		}
		return map;
	}
	@Override
	public int hashCode() {
		return (id+type).hashCode();
	}
	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof BasicScriptObj) {
			return id.equals(((BasicScriptObj)obj).id) && type == ((BasicScriptObj)obj).type;
		}
		return false;
	}
	@Override
	public String toString() {
		return (id+type).toString();
	}

}
