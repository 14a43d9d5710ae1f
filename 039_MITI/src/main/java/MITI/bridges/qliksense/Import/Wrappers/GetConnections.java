/*
 * Builds an engine request that lists a document's data connections and turns the reply into
 * Connection objects. prepareRequestInternal writes the call against the handle given to the
 * constructor. parseResponse fills the public connections map from the qConnections array and
 * returns that same handle, since the call opens no new object.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Connection;
import MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetConnections extends BaseQlikEngineWrapper {

	@SuppressWarnings("unchecked")
	@Override
	protected String prepareRequestInternal(int requestId) {
		JSONObject request = new JSONObject();
		request.put("method", "GetConnections");
		request.put("handle", qHandleId);
		request.put("params",  new ArrayList<>());
		String requestStr = request.toJSONString();
		return requestStr;
	}
	
	@Override
	protected long parseResponse(JSONObject resultObj) {
		JSONArray items = (JSONArray)resultObj.get("qConnections");

		for (Object o : items) {
			Connection connection = new Connection();
			JSONObject item = (JSONObject) o;
			connection.setqId(item.get("qId").toString());
			connection.setName(item.get("qName").toString());
			connection.setqConnectionString(item.get("qConnectionString").toString());
			connection.setqType(item.get("qType").toString());
			// Keys are upper-cased names, so connections whose names differ only in case share one
			// key and the later item replaces the earlier one.
			connections.put(item.get("qName").toString().toUpperCase(), connection);
		}
		
		return qHandleId; 
	}

	
	@Override
	protected String getRequestName() {
		return  "get Connections";
	}
	
	private long qHandleId = 0;
	public Map<String, Connection> connections = new HashMap<>();
	public GetConnections(long _handleId) {
		qHandleId = _handleId;
	}

	
}
