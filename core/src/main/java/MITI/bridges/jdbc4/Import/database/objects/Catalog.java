package MITI.bridges.jdbc4.Import.database.objects;

/** A database (catalog) of the server. */
public class Catalog extends DbObject {
	protected Catalog() {
	}

	public Catalog(String name) {
		// The name serves as both the catalog name and the name, and there is no schema.
		super(name, null, name);
	}
}
