package MITI.bridges.qliksense.Import.QlikSenseObject;

/** An app of a Qlik Sense server, as the engine's document list gives it, with the stream it is published to ("" when none). */
public class Document extends BaseDocument {
	/**
	 * Every member starts as "", so the getters give "" rather than null unless something sets
	 * null.
	 */
	public String id = "";
	public String name = "";
	public String description = "";
	public String modifiedDate = "";
	public String streamId = "";
	public String streamName = "";

	public String getId() { return id; }
	public String getName() { return name; }
	public String getDescription() { return description; }
	public String getModifiedDate() { return modifiedDate; }
}
