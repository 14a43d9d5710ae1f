/*
 * Builds a condition node from a report-layout expression JSON object. A "Not" entry sets the
 * operator to "Not" and parses its inner "Expression" into a child node through
 * ExpressionNode.parse, while an "Or" entry sets the operator to "Or".
 */
package MITI.bridges.MicrosoftPowerBI.File.ReportLayout.Expression;

import org.json.simple.JSONObject;

public class ConditionNode extends ExpressionNode {
    public ConditionNode(JSONObject jsonObject) {
        super(jsonObject);
        Object notJsonObject = jsonObject.get("Not");
        if (notJsonObject instanceof JSONObject) {
            operator = "Not";
            Object expressionJsonObject = ((JSONObject)notJsonObject).get("Expression");
            if (expressionJsonObject instanceof JSONObject) {
                nodes.add(ExpressionNode.parse((JSONObject)expressionJsonObject));
            }
        }
        // Checked after "Not", so an object carrying both keys ends with the operator "Or".
        Object orJsonObject = jsonObject.get("Or");
        if (orJsonObject instanceof JSONObject) {
            operator = "Or";
            Object left = ((JSONObject)orJsonObject).get("Left");
            Object right = ((JSONObject)orJsonObject).get("Right");
        }
    }

    public String getOperator() {
        return operator;
    }
}
