package MITI.bridges.hive.Import.objects;

/** The SQL text of a Hive view. */
public class SqlText extends DbObject {
	/**
	 * VIEW is the only kind; the description loader sets it on the view text it keeps.
	 */
	public enum ObjectType {
		VIEW
	}

	private ObjectType objectType;
	private String sqlText;

	/** The catalog name is always null: Hive has no catalogs. */
	public SqlText(String catalogName, String schemaName, String name) {
		super(schemaName, name);
	}

	public ObjectType getObjectType() { return objectType; }
	public void setObjectType(ObjectType objectType) { this.objectType = objectType; }
	public String getSqlText() { return sqlText; }
	public void setSqlText(String sqlText) { this.sqlText = sqlText; }
	/**
	 * Each call returns a new Classifier for the view's schema and name.
	 */
	public Classifier getClassifier() { return new Classifier(schemaName, name); }
}
