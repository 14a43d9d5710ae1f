package MITI.bridges.MicrosoftPowerBI.File.ReportLayout.Expression;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/**
 * A node of a visual query expression. Its operator is the kind of the expression (its first key
 * other than "Name", such as "Column", "Measure" or "Aggregation"); a condition ("Not", "Or") is a
 * ConditionNode with its child nodes.
 */
public class ExpressionNode {
	protected String operator;
	protected List<ExpressionNode> nodes = new ArrayList<ExpressionNode>();

	public ExpressionNode(JSONObject jsonObject) {
		// json-simple objects are hash maps, so "first key" follows map order, not file order.
		for (Object key : jsonObject.keySet()) {
			if (!"Name".equals(key)) {
				// Stays null when the object is empty or has only "Name".
				operator = (String) key;
				break;
			}
		}
	}

	public static ExpressionNode parse(JSONObject jsonObject) {
		// Only a "Not" or "Or" whose value is an object makes a condition. Any other value makes a
		// plain node.
		if (jsonObject.get("Not") instanceof JSONObject || jsonObject.get("Or") instanceof JSONObject) return new ConditionNode(jsonObject);
		return new ExpressionNode(jsonObject);
	}

	public List<ExpressionNode> getNodes() {
		return nodes;
	}
}
