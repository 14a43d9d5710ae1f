package MITI.bridges.MicrosoftSqlServerRs.Common;

/** An entry of the data source index: a catalog item's name, path, id and the local file of its definition. */
public class ReportServerDataSource {
	/**
	 * Any of these may be null; the index file writes null as "".
	 */
	private String name, path, id, file;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getFile() { return file; }
	public void setFile(String file) { this.file = file; }
}
