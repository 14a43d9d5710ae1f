package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.io.File;

import org.json.simple.JSONObject;

/** A dataflow of a workspace (its id is the "objectId"), and the file its definition was exported to. */
public class DataFlow extends JsonItem {
	/**
	 * This is not read from the JSON. It stays null until setFile records the file of the exported
	 * definition.
	 */
	private File file;

	public DataFlow(JSONObject json) { super(json); }

	public String getId() { return str("objectId", "id"); }
	public String getName() { return str("name"); }
	public String getDescription() { return str("description"); }
	public String getConfiguredBy() { return str("configuredBy"); }
	public String getModifiedBy() { return str("modifiedBy"); }
	public String getModifiedDateTime() { return str("modifiedDateTime"); }
	public File getFile() { return file; }
	public void setFile(File file) { this.file = file; }
}
