package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** Master dimension: its field definitions (a drill-down has several). */
public class Dimension extends BaseQlikSenseObject {
	/**
	 * One entry per field definition, in the order the layout lists them.
	 */
	private List<String> expression = new ArrayList<String>();

	public List<String> getExpression() { return expression; }
}
