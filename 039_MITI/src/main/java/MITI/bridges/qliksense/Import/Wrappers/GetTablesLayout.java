/*
 * Asks the engine for a table list object's layout and rebuilds tables from its field list. Each
 * visible field becomes one Field, which is attached to every source table it names. Tables are
 * created the first time a name appears and are kept in the public tables map.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Field;
import MITI.bridges.qliksense.Import.QlikSenseObject.Table;
import MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetTablesLayout extends BaseQlikEngineWrapper {

	@SuppressWarnings("unchecked")
	@Override
	protected String prepareRequestInternal(int requestId) {
		JSONObject request = new JSONObject();
		request.put("method", "GetLayout");
		request.put("handle", qHandleId);
		request.put("params",  new ArrayList<>());
		request.put("outKey", "-1");
		request.put("jsonrpc", "2.0");
		request.put("id", requestId);
		String requestStr = request.toJSONString();
		return requestStr;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected long parseResponse(JSONObject resultObj) {
		JSONObject qLayout = (JSONObject)resultObj.get("qLayout");
		JSONObject qFieldList = (JSONObject)qLayout.get("qFieldList");
		JSONArray items = (JSONArray)qFieldList.get("qItems");
		for (Object o : items) {
			JSONObject item = (JSONObject) o;

			// Missing qIsHidden or qIsSystem counts as false; present values must be Boolean for
			// the casts below.
			Object completeUnhide = item.get("qIsHidden");
			Object completeUnsystem = item.get("qIsSystem");
			JSONArray tags = (JSONArray) item.get("qTags");
			boolean hidden = false;
			boolean system = false;
			if (completeUnhide != null) {
				hidden = (boolean) completeUnhide;
			}
			if (completeUnsystem != null) {
				system = (boolean) completeUnsystem;
			}
			// Hidden and system fields are dropped entirely, so every Field that is built gets
			// false for both flags.
			if (hidden || system) {
				continue;
			}
			Field f = new Field();
			f.setName(item.get("qName").toString());
			f.setHidden(hidden);
			f.setSystem(system);
			// qTags must be present; a field without it fails on this loop.
			for (Object tag: tags) {
				f.tags.add((String)tag);
			}
			// A single Field instance is shared across tables. For example, field ID with
			// qSrcTables Orders and Customers creates both tables if they are new and adds the
			// same Field object to each.
			JSONArray srctables = (JSONArray) item.get("qSrcTables");
			for (Object obj : srctables) {
				String tableName = (String) obj;
				Table table = null;
				if (tables.containsKey(tableName) == false) {
					table = new Table();
					table.setName(tableName);
					tables.put(tableName, table);
				} else {
					table = tables.get(tableName);
				}
				if (table != null) {
					table.addField(f);					
				}
				
			}
		}
		return qHandleId;
	}
	
	@Override
	protected String getRequestName() {
		return  "get Tables Layout";
	}
	
	private long qHandleId = 0;
	/**
	 * Keyed by the exact table name as given in qSrcTables, with no case folding.
	 */
	public Map<String, Table> tables = new HashMap<>();
	public GetTablesLayout(long _handleId) {
		qHandleId = _handleId;
	}

	
}
