package MITI.bridges.Tableau.Import.server.http;

/** A view (sheet) of a workbook on the server. */
public class TableauView {
	private final String id;
	private final String name;
	private final String workbookId;

	public TableauView(String id, String name, String workbookId) {
		this.id = id;
		this.name = name;
		this.workbookId = workbookId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getWorkbookId() {
		return workbookId;
	}

	/** The id, as the URLs of the view take it. */
	@Override
	public String toString() {
		return id;
	}
}
