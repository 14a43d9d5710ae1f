package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter of a data source on one of its columns: the members kept (categorical) or the range kept
 * (quantitative), written as a condition by composeFormula.
 */
public class TableauFilter {
	private final String name;
	private final String column;
	private final List<String> members = new ArrayList<>();
	private String min;
	private String max;
	private boolean exclude;
	private String calculationFormula;

	public TableauFilter(String name, String column) {
		this.name = name;
		this.column = column;
	}

	public String getName() {
		return name;
	}

	/** The column filtered, e.g. "region". */
	public String getColumn() {
		return column;
	}

	public List<String> getMembers() {
		return members;
	}

	public void setRange(String min, String max) {
		this.min = min;
		this.max = max;
	}

	public void setExclude(boolean exclude) {
		this.exclude = exclude;
	}

	public void composeFormula() {
		// The column is wrapped in brackets. Call this after members, range and exclude are set;
		// the formula stays null until then.
		calculationFormula = compose("[" + column + "]", members, exclude, min, max);
	}

	public String getCalculationFormula() {
		return calculationFormula;
	}

	/**
	 * The condition of a filter on a field: "[region] IN ('East', 'West')", "[amount] >= 1 AND
	 * [amount] <= 9", or the field alone when the filter keeps neither members nor a range.
	 */
	static String compose(String field, List<String> members, boolean exclude, String min, String max) {
		// Members take precedence: when any are set, min and max are ignored.
		if (!members.isEmpty())
			return field + (exclude ? " NOT IN (" : " IN (") + String.join(", ", members) + ")";
		// exclude applies only to members; a range is never negated.
		String f = min != null ? field + " >= " + min : "";
		// Only a min gives "[amount] >= 1"; only a max gives "[amount] <= 9".
		f += max != null ? (f.isEmpty() ? "" : " AND ") + field + " <= " + max : "";
		return f.isEmpty() ? field : f;
	}
}
