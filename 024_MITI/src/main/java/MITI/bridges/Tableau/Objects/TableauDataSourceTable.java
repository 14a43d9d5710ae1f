package MITI.bridges.Tableau.Objects;

/** A database table (or sheet, file) of a data source, or a hierarchy of its columns. */
public class TableauDataSourceTable extends TableauDataSourceClassifier {
	/**
	 * Null unless set; only tables carry a schema.
	 */
	private String schema;

	public TableauDataSourceTable(String name) {
		super(name);
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}
}
