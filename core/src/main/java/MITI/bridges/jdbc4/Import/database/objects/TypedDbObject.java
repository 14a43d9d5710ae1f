/*
 * Serves as the base for objects that have a data type. It keeps the type name, display name, type
 * schema, size, scale, default value and position, and getType gathers the type fields into a new
 * Type on each call.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** An object that has a data type: a column, an argument or a sequence. */
public abstract class TypedDbObject extends DbObject {
	private String typeName;
	private String typeDisplayName;
	private String dataTypeSchema;
	private long size;
	private int scale;
	private String defaultValue;
	private int position;

	protected TypedDbObject() {
	}

	protected TypedDbObject(String catalogName, String schemaName, String name) {
		super(catalogName, schemaName, name);
	}

	public String getTypeName() { return typeName; }
	public void setTypeName(String typeName) { this.typeName = typeName; }
	public String getTypeDisplayName() { return typeDisplayName; }
	public void setTypeDisplayName(String typeDisplayName) { this.typeDisplayName = typeDisplayName; }
	public String getDataTypeSchema() { return dataTypeSchema; }
	public void setDataTypeSchema(String dataTypeSchema) { this.dataTypeSchema = dataTypeSchema; }
	/**
	 * Narrows the stored long to int; a size above Integer.MAX_VALUE, such as 2147483648, comes
	 * back negative.
	 */
	public int getSize() { return (int) size; }
	public void setSize(long size) { this.size = size; }
	public int getScale() { return scale; }
	public void setScale(int scale) { this.scale = scale; }
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }
	public String getDefaultValue() { return defaultValue; }
	public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }

	public Type getType() {
		// The type's schema is dataTypeSchema, not the object's own schema, while the catalog is
		// the object's. The full long size passes to the Type without narrowing.
		Type type = new Type(catalogName, dataTypeSchema, typeName, typeDisplayName);
		type.setSize(size);
		type.setScale(scale);
		return type;
	}
}
