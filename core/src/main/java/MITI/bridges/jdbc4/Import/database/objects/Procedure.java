package MITI.bridges.jdbc4.Import.database.objects;

/** A stored procedure or function, standing alone in its schema or in a package. */
public class Procedure extends DbObject {
	private String packageName;
	private int position;

	protected Procedure() {
	}

	public Procedure(String catalogName, String schemaName, String packageName, String name, String nativeType) {
		super(catalogName, schemaName, name);
		this.packageName = truncate(packageName);
		setNativeType(nativeType);
	}

	/** @return the package holding the procedure, or null. */
	public Classifier getClassifier() {
		// A procedure without a package has no classifier; a packaged one gives a PACKAGE
		// classifier in the procedure's own catalog and schema.
		return packageName == null ? null : Classifier.of(catalogName, schemaName, packageName, Classifier.ClassifierType.PACKAGE);
	}

	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }
}
