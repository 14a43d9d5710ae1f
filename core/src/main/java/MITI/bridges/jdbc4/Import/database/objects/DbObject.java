package MITI.bridges.jdbc4.Import.database.objects;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base of the metadata objects a database importer streams to the model processor. An object
 * names the objects it belongs to (catalog, schema, table...) and builds them on request, so each
 * object is a flat record that the backup writes and reads back as one CSV line.
 */
public abstract class DbObject {
	/** Trims names padded by CHAR columns of the system catalogs (DB2, Teradata, AS/400, SAP HANA). */
	public static boolean isTruncateMode = false;

	/** A user defined property value and its usage. */
	public record PropertyValue(String value, String usage) {
	}

	protected String catalogName;
	protected String schemaName;
	protected String name;
	private String comment;
	private String nativeId;
	private String nativeType;
	private String physicalName;
	/**
	 * Both default to true. Being primitives, a \N cell reads back as false.
	 */
	private boolean caseSensitive = true;
	private boolean quotedIdentifier = true;
	private byte caseSensitiveModel;
	private String creationDate;
	private String modificationDate;
	private Timestamp lastModification;
	/**
	 * Not a CSV column, because the writer skips Map fields. It is written as name, value and
	 * usage cells after Properties. Insertion order is kept, and a repeated name replaces the
	 * value in its first place.
	 */
	private final Map<String, PropertyValue> udps = new LinkedHashMap<>();

	/**
	 * For CsvBackupReader, which sets the fields by reflection after construction.
	 */
	protected DbObject() {
	}

	protected DbObject(String catalogName, String schemaName, String name) {
		// Names are trimmed only here, and only with truncate mode on. Setters and the reader
		// store them unchanged, so the mode must be set before objects are built.
		this.catalogName = truncate(catalogName);
		this.schemaName = truncate(schemaName);
		this.name = truncate(name);
	}

	protected static String truncate(String name) {
		return isTruncateMode && name != null ? name.trim() : name;
	}

	public String getCatalogName() { return catalogName; }
	public void setCatalogName(String catalogName) { this.catalogName = catalogName; }
	public String getSchemaName() { return schemaName; }
	public String getName() { return name; }
	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }
	public String getNativeId() { return nativeId; }
	public void setNativeId(String nativeId) { this.nativeId = nativeId; }
	public String getNativeType() { return nativeType; }
	public void setNativeType(String nativeType) { this.nativeType = nativeType; }
	public String getPhysicalName() { return physicalName; }
	public void setPhysicalName(String physicalName) { this.physicalName = physicalName; }
	public boolean getCaseSensitive() { return caseSensitive; }
	public void setCaseSensitive(boolean caseSensitive) { this.caseSensitive = caseSensitive; }
	public boolean getQuotedIdentifier() { return quotedIdentifier; }
	public void setQuotedIdentifier(boolean quotedIdentifier) { this.quotedIdentifier = quotedIdentifier; }
	public byte getCaseSensitiveModel() { return caseSensitiveModel; }
	public void setCaseSensitiveModel(byte caseSensitiveModel) { this.caseSensitiveModel = caseSensitiveModel; }
	public String getCreationDate() { return creationDate; }
	public void setCreationDate(String creationDate) { this.creationDate = creationDate; }
	public String getModificationDate() { return modificationDate; }
	public void setModificationDate(String modificationDate) { this.modificationDate = modificationDate; }
	public void setLastModification(Timestamp lastModification) { this.lastModification = lastModification; }

	public void addUDP(String name, String value) {
		addUDP(name, value, null);
	}

	public void addUDP(String name, String value, String usage) {
		udps.put(name, new PropertyValue(value, usage));
	}

	public Set<Map.Entry<String, PropertyValue>> getUDPs() {
		// A view of the map, not a copy: removing through it removes the property.
		return udps.entrySet();
	}

	public Schema getSchema() {
		return new Schema(catalogName, schemaName);
	}

	@Override
	public String toString() {
		return name;
	}
}
