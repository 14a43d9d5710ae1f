/*
 * Lists the apps of a Qlik Sense server. prepareRequestInternal builds the JSON-RPC GetDocList
 * request, and parseResponse turns each qDocList entry into a Document in documents.
 */
package MITI.bridges.qliksenseserver.Import;

import MITI.bridges.qliksense.Import.QlikSenseObject.Document;
import MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/** GetDocList on the global handle: the apps of the server with their stream. */
public class GetDocListWrapper extends BaseQlikEngineWrapper {
	/**
	 * parseResponse appends to this list and never clears it.
	 */
	public List<Document> documents = new ArrayList<Document>();

	@SuppressWarnings("unchecked")
	@Override
	protected String prepareRequestInternal(int requestId) {
		JSONObject request = new JSONObject();
		request.put("method", "GetDocList");
		request.put("handle", -1);
		request.put("params", new ArrayList<>());
		request.put("jsonrpc", "2.0");
		request.put("id", requestId);
		return request.toJSONString();
	}

	@Override
	protected long parseResponse(JSONObject resultObj) {
		Object list = resultObj.get("qDocList");
		// Returns -1 when qDocList is missing or not a list. Otherwise it returns 1, even for an
		// empty list.
		if (!(list instanceof List))
			return -1;
		for (Object o : (List<?>) list) {
			JSONObject item = (JSONObject) o;
			// A missing qMeta or stream is replaced by an empty object, so text() gives "" for
			// those fields instead of failing.
			JSONObject meta = item.get("qMeta") instanceof JSONObject ? (JSONObject) item.get("qMeta") : new JSONObject();
			JSONObject stream = meta.get("stream") instanceof JSONObject ? (JSONObject) meta.get("stream") : new JSONObject();
			Document doc = new Document();
			doc.id = text(item, "qDocId");
			// The name falls back to qDocName when qTitle is absent or empty.
			doc.name = text(item, "qTitle").isEmpty() ? text(item, "qDocName") : text(item, "qTitle");
			doc.description = text(meta, "description");
			doc.modifiedDate = text(meta, "modifiedDate");
			doc.streamId = text(stream, "id");
			doc.streamName = text(stream, "name");
			documents.add(doc);
		}
		return 1;
	}

	private static String text(JSONObject o, String key) {
		Object v = o.get(key);
		return v == null ? "" : v.toString();
	}

	@Override
	protected String getRequestName() {
		return "get Doc List";
	}
}
