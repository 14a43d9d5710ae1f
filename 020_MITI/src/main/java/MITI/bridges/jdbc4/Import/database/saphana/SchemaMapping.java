package MITI.bridges.jdbc4.Import.database.saphana;

import MITI.bridges.jdbc4.Import.database.objects.DbObject;

/** Maps the schema a calculation view was authored against (its name) to the physical schema. */
public class SchemaMapping extends DbObject {
	private String physicalSchema;

	protected SchemaMapping() {
	}

	public SchemaMapping(String authoringSchema, String physicalSchema) {
		// The authoring schema is kept as the object's name, with no catalog or schema of its own.
		super(null, null, authoringSchema);
		this.physicalSchema = physicalSchema;
	}

	public String getAuthoringSchema() { return name; }
	public String getPhysicalSchema() { return physicalSchema; }
}
