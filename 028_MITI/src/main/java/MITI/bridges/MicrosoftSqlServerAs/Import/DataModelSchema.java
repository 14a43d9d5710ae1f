/*
 * Wraps the parsed JSON of a tabular model definition in typed, read-only views that read their
 * JSON object on each call. parse builds a root Item and, when a "model" object is present, a
 * Model, from which tables, columns, relationships, partitions and the rest are reached through
 * getters. Most getters build new wrapper objects on every call; only the relationships of a Model
 * and the columns of a Table are built once and kept. DataSource.create and PartitionSource.create
 * choose the subclass from the JSON "type" property. Missing properties never fail: texts read "",
 * optional texts null, flags their given default, lists empty.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The JSON definition of a tabular model (model.bim, the DataModelSchema of a Power BI file):
 * each class reads the properties of its JSON object. Texts absent from the JSON read as "",
 * expressions given as arrays of lines are joined with new lines.
 */
public class DataModelSchema {
	/** A JSON object of the schema. */
	public static class Item {
		/**
		 * Never null, because the constructor puts an empty object in place of a null one, so
		 * getters on a missing section return their defaults instead of failing.
		 */
		protected final JSONObject json;

		Item(JSONObject json) { this.json = json == null ? new JSONObject() : json; }

		/**
		 * Array values are joined line by line, with the separator added only before the second
		 * and later lines: ["let", "in x"] gives "let\nin x". Any other value goes through
		 * toString, so a number 3 reads "3".
		 */
		protected String text(String key) {
			Object value = json.get(key);
			if (value instanceof JSONArray) {
				StringBuilder lines = new StringBuilder();
				for (Object line : (JSONArray) value) lines.append(lines.length() > 0 ? "\n" : "").append(line);
				return lines.toString();
			}
			return value == null ? "" : value.toString();
		}

		/** The text, or null when absent. */
		protected String optional(String key) { return json.get(key) == null ? null : text(key); }

		/**
		 * A present value counts as true only if its string form is "true" in any case; any other
		 * present value gives false, and the caller's default applies only when the key is absent.
		 */
		protected boolean flag(String key, boolean absent) {
			Object value = json.get(key);
			return value == null ? absent : Boolean.parseBoolean(value.toString());
		}

		/**
		 * Returns null when the key is missing or holds something other than a JSON object, such
		 * as an array or a string.
		 */
		protected JSONObject object(String key) { return json.get(key) instanceof JSONObject ? (JSONObject) json.get(key) : null; }

		/**
		 * Builds a new list on each call and skips array elements that are not objects; a missing
		 * or non-array key gives an empty list.
		 */
		protected <T> List<T> list(String key, Function<JSONObject, T> factory) {
			List<T> items = new ArrayList<>();
			if (json.get(key) instanceof JSONArray) {
				for (Object o : (JSONArray) json.get(key)) if (o instanceof JSONObject) items.add(factory.apply((JSONObject) o));
			}
			return items;
		}

		public String getName() { return text("name"); }
		public String getDescription() { return text("description"); }
		public List<Annotation> getAnnotations() { return list("annotations", Annotation::new); }
	}

	public static class Annotation extends Item {
		Annotation(JSONObject json) { super(json); }
		public String getValue() { return text("value"); }
	}

	public static class Model extends Item {
		/**
		 * Null until the first getRelationships call fills it.
		 */
		private List<Relationship> relationships;

		Model(JSONObject json) { super(json); }
		/**
		 * Each element goes through DataSource.create, so the list mixes structured and provider
		 * sources.
		 */
		public List<DataSource> getDataSources() { return list("dataSources", DataSource::create); }
		public List<NamedExpression> getNamedExpressions() { return list("expressions", NamedExpression::new); }
		public List<Table> getTables() { return list("tables", Table::new); }
		public List<Perspective> getPerspectives() { return list("perspectives", Perspective::new); }

		/** The same objects on every call, so they can serve as keys. */
		public List<Relationship> getRelationships() {
			// Kept after the first call because Item does not override equals, so Relationship
			// objects compare by identity and a rebuilt list would not match earlier keys.
			if (relationships == null) relationships = list("relationships", Relationship::new);
			return relationships;
		}

		public Relationship getRelationship(String name) {
			// Exact, case-sensitive match on name; the first match wins, and null comes back when
			// none matches. It reads the cached list, so the result is the same object that
			// getRelationships returns.
			for (Relationship relationship : getRelationships()) if (relationship.getName().equals(name)) return relationship;
			return null;
		}
	}

	public static class DataSource extends Item {
		DataSource(JSONObject json) { super(json); }

		static DataSource create(JSONObject json) {
			// Only an exact "structured" type gives a StructuredDataSource; any other type,
			// including a missing one, gives a ProviderDataSource.
			return "structured".equals(json.get("type")) ? new StructuredDataSource(json) : new ProviderDataSource(json);
		}
	}

	public static class ProviderDataSource extends DataSource {
		ProviderDataSource(JSONObject json) { super(json); }
		public String getProvider() { return optional("provider"); }
		public String getConnectionString() { return optional("connectionString"); }
	}

	public static class StructuredDataSource extends DataSource {
		StructuredDataSource(JSONObject json) { super(json); }
		/**
		 * When connectionDetails is missing, the null object becomes an empty one, so protocol,
		 * server and database all read null.
		 */
		public ConnectionDetails getConnectionDetails() { return new ConnectionDetails(object("connectionDetails")); }
	}

	public static class ConnectionDetails extends Item {
		ConnectionDetails(JSONObject json) { super(json); }
		public String getProtocol() { return optional("protocol"); }
		/**
		 * Built anew on each call; a missing address yields null server and database.
		 */
		private Item address() { return new Item(object("address")); }
		public String getServer() { return address().optional("server"); }
		public String getDatabase() { return address().optional("database"); }
	}

	public static class NamedExpression extends Item {
		NamedExpression(JSONObject json) { super(json); }
		public String getExpression() { return text("expression"); }
	}

	public static class Table extends Item {
		private List<Column> columns;

		Table(JSONObject json) { super(json); }
		public String getDataCategory() { return optional("dataCategory"); }
		public boolean isHidden() { return flag("isHidden", false); }
		public List<Measure> getMeasures() { return list("measures", Measure::new); }
		public List<Hierarchy> getHierarchies() { return list("hierarchies", Hierarchy::new); }
		public List<Partition> getPartitions() { return list("partitions", Partition::new); }

		/** The same objects on every call, so they can serve as keys. */
		public List<Column> getColumns() {
			if (columns == null) columns = list("columns", Column::new);
			return columns;
		}

		public CalculationGroup getCalculationGroup() {
			// Null when the table has no calculationGroup object.
			return object("calculationGroup") == null ? null : new CalculationGroup(object("calculationGroup"));
		}

		/** The partitions with distinct sources (the JSON text of the source). */
		public List<Partition> getUniquePartitions() {
			Map<String, Partition> unique = new LinkedHashMap<>();
			// Partitions are keyed by the text of their source object, and the first partition for
			// each key is kept, in order. For example, partitions A and B with the same source and
			// C with another give [A, C]. Partitions without a source all share the key "null", so
			// only the first of them remains.
			for (Partition partition : getPartitions()) unique.putIfAbsent(String.valueOf(partition.object("source")), partition);
			return new ArrayList<>(unique.values());
		}

		/** Power BI's hidden date tables made for date columns (LocalDateTable_..., DateTableTemplate_...). */
		public boolean isTemplateDateTable() {
			// A table without a name reads "" and so is never a template table.
			return getName().startsWith("LocalDateTable_") || getName().startsWith("DateTableTemplate_");
		}
	}

	public static class Column extends Item {
		Column(JSONObject json) { super(json); }
		public String getDataType() { return optional("dataType"); }
		public String getSourceColumn() { return text("sourceColumn"); }
		public String getExpression() { return text("expression"); }
		public boolean isHidden() { return flag("isHidden", false); }
		public boolean isUnique() { return flag("isUnique", false); }
		/**
		 * Unlike the other flags, a column counts as nullable when the property is absent.
		 */
		public boolean isNullable() { return flag("isNullable", true); }
		public String getDisplayFolder() { return optional("displayFolder"); }
		public String getType() { return optional("type"); }
		public List<Variation> getVariations() { return list("variations", Variation::new); }
	}

	public static class Variation extends Item {
		Variation(JSONObject json) { super(json); }
		public String getRelationship() { return text("relationship"); }
	}

	public static class Measure extends Item {
		Measure(JSONObject json) { super(json); }
		public String getExpression() { return text("expression"); }
		public String getDataType() { return optional("dataType"); }
		public boolean isHidden() { return flag("isHidden", false); }
		public KPI getKpi() { return object("kpi") == null ? null : new KPI(object("kpi")); }
	}

	public static class KPI extends Item {
		KPI(JSONObject json) { super(json); }
		public String getTargetDescription() { return text("targetDescription"); }
		public String getTargetExpression() { return text("targetExpression"); }
		public String getStatusDescription() { return text("statusDescription"); }
		public String getStatusExpression() { return text("statusExpression"); }
	}

	public static class Hierarchy extends Item {
		Hierarchy(JSONObject json) { super(json); }
		public List<Level> getLevels() { return list("levels", Level::new); }
	}

	public static class Level extends Item {
		Level(JSONObject json) { super(json); }
		/**
		 * Only a JSON number is accepted; a missing ordinal, or one given as a string such as "2",
		 * gives null.
		 */
		public Long getOrdinal() { return json.get("ordinal") instanceof Number ? ((Number) json.get("ordinal")).longValue() : null; }
		public String getColumn() { return text("column"); }
	}

	public static class CalculationGroup extends Item {
		CalculationGroup(JSONObject json) { super(json); }
		public List<CalculationItem> getCalculationItems() { return list("calculationItems", CalculationItem::new); }
	}

	public static class CalculationItem extends Item {
		CalculationItem(JSONObject json) { super(json); }
		public String getExpression() { return text("expression"); }
	}

	public static class Partition extends Item {
		Partition(JSONObject json) { super(json); }
		public PartitionSource getSource() { return object("source") == null ? null : PartitionSource.create(object("source")); }
	}

	public static class PartitionSource extends Item {
		PartitionSource(JSONObject json) { super(json); }

		static PartitionSource create(JSONObject json) {
			// A missing type becomes the text "null", and any unlisted or differently cased type
			// also falls to the default QueryPartitionSource.
			switch (String.valueOf(json.get("type"))) {
				case "m": return new MPartitionSource(json);
				case "calculated": return new CalculatedPartitionSource(json);
				case "entity": return new EntityPartitionSource(json);
				case "policyRange": return new PolicyRangePartitionSource(json);
				case "calculationGroup": return new CalculationGroupSource(json);
				default: return new QueryPartitionSource(json);
			}
		}
	}

	public static class QueryPartitionSource extends PartitionSource {
		QueryPartitionSource(JSONObject json) { super(json); }
		public String getDataSource() { return text("dataSource"); }
		public String getQuery() { return text("query"); }
	}

	public static class MPartitionSource extends PartitionSource {
		MPartitionSource(JSONObject json) { super(json); }
		public String getExpression() { return text("expression"); }
	}

	public static class CalculatedPartitionSource extends PartitionSource {
		CalculatedPartitionSource(JSONObject json) { super(json); }
		public String getExpression() { return text("expression"); }
	}

	public static class EntityPartitionSource extends PartitionSource {
		EntityPartitionSource(JSONObject json) { super(json); }
		public String getEntityName() { return text("entityName"); }
		public String getExpressionSource() { return text("expressionSource"); }
	}

	public static class PolicyRangePartitionSource extends PartitionSource {
		PolicyRangePartitionSource(JSONObject json) { super(json); }
	}

	public static class CalculationGroupSource extends PartitionSource {
		CalculationGroupSource(JSONObject json) { super(json); }
	}

	public static class Relationship extends Item {
		Relationship(JSONObject json) { super(json); }
		public String getFromTable() { return text("fromTable"); }
		public String getFromColumn() { return text("fromColumn"); }
		public String getToTable() { return text("toTable"); }
		public String getToColumn() { return text("toColumn"); }
		public String getCrossFilteringBehavior() { return text("crossFilteringBehavior"); }
		/**
		 * An absent cardinality defaults to "many" on the from side and "one" on the to side; an
		 * active flag that is absent reads true.
		 */
		public String getFromCardinality() { return json.get("fromCardinality") == null ? "many" : text("fromCardinality"); }
		public String getToCardinality() { return json.get("toCardinality") == null ? "one" : text("toCardinality"); }
		public boolean isActive() { return flag("isActive", true); }
	}

	public static class Perspective extends Item {
		Perspective(JSONObject json) { super(json); }

		public List<String> getTables() {
			List<String> names = new ArrayList<>();
			// Each perspective table entry is an object whose name is read; an entry without a
			// name contributes "".
			for (Item table : list("tables", Item::new)) names.add(table.getName());
			return names;
		}
	}

	private final Item root;
	private final Model model;

	/**
	 * model stays null when the root has no "model" object, so callers of getModel must expect
	 * null.
	 */
	private DataModelSchema(JSONObject json) {
		root = new Item(json);
		model = root.object("model") == null ? null : new Model(root.object("model"));
	}

	public static DataModelSchema parse(JSONObject json) {
		return new DataModelSchema(json);
	}

	public String getName() { return root.getName(); }

	public Long getCompatibilityLevel() {
		// Null unless the value is a JSON number, which is widened to a long.
		Object level = root.json.get("compatibilityLevel");
		return level instanceof Number ? ((Number) level).longValue() : null;
	}

	public Model getModel() { return model; }

	/** The annotation of that name, or null. */
	public static Annotation getAnnotation(List<Annotation> annotations, String name) {
		// A null list gives null; otherwise the first annotation whose name equals the given name
		// exactly, with case counting, is returned.
		if (annotations != null) {
			for (Annotation annotation : annotations) if (name.equals(annotation.getName())) return annotation;
		}
		return null;
	}
}
