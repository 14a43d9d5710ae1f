package MITI.bridges.Tableau.Import.server;

/** The files the server import keeps in its backup folder: server responses and indexes of downloads. */
public enum CacheFiles {
	Import("import", ".txt"),
	TdsIndex("tds_index", ".txt"),
	TwbIndex("twb_index", ".txt"),
	Datasources("datasources", ".xml"),
	Projects("projects", ".xml"),
	Users("users", ".xml"),
	Views("views", ".xml"),
	Workbooks("workbooks", ".xml");

	private final String name;
	private final String extension;

	/**
	 * name is the base of a page's request name: page 1 of Projects is "projects", page 2
	 * "projects_2"; extension is the file type the backup storage adds.
	 */
	CacheFiles(String name, String extension) {
		this.name = name;
		this.extension = extension;
	}

	public String getName() {
		return name;
	}

	public String getExtension() {
		return extension;
	}
}
