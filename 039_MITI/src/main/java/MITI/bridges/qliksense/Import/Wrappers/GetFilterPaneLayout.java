/*
 * Reads a filter pane's layout and collects the qId of each child object in qChildList into the
 * public childIds list. Building the request is left to BaseGetLayout; the constructor only sets
 * the inherited handle.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetFilterPaneLayout extends BaseGetLayout{

	public List<String> childIds = new ArrayList<>();
	public GetFilterPaneLayout(long _handleId) {
		qHandleId = _handleId;
	}

	@Override
	protected long parseResponse(JSONObject resultObj) {
		JSONObject qLayoutObj = (JSONObject)resultObj.get("qLayout"); 
		// A reply without qLayout leaves childIds empty.
		if (qLayoutObj == null)
			return -1;	
		JSONObject qChildList = (JSONObject)qLayoutObj.get("qChildList");  
		JSONArray items = (JSONArray)qChildList.get("qItems");
		for (Object o : items) {
			JSONObject item = (JSONObject)o; 
			JSONObject qInfo = (JSONObject)item.get("qInfo");
			childIds.add(qInfo.get("qId").toString());
		}
		// Returns -1 on both paths; callers read childIds and ignore the returned value.
		return -1; 
	}

	@Override
	protected String getRequestName() {
		return  "get FilterPane Layout";
	}
		

	
}
