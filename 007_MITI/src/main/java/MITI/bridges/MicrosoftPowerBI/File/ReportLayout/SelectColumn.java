/*
 * Reads one selected item of a visual's query from JSON and flattens it into string fields:
 * source, property, level, hierarchy, variation, aggregation code and a measure flag, plus a
 * parsed expression tree. The constructor dispatches through parseSelectedItem to one helper per
 * item kind. Helpers can call each other: aggregation calls into column, group or hierarchy level,
 * and arithmetic calls back into parseSelectedItem. Each helper assigns the shared fields, so a
 * later assignment overwrites an earlier one.
 */
package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.Expression.ExpressionNode;
import MITI.messages.MIRModelBridge.BLIB;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SelectColumn {
	private String name;
	private String property;
	private String source;
	private String level;
	private String hierarchy;
	private String variation;
	private String aggregation;
	private boolean isMeasure=false;
	private ExpressionNode expression;
	
	public SelectColumn(JSONObject obj) {
		name = (String)obj.get("Name");
		// Name is read before parsing, and no helper touches it.
		parseSelectedItem(obj);
		
	}
	
	private void parseSelectedItem(JSONObject obj) {
		Object objColumn = obj.get("Column");
		Object objAggregation = obj.get("Aggregation");
		Object objDateView = obj.get("HierarchyLevel");
		Object objMeasure = obj.get("Measure");
		Object objGroup = obj.get("GroupRef");
		Object objArithmetic = obj.get("Arithmetic");
		// Keys are checked in this fixed order and only the first one holding a JSON object is
		// parsed. An item carrying both Column and Measure is therefore treated as a column, and
		// isMeasure stays false.
		if(objColumn instanceof JSONObject)
		{
			parseColumn((JSONObject)objColumn);
		}
		else if(objAggregation instanceof JSONObject)
		{
			parseAggregation((JSONObject)objAggregation);
			
		}
		else if(objDateView instanceof JSONObject)
		{
			parseHierarchyLevel((JSONObject)objDateView);
		}
		else if(objMeasure instanceof JSONObject) {
			parseMeasure((JSONObject)objMeasure);
			
		}
		else if(objGroup instanceof JSONObject) {
			parseGroup((JSONObject)objGroup);
		}
		else if(objArithmetic instanceof JSONObject) {
			parseArithmetic((JSONObject)objArithmetic);
		}
		else {
			BLIB.DBG_DEBUG.log((Object)"SelectColumn() is incomplete");
		}
		// Runs for every item, matched or not, and uses the whole object. When reached through
		// parseArithmetic, the inner call sets this field for the operand, and this outer
		// assignment then replaces it.
		expression = ExpressionNode.parse(obj);
	
		
	}
	
	private void parseArithmetic(JSONObject obj) {
		String operator = (String)obj.get("Operator");
		Object left = obj.get("Left");
		Object right = obj.get("Right");
		// Column fields are taken from the left operand by recursing into parseSelectedItem.
		if(left instanceof JSONObject)
		{
			parseSelectedItem((JSONObject)left);
		}
		if(right instanceof JSONObject)
		{
		}
			
		
	}
	
	private void parseGroup(JSONObject obj) {
		// The group's own Property and Source are set first. Each grouped column then calls
		// parseColumn and overwrites them, so when GroupedColumns is present the fields end up
		// describing the last column in the array.
		property = (String)obj.get("Property");
		Object objExpression = obj.get("Expression");
		if(objExpression instanceof JSONObject) {
			Object objSourceRef = ((JSONObject) objExpression).get("SourceRef");
			if(objSourceRef instanceof JSONObject)
				source = (String)((JSONObject)objSourceRef).get("Source");
			else {
				BLIB.DBG_DEBUG.log((Object)"SelectColumn.parseGroup() is incomplete");
			}
		}
		Object objGroupedColumns = obj.get("GroupedColumns");
		if(objGroupedColumns instanceof JSONArray) {
			for(Object objCol : (JSONArray)objGroupedColumns)
			{
				if(objCol instanceof JSONObject) {
					Object objColumn = ((JSONObject)objCol).get("Column");
					if(objColumn instanceof JSONObject)
					{
						parseColumn((JSONObject)objColumn);
					}
				}
			}
		}
		
	}
	private void parseMeasure(JSONObject obj) {
		property = (String)obj.get("Property");
		// This is the only place where the measure flag is set to true.
		isMeasure=true;
		Object objExpression = obj.get("Expression");
		if(objExpression instanceof JSONObject) {
			Object objSourceRef = ((JSONObject) objExpression).get("SourceRef");
			if(objSourceRef instanceof JSONObject)
				source = (String)((JSONObject)objSourceRef).get("Source");
			else {
				BLIB.DBG_DEBUG.log((Object)"SelectColumn.parseMeasure() is incomplete");
			}
		}
	}
	

	
	private void parseColumn(JSONObject obj)
	{
		property = (String)obj.get("Property");
		Object objExpression = obj.get("Expression");
		if(objExpression instanceof JSONObject) {
			Object objSourceRef = ((JSONObject) objExpression).get("SourceRef");
			if(objSourceRef instanceof JSONObject)
				source = (String)((JSONObject)objSourceRef).get("Source");
			else {
				BLIB.DBG_DEBUG.log((Object)"SelectColumn.parseColumn() is incomplete");
			}
		}
	}
	private void parseAggregation(JSONObject obj)
	{
		Object aggr = obj.get("Function");
		// json-simple reads integer numbers as Long, so a Function of 0 becomes the string "0".
		// Any other type leaves aggregation null, and the inner expression is still parsed.
		if(aggr instanceof Long) {
			aggregation = Long.toString((long)aggr);
		}
		Object objExpression = obj.get("Expression");
		if(objExpression instanceof JSONObject) {
			Object objColumn = ((JSONObject) objExpression).get("Column");
			Object objDateView = ((JSONObject) objExpression).get("HierarchyLevel");
			Object objGroup = ((JSONObject) objExpression).get("GroupRef");
			// Uses the same Column, HierarchyLevel, GroupRef priority as parseSelectedItem, but
			// measures and arithmetic are not looked for inside an aggregation.
			if(objColumn instanceof JSONObject) {
				parseColumn((JSONObject)objColumn);
			}
			else if(objDateView instanceof JSONObject) {
				parseHierarchyLevel((JSONObject) objDateView);
			}
			else if(objGroup instanceof JSONObject) {
				parseGroup((JSONObject)objGroup);
			}
			else {
				BLIB.DBG_DEBUG.log((Object)"SelectColumn.parseAggregation() is incomplete");
			}
			
		}
	}
	
	private void parseHierarchyLevel(JSONObject obj) {
		level = (String)obj.get("Level");
		Object objExpression = obj.get("Expression");
		if(objExpression instanceof JSONObject) {
			// Expected shape: Expression.Hierarchy holds the hierarchy name and its own
			// Expression, which in turn holds a PropertyVariationSource, a SourceRef, or both.
			Object objHierarchy = ((JSONObject) objExpression).get("Hierarchy");
			if(objHierarchy instanceof JSONObject) {
				hierarchy = (String)((JSONObject)objHierarchy).get("Hierarchy");
				Object objHierarchyExpr = ((JSONObject)objHierarchy).get("Expression");
				if(objHierarchyExpr instanceof JSONObject) {
					Object objPVS = ((JSONObject)objHierarchyExpr).get("PropertyVariationSource");
					if(objPVS instanceof JSONObject) {
						variation = (String)((JSONObject)objPVS).get("Name");
						property = (String)((JSONObject)objPVS).get("Property");
						Object objPVSExpr = ((JSONObject)objPVS).get("Expression");
						if(objPVSExpr instanceof JSONObject) {
							Object objSourceRef = ((JSONObject) objPVSExpr).get("SourceRef");
							if(objSourceRef instanceof JSONObject)
								source = (String)((JSONObject)objSourceRef).get("Source");
						}
						
					}
					// This SourceRef sits directly under the hierarchy expression and is read
					// after the variation source, so when both exist this one wins.
					Object objSourceRef= ((JSONObject) objHierarchyExpr).get("SourceRef");
					if(objSourceRef instanceof JSONObject)
						source = (String)((JSONObject)objSourceRef).get("Source");
				}
			}
			else {
				// The debug message is logged only when Hierarchy is missing; missing parts deeper
				// down are skipped without a message.
				BLIB.DBG_DEBUG.log((Object)"SelectColumn.parseHierarchyLevel() is incomplete");
			}
		}
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getProperty() {
		return property;
	}


	public void setProperty(String property) {
		this.property = property;
	}


	public String getSource() {
		return source;
	}


	public void setSource(String source) {
		this.source = source;
	}


	public String getLevel() {
		return level;
	}


	public void setLevel(String level) {
		this.level = level;
	}


	public String getHierarchy() {
		return hierarchy;
	}


	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}


	public String getVariation() {
		return variation;
	}


	public void setVariation(String variation) {
		this.variation = variation;
	}


	public String getAggregation() {
		return aggregation;
	}


	public void setAggregation(String aggregation) {
		this.aggregation = aggregation;
	}


	public boolean isMeasure() {
		return isMeasure;
	}


	public void setMeasure(boolean isMeasure) {
		this.isMeasure = isMeasure;
	}
	public ExpressionNode getExpression() {
		return expression;
	}
	

	public void setExpression(ExpressionNode expression) {
		this.expression = expression;
	}
	
}
