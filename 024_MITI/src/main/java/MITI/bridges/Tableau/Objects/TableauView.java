package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A view of data sources (a worksheet, or the shared filters of a data source) and its filters. */
public class TableauView {
	/**
	 * Derivations that are aggregations. Any derivation outside this set, such as a date part like
	 * "Year", is taken to be written before the column name in the field's name. The match is
	 * case-sensitive.
	 */
	private static final Set<String> AGGREGATIONS = new LinkedHashSet<>(java.util.Arrays.asList("None", "Sum", "Avg", "Count",
			"CountD", "Min", "Max", "Median", "Attribute", "User", "Stdev", "Stdevp", "Var", "Varp"));

	/** A field used by a view: a column of a data source with its derivation (aggregation or date part). */
	public static class TableauWorksheetColumn {
		private final String datasourceName;
		private final String name;
		private final String instanceName;
		private final String derivation;

		public TableauWorksheetColumn(String datasourceName, String name, String instanceName, String derivation) {
			this.datasourceName = datasourceName;
			this.name = name;
			this.instanceName = instanceName;
			this.derivation = derivation;
		}

		public String getDatasourceName() {
			return datasourceName;
		}

		/** The column, e.g. "amount". */
		public String getName() {
			return name;
		}

		/** The field on the view, e.g. "[sum:amount:qk]". */
		public String getInstanceName() {
			return instanceName;
		}

		/** The derivation, e.g. "Sum", "Year", "None". */
		public String getDerivation() {
			return derivation;
		}

		/** The prefix of a date part derivation in the field name, e.g. "Year " in "Year Order Date"; else empty. */
		public String getDerivationPrefix() {
			// A null derivation or an aggregation gives "". "Sum" gives "", while "Year" gives
			// "Year ".
			return derivation == null || AGGREGATIONS.contains(derivation) ? "" : derivation + " ";
		}
	}

	/** A filter of a view on a field: the condition it keeps. */
	public static class TableauWorksheetFilter extends TableauWorksheetColumn {
		private final TableauView parent;
		private final String id;
		private final String kind;
		private final String formula;

		public TableauWorksheetFilter(TableauView parent, TableauWorksheetColumn field, String id, String kind, String formula) {
			// The filter copies the four values of the field and keeps no reference to the field
			// object itself.
			super(field.getDatasourceName(), field.getName(), field.getInstanceName(), field.getDerivation());
			this.parent = parent;
			this.id = id;
			this.kind = kind;
			this.formula = formula;
		}

		public TableauView getParent() {
			return parent;
		}

		/** The field filtered, as the slices of a view name it, e.g. "[ds].[none:region:nk]". */
		public String getId() {
			return id;
		}

		public String getKind() {
			return kind;
		}

		public String getFormula() {
			return formula;
		}
	}

	/** The filter on Measure Names: the measures a view shows. */
	public static class TableauWorksheetUnionFilter extends TableauWorksheetFilter {
		/**
		 * Empty when built. The handler adds the measures afterwards through the live list that
		 * getColumns returns.
		 */
		private final List<TableauWorksheetColumn> columns = new ArrayList<>();

		public TableauWorksheetUnionFilter(TableauView parent, TableauWorksheetColumn field, String id, String kind, String formula) {
			super(parent, field, id, kind, formula);
		}

		public Collection<TableauWorksheetColumn> getColumns() {
			return columns;
		}
	}

	private final String name;
	private final List<TableauWorksheetFilter> filters = new ArrayList<>();
	/**
	 * A data source named more than once is kept once, in the order first met.
	 */
	private final Set<String> datasourceDependencies = new LinkedHashSet<>();

	public TableauView(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<TableauWorksheetFilter> getFilters() {
		return filters;
	}

	public Set<String> getDatasourceDependencies() {
		return datasourceDependencies;
	}
}
