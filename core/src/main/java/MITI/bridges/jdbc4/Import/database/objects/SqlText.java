/*
 * Carries the source text of a view, procedure, trigger, package header or package body, and turns
 * it into the model object the text belongs to. One of three constructors picks what else is
 * known: nothing, the package that holds a procedure, or the table a trigger is on. The object
 * type, text, procedure id and position are set afterwards. getClassifier, getProcedure and
 * getTrigger each build a new object from these fields, so the setters must run before them.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** The SQL text of a view, procedure, trigger or package. */
public class SqlText extends DbObject {
	public enum ObjectType {
		VIEW, PROCEDURE, TRIGGER, PACKAGE_HEADER, PACKAGE_BODY
	}

	private ObjectType objectType;
	private String sqlText;
	private String classifierName;
	private String parentSchemaName;
	private String parentObjectName;
	private String procedureId;
	private int position;

	protected SqlText() {
	}

	public SqlText(String catalogName, String schemaName, String name) {
		super(catalogName, schemaName, name);
	}

	/** The text of a procedure held by a package (classifier). */
	public SqlText(String catalogName, String schemaName, String name, String classifierName) {
		this(catalogName, schemaName, name);
		this.classifierName = truncate(classifierName);
	}

	/** The text of a trigger on a table or view (the parent object). */
	public SqlText(String catalogName, String schemaName, String name, String parentSchemaName, String parentObjectName) {
		this(catalogName, schemaName, name);
		this.parentSchemaName = truncate(parentSchemaName);
		this.parentObjectName = truncate(parentObjectName);
	}

	public ObjectType getObjectType() { return objectType; }
	public void setObjectType(ObjectType objectType) { this.objectType = objectType; }
	public String getSqlText() { return sqlText; }
	public void setSqlText(String sqlText) { this.sqlText = sqlText; }
	public String getClassifierName() { return classifierName; }
	public String getParentSchemaName() { return parentSchemaName; }
	public String getParentObjectName() { return parentObjectName; }
	public String getProcedureId() { return procedureId; }
	public void setProcedureId(String procedureId) { this.procedureId = procedureId; }
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }

	/** @return the view the text defines, or the package holding the procedure. */
	public Classifier getClassifier() {
		// Uses the package name when there is one, else the text's own name. Only object type VIEW
		// gives a VIEW classifier and every other type gives UNKNOWN, so setObjectType has to run
		// first.
		return Classifier.of(catalogName, schemaName, classifierName != null ? classifierName : name,
				objectType == ObjectType.VIEW ? Classifier.ClassifierType.VIEW : Classifier.ClassifierType.UNKNOWN);
	}

	public Procedure getProcedure() {
		// With a null classifierName the procedure stands alone in its schema, and its native type
		// is left null.
		Procedure procedure = new Procedure(catalogName, schemaName, classifierName, name, null);
		// The procedure id becomes the procedure's native id, and the text's position carries over
		// unchanged.
		procedure.setNativeId(procedureId);
		procedure.setPosition(position);
		return procedure;
	}

	public Trigger getTrigger() {
		// A parent object name makes the owner type TABLE, even for a view; without one the
		// trigger is a SCHEMA trigger. Its firing type is 0 (before, per Trigger's field) and its
		// event UNDEFINED, and the owner's catalog is the text's own catalog.
		return new Trigger(catalogName, schemaName, name,
				parentObjectName != null ? Trigger.TriggerOwnerType.TABLE : Trigger.TriggerOwnerType.SCHEMA,
				catalogName, parentSchemaName, parentObjectName, (byte) 0, Trigger.TriggerEventType.UNDEFINED);
	}
}
