package MITI.bridges.Tableau.Objects;

/** A custom SQL query of a data source. */
public class TableauDataSourceView extends TableauDataSourceClassifier {
	/**
	 * The query text as given, kept apart from the relation name.
	 */
	private final String sql;

	public TableauDataSourceView(String name, String sql) {
		super(name);
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}
}
