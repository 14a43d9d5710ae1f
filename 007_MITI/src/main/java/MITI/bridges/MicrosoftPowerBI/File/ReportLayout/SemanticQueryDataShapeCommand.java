package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import org.json.simple.JSONObject;

/** The semantic query command of a visual's query: its query and the extension (visual-level measures). */
public class SemanticQueryDataShapeCommand {
	private final PrototypeQuery query;
	private final Extension extension;

	public SemanticQueryDataShapeCommand(JSONObject json) {
		// Query and Extension may be objects or JSON texts. Each is null when absent.
		JSONObject q = ReportLayout.object(json.get("Query"));
		query = q == null ? null : new PrototypeQuery(q);
		JSONObject e = ReportLayout.object(json.get("Extension"));
		extension = e == null ? null : new Extension(e);
	}

	public PrototypeQuery getQuery() { return query; }
	public Extension getExtension() { return extension; }
}
