package MITI.bridges.jdbc4.Import.database.saphana;

import MITI.bridges.jdbc4.Import.database.objects.DbObject;

/** A view defined with Core Data Services, by its name and kind. */
public class CdsView extends DbObject {
	private String kind;

	protected CdsView() {
	}

	public CdsView(String name, String kind) {
		// Only the name is kept; catalog and schema stay null.
		super(null, null, name);
		this.kind = kind;
	}

	public String getKind() { return kind; }
}
