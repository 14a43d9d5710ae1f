/*
 * Asks the engine for an object by qId under a given handle. The returned qHandle is used by
 * callers as the handle for that object's later layout or property requests. Its qGenericType,
 * when present, is kept in the public type field.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper;

import org.json.simple.JSONObject;

public class GetObject extends BaseQlikEngineWrapper {

	@SuppressWarnings("unchecked")
	@Override
	protected String prepareRequestInternal(int requestId) {
		JSONObject request = new JSONObject();
		request.put("method", "GetObject");
		request.put("handle", qHandleId);
		JSONObject params = new JSONObject();
		params.put("qId", objectId);
		request.put("params", params);
		request.put("outKey", "-1");
		request.put("jsonrpc", "2.0");
		request.put("id", requestId);
		String requestStr = request.toJSONString();
		return requestStr;
	}
	
	@Override
	protected long parseResponse(JSONObject resultObj) {
		JSONObject qReturnObj = (JSONObject)resultObj.get("qReturn"); 
		if (qReturnObj == null)
			return -1;
		
		// qGenericType is optional; when absent, type stays "" and getSheets falls back to the
		// sheet object's own type.
		if (qReturnObj.get("qGenericType") != null)
			type =  qReturnObj.get("qGenericType").toString();
		// json-simple parses integer numbers as Long, so the cast unboxes directly; a missing
		// qHandle would make this unboxing throw.
		return  (long)qReturnObj.get("qHandle");
	}

	
	@Override
	protected String getRequestName() {
		return  "get Object";
	}
	
	private long qHandleId = 0;
	private String objectId;
	public String type = "";
	public GetObject(long _handleId, String _objectId) {
		qHandleId = _handleId;
		objectId = _objectId;
	}
	
}
