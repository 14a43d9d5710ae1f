/*
 * Reads name and expression as text, each null when absent or not a string. dataType is read as a
 * long that falls back to 0, so a missing code reads as 0.
 */
package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import org.json.simple.JSONObject;

/** A report measure: its name, DAX expression and data type code. */
public class ExtensionMeasure {
	private final String name;
	private final String expression;
	private final long datatype;

	public ExtensionMeasure(JSONObject json) {
		name = ReportLayout.string(json, "name");
		expression = ReportLayout.string(json, "expression");
		datatype = ReportLayout.number(json, "dataType");
	}

	public String getName() { return name; }
	public String getExpression() { return expression; }
	public long getDatatype() { return datatype; }
}
