/*
 * Requests a document's load script under the handle given to the constructor and stores the text
 * in the public script field.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class GetScriptWrapper extends BaseQlikEngineWrapper {
	@SuppressWarnings("unchecked")
	@Override
	protected String prepareRequestInternal(int requestId) {
		JSONObject request = new JSONObject();
		request.put("method", "GetScript");
		request.put("handle", qHandleId);
		request.put("params",  new ArrayList<>());
		request.put("jsonrpc", "2.0");
		request.put("id", requestId);
		String requestStr = request.toJSONString();
		return requestStr;
	}

	@Override
	protected long parseResponse(JSONObject resultObj) {
		// If qScript is absent, the cast yields null and replaces the "" default.
		script = (String) resultObj.get("qScript");
		// Returns the handle it was given, because fetching the script opens no new object.
		return qHandleId;
	}
	
	@Override
	protected String getRequestName() {
		return  "get Script";
	}
	private long qHandleId = 0;
	public String script = "";
	public GetScriptWrapper(long _handleId) {
		qHandleId = _handleId;
	}
}
