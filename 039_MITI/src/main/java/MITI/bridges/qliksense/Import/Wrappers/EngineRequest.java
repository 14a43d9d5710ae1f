/*
 * Base for engine calls that get their method name and handle at construction:
 * prepareRequestInternal wraps the subclass's params() into a JSON-RPC 2.0 request, and
 * parseResponse reads the handle of the created or opened object from qReturn.qHandle. The static
 * helpers build JSON objects and arrays and read members without throwing, giving "", an empty
 * array or null when a member is missing or of another type; the layout and properties readers use
 * them to walk responses.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * An engine call "method" on a handle with the given params; the response's qReturn.qHandle is
 * the handle of the object it creates or opens.
 */
abstract class EngineRequest extends BaseQlikEngineWrapper {
	protected long qHandleId;
	private final String method;

	EngineRequest(long handle, String method) {
		this.qHandleId = handle;
		this.method = method;
	}

	protected abstract Object params();

	@SuppressWarnings("unchecked")
	@Override
	protected String prepareRequestInternal(int requestId) {
		JSONObject request = new JSONObject();
		request.put("jsonrpc", "2.0");
		request.put("id", requestId);
		request.put("method", method);
		request.put("handle", qHandleId);
		request.put("params", params());
		return request.toJSONString();
	}

	@Override
	protected long parseResponse(JSONObject resultObj) {
		JSONObject qReturn = (JSONObject) resultObj.get("qReturn");
		// Gives -1 when qReturn or its qHandle is absent; for example {"qReturn":{"qHandle":3}}
		// gives 3.
		return qReturn == null || qReturn.get("qHandle") == null ? -1 : ((Number) qReturn.get("qHandle")).longValue();
	}

	@Override
	protected String getRequestName() {
		return method;
	}

	@SuppressWarnings("unchecked")
	static JSONObject object(Object... keyValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2)
			o.put(keyValues[i], keyValues[i + 1]);
		return o;
	}

	@SuppressWarnings("unchecked")
	static JSONArray array(Object... values) {
		JSONArray a = new JSONArray();
		for (Object v : values)
			a.add(v);
		return a;
	}

	/** A string member, or "" when absent. */
	static String text(JSONObject o, String key) {
		Object v = o == null ? null : o.get(key);
		return v == null ? "" : v.toString();
	}

	static JSONArray list(JSONObject o, String key) {
		Object v = o == null ? null : o.get(key);
		return v instanceof JSONArray ? (JSONArray) v : new JSONArray();
	}

	/**
	 * Follows the keys in order; a missing or non-object step makes every later step null, so
	 * child(r, "qLayout", "qDimensionList") is null if qLayout is absent.
	 */
	static JSONObject child(JSONObject o, String... path) {
		for (String key : path) {
			Object v = o == null ? null : o.get(key);
			o = v instanceof JSONObject ? (JSONObject) v : null;
		}
		return o;
	}
}
