/*
 * Describes a data type by catalog, schema and name, plus a display name, a size and a scale, as
 * TypedDbObject.getType builds it.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A data type as a column, argument or sequence uses it. */
public class Type extends DbObject {
	private String displayName;
	/**
	 * Size is a long here, while TypedDbObject.getSize narrows its own copy to int.
	 */
	private long size;
	private int scale;

	protected Type() {
	}

	public Type(String catalogName, String schemaName, String name, String displayName) {
		super(catalogName, schemaName, name);
		this.displayName = displayName;
	}

	public String getDisplayName() { return displayName; }
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }
	public int getScale() { return scale; }
	public void setScale(int scale) { this.scale = scale; }
}
