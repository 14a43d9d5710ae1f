package MITI.bridges.jdbc4.Import.database.saphana;

import MITI.bridges.jdbc4.Import.database.objects.DbObject;

import java.util.Objects;

/** A repository package of SAP HANA that holds calculation views; packages are equal by name. */
public class Package extends DbObject {
	protected Package() {
	}

	public Package(String catalogName, String name) {
		super(catalogName, null, name);
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash use the name alone, so same-named packages in different catalogs are
		// equal.
		return o instanceof Package && Objects.equals(name, ((Package) o).name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}
}
