package MITI.bridges.jdbc4.Import.database.objects;

/** A trigger on a table, a view, a schema or the database. */
public class Trigger extends DbObject {
	public enum TriggerOwnerType {
		UNDEFINED, TABLE, VIEW, SCHEMA, DATABASE
	}

	public enum TriggerEventType {
		UNDEFINED, INSERT, UPDATE, DELETE
	}

	private TriggerOwnerType ownerType;
	private String ownerCatalogName;
	private String ownerSchemaName;
	private String ownerName;
	/** When it fires: 0 before, 1 after, 2 instead of. */
	private byte type;
	private TriggerEventType eventType;
	private boolean disabled;
	private int position;

	protected Trigger() {
	}

	public Trigger(String catalogName, String schemaName, String name, TriggerOwnerType ownerType, String ownerCatalogName,
			String ownerSchemaName, String ownerName, byte type, TriggerEventType eventType) {
		super(catalogName, schemaName, name);
		// Owner type, firing time and event are stored without checks and may be null or out of
		// range.
		this.ownerType = ownerType;
		this.ownerCatalogName = truncate(ownerCatalogName);
		this.ownerSchemaName = truncate(ownerSchemaName);
		this.ownerName = truncate(ownerName);
		this.type = type;
		this.eventType = eventType;
	}

	public TriggerOwnerType getOwnerType() { return ownerType; }
	public byte getType() { return type; }
	public TriggerEventType getEventType() { return eventType; }
	public boolean isDisabled() { return disabled; }
	public void setDisabled(boolean disabled) { this.disabled = disabled; }
	public int getPosition() { return position; }

	/** @return the table or view the trigger is on, or null for a schema or database trigger. */
	public Classifier getClassifier() {
		// Only TABLE and VIEW owners have a classifier; SCHEMA, DATABASE, UNDEFINED and a null
		// ownerType all give null.
		if (ownerType != TriggerOwnerType.TABLE && ownerType != TriggerOwnerType.VIEW)
			return null;
		return Classifier.of(ownerCatalogName, ownerSchemaName, ownerName,
				ownerType == TriggerOwnerType.TABLE ? Classifier.ClassifierType.TABLE : Classifier.ClassifierType.VIEW);
	}
}
