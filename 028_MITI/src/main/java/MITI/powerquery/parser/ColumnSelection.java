package MITI.powerquery.parser;

/** A field access, such as [Data]. */
public class ColumnSelection extends Selection {
	private final String name;

	/**
	 * The name is stored as given; null is not rejected here.
	 */
	public ColumnSelection(String name) { this.name = name; }

	public String getName() { return name; }
}
