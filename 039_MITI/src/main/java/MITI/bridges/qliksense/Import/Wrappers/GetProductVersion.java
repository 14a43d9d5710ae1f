/*
 * Asks the engine for its product version on the global handle -1 with no params, and keeps
 * qReturn's text in version ("" when absent).
 */
package MITI.bridges.qliksense.Import.Wrappers;

import org.json.simple.JSONObject;

/** ProductVersion on the global handle. */
public class GetProductVersion extends EngineRequest {
	public String version = "";

	public GetProductVersion() {
		super(-1, "ProductVersion");
	}

	@Override
	protected Object params() {
		return array();
	}

	@Override
	protected long parseResponse(JSONObject resultObj) {
		version = text(resultObj, "qReturn");
		return qHandleId;
	}
}
