/*
 * Describes a schema-level object with a type that defaults to UNKNOWN, plus optional names of an
 * external source it stands for. The static factory creates a classifier and sets its type in one
 * step, and Feature uses it to rebuild the table a column belongs to.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A table, view, package, type... of a schema. */
public class Classifier extends DbObject {
	public enum ClassifierType {
		UNKNOWN, TABLE, VIEW, MATERIALIZED_VIEW, CALCULATION_VIEW, VIRTUAL_TABLE, EXTERNAL_TABLE, EXTERNAL_TABLE_DB, PACKAGE, TYPE
	}

	/**
	 * Starts as UNKNOWN rather than null, so getMIRType returns a value even when no type was set.
	 */
	private ClassifierType mirType = ClassifierType.UNKNOWN;
	private String externalName;
	private String externalOwnerPath;
	private String externalOwnerName;
	private String externalDatastoreName;
	private String externalDBName;

	/**
	 * Left for CsvBackupReader's reflective creation.
	 */
	protected Classifier() {
	}

	public Classifier(String catalogName, String schemaName, String name) {
		super(catalogName, schemaName, name);
	}

	public Classifier(String catalogName, String schemaName, String name, String canonicalName) {
		this(catalogName, schemaName, name);
	}

	public ClassifierType getMIRType() { return mirType; }
	public void setMIRType(ClassifierType mirType) { this.mirType = mirType; }
	public String getExternalName() { return externalName; }
	public void setExternalName(String externalName) { this.externalName = externalName; }
	public String getExternalOwnerPath() { return externalOwnerPath; }
	public void setExternalOwnerPath(String externalOwnerPath) { this.externalOwnerPath = externalOwnerPath; }
	public String getExternalOwnerName() { return externalOwnerName; }
	public void setExternalOwnerName(String externalOwnerName) { this.externalOwnerName = externalOwnerName; }
	public String getExternalDatastoreName() { return externalDatastoreName; }
	public void setExternalDatastoreName(String externalDatastoreName) { this.externalDatastoreName = externalDatastoreName; }
	public String getExternalDBName() { return externalDBName; }
	public void setExternalDBName(String externalDBName) { this.externalDBName = externalDBName; }

	/**
	 * Package-private, so only classes in this package, such as Feature, build a typed classifier
	 * this way.
	 */
	static Classifier of(String catalogName, String schemaName, String name, ClassifierType type) {
		Classifier classifier = new Classifier(catalogName, schemaName, name);
		classifier.setMIRType(type);
		return classifier;
	}
}
