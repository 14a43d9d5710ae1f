package MITI.bridges.hive.Import.objects;

/** A data type as a column uses it: its name, its text as Hive shows it, its size and scale. */
public class Type extends DbObject {
	private String displayName;
	/**
	 * The description loader passes -1 when a type has no length or an unlimited one.
	 */
	private int size;
	private int scale;

	public Type(String schemaName, String name, String displayName, int size, int scale) {
		super(schemaName, name);
		this.displayName = displayName;
		this.size = size;
		this.scale = scale;
	}

	public String getDisplayName() { return displayName; }
	public int getSize() { return size; }
	public int getScale() { return scale; }
}
