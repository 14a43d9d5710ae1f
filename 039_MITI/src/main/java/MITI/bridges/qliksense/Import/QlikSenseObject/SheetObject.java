/*
 * Mutable holder for one sheet object: its type, extended id, calc condition, dimension and
 * measure ids, field expressions, labels, grid position and text, all with non-null defaults.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SheetObject extends BaseQlikSenseObject {
	

	public String type;

	/**
	 * One measure: a label and the expressions behind it, starting empty.
	 */
	public static class MeasureFieldExpression{
		public String label= "";
		public List<String> measureFieldExpressions = new ArrayList<String>();
	}
	
	public static class DimensionFieldExpression{
		public DimensionFieldExpression(String name, String expression) {
			this.name = name;
			this.expression = expression;
		}
		public String name = "";
		public String expression = "";
	}

	public String extendsId = "";
	public String calcCondition = "";
	/**
	 * Both maps are keyed by qInfoId, mapping to the dimension or measure id.
	 */
	public Map<String, String> dimensionIds = new HashMap<String, String>(); // <qInfoId, dmId>
	public Map<String, String> measureIds = new HashMap<String, String>(); // <qInfoId, meId>
	public List<DimensionFieldExpression> dimensionFieldExpresions = new ArrayList<DimensionFieldExpression>(); // field expressions
	public List<String> dimensionFieldLables = new ArrayList<String>(); // field labels
	public List<MeasureFieldExpression> measureFieldExpressions = new ArrayList<MeasureFieldExpression>(); // field expressions
	/**
	 * col and row give the object's cell position on the sheet grid and default to zero.
	 */
	public int col = 0; // sheet coordinate
	public int row = 0; // sheet coordinate
	public String text = "";

	public void setType(String newType) {
		type = newType;
	}

}
