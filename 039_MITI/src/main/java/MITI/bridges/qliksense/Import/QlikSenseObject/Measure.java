package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** Master measure: its expression (first entry) and description. */
public class Measure extends BaseQlikSenseObject {
	public String description = "";
	/**
	 * GetMeasuresLayout adds exactly one entry per measure, "" when it has no definition.
	 */
	private List<String> expression = new ArrayList<String>();

	public List<String> getExpression() { return expression; }
}
