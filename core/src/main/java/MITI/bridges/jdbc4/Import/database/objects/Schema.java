/*
 * Represents a schema of a catalog, with a flag that marks it as a system schema.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A schema of a catalog. */
public class Schema extends DbObject {
	private boolean system;

	protected Schema() {
	}

	public Schema(String catalogName, String name) {
		// The schema's own name fills both the schema-name and the name slots of the base object.
		super(catalogName, name, name);
	}

	public boolean isSystem() { return system; }
	public void setSystem(boolean system) { this.system = system; }
}
