/*
 * A Hive database whose one name is passed as both schema and object name; the system flag starts
 * false.
 */
package MITI.bridges.hive.Import.objects;

/** A Hive database (schema). */
public class Schema extends DbObject {
	private boolean system;

	public Schema(String name) {
		super(name, name);
	}

	public boolean isSystem() { return system; }
	public void setSystem(boolean system) { this.system = system; }
}
