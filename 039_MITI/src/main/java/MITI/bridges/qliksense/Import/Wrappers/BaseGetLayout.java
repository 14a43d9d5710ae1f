/*
 * Builds the JSON-RPC GetLayout request for the object handle in qHandleId, which subclasses set
 * before the request is made; reading the returned layout is left to them.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/** GetLayout on an object handle; subclasses read the layout. */
public abstract class BaseGetLayout extends BaseQlikEngineWrapper {
	protected long qHandleId = 0;

	@SuppressWarnings("unchecked")
	@Override
	protected String prepareRequestInternal(int requestId) {
		JSONObject request = new JSONObject();
		request.put("method", "GetLayout");
		request.put("handle", qHandleId);
		// GetLayout takes no arguments, so params is an empty array.
		request.put("params", new ArrayList<>());
		request.put("outKey", "-1");
		request.put("jsonrpc", "2.0");
		request.put("id", requestId);
		return request.toJSONString();
	}
}
