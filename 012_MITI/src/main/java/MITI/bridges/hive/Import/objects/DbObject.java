/*
 * Keeps the schema name, name, comment and user-defined properties shared by the Hive metadata
 * objects.
 */
package MITI.bridges.hive.Import.objects;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Base of the Hive metadata objects an importer streams to the model processor (schemas have no catalog in Hive). */
public abstract class DbObject {
	protected String schemaName;
	protected String name;
	private String comment;
	/**
	 * A LinkedHashMap keeps properties in first-insertion order, which is the order
	 * HiveBackupStreamWriter writes them in; addUDP with an existing name replaces the value and
	 * keeps its place.
	 */
	private final Map<String, String> udps = new LinkedHashMap<>();

	protected DbObject(String schemaName, String name) {
		this.schemaName = schemaName;
		this.name = name;
	}

	public String getSchemaName() { return schemaName; }
	public String getName() { return name; }
	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }
	/**
	 * A new Schema is built from the name on each call.
	 */
	public Schema getSchema() { return new Schema(schemaName); }

	public void addUDP(String name, String value) {
		udps.put(name, value);
	}

	public String getPropertyValue(String name) {
		return udps.get(name);
	}

	public Set<Map.Entry<String, String>> getUDPs() {
		return udps.entrySet();
	}

	@Override
	public String toString() {
		// E.g. schema sales and name orders give sales.orders; a null schema or one equal to the
		// name gives the name alone.
		return schemaName == null || schemaName.equals(name) ? name : schemaName + "." + name;
	}
}
