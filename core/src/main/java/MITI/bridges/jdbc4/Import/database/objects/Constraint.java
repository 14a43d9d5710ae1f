/*
 * Holds a check constraint's text and rebuilds its table from the stored catalog, schema and table
 * names.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A check constraint of a table. */
public class Constraint extends DbObject {
	private String classifierName;
	private String text;

	protected Constraint() {
	}

	public String getText() { return text; }

	public Classifier getClassifier() {
		return new Classifier(catalogName, schemaName, classifierName);
	}
}
