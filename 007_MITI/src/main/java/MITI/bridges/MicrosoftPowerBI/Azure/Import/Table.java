/*
 * Wraps a dataset table's JSON object: its columns, measures and partitions are parsed into lists
 * once in the constructor, while the name, description, hidden flag and mashup are read on each
 * call. The nested Column, Measure and Partition types read their own objects the same way, each
 * getter returning null when its key is missing or of another type.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * A table of a dataset with its columns, measures and partitions. The mashup is the M expression
 * of the table's first "source".
 */
public class Table extends JsonItem {
	private final List<Column> columns;
	private final List<Measure> measures;
	private final List<Partition> partitions;

	public Table(JSONObject json) {
		super(json);
		// Each list is empty, never null, when its key is absent or not an array, and elements
		// that are not objects are skipped.
		columns = list("columns", Column::new);
		measures = list("measures", Measure::new);
		partitions = list("partitions", Partition::new);
	}

	public String getName() { return str("name"); }
	public String getDescription() { return str("description"); }
	public Boolean getIsHidden() { return bool("isHidden"); }
	public List<Column> getColumns() { return columns; }
	public List<Measure> getMeasures() { return measures; }
	public List<Partition> getPartitions() { return partitions; }

	/**
	 * Only the first element of the source array is read; any further sources are ignored. Null
	 * when source is missing, not an array, empty, or its first element is not an object.
	 */
	public String getMashup() {
		Object source = json.get("source");
		if (source instanceof JSONArray && !((JSONArray) source).isEmpty() && ((JSONArray) source).get(0) instanceof JSONObject)
			return (String) ((JSONObject) ((JSONArray) source).get(0)).get("expression");
		return null;
	}

	/**
	 * A column's name, data type, description, expression and hidden flag.
	 */
	public static class Column extends JsonItem {
		public Column(JSONObject json) { super(json); }

		public String getName() { return str("name"); }
		public String getDataType() { return str("dataType"); }
		public String getDescription() { return str("description"); }
		public String getExpression() { return str("expression"); }
		public Boolean getIsHidden() { return bool("isHidden"); }
	}

	/**
	 * A measure reads the same keys as a column but is kept as its own type.
	 */
	public static class Measure extends JsonItem {
		public Measure(JSONObject json) { super(json); }

		public String getName() { return str("name"); }
		public String getDataType() { return str("dataType"); }
		public String getDescription() { return str("description"); }
		public String getExpression() { return str("expression"); }
		public Boolean getIsHidden() { return bool("isHidden"); }
	}

	public static class Partition extends JsonItem {
		public Partition(JSONObject json) { super(json); }

		public String getName() { return str("name"); }
		/**
		 * queryDefinition is preferred; expression is read when queryDefinition is absent or not a
		 * string.
		 */
		public String getQueryDefinition() { return str("queryDefinition", "expression"); }
	}
}
