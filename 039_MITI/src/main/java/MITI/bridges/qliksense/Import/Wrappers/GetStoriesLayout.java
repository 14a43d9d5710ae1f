/*
 * Reads the layout of a story list object and builds one Story per entry in qAppObjectList.qItems,
 * taking the qId from qInfo and the name and description from qMeta. Results collect in the public
 * stories list in reply order.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Story;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetStoriesLayout extends BaseGetLayout {


	@Override
	protected long parseResponse(JSONObject resultObj) {
		JSONObject qLayoutObj = (JSONObject)resultObj.get("qLayout"); 
		// A reply without qLayout leaves stories empty.
		if (qLayoutObj == null)
			return -1;	
		
		JSONObject qAppObjectList = (JSONObject)qLayoutObj.get("qAppObjectList");  
		JSONArray items = (JSONArray)qAppObjectList.get("qItems");
		for (Object o : items) {
			Story story = new Story();
			JSONObject item = (JSONObject) o;
			JSONObject qInfo = (JSONObject)item.get("qInfo");
			story.setqId(qInfo.get("qId").toString());
			
			JSONObject qMeta = (JSONObject)item.get("qMeta");
			// Both title and description must be present; toString on a missing key throws a
			// NullPointerException.
			story.setName(qMeta.get("title").toString());
			story.setDescription(qMeta.get("description").toString());
			
			stories.add(story);
		}
		return qHandleId; 
	}

	@Override
	protected String getRequestName() {
		return  "get Stories Layout";
	}
		
	public List<Story> stories = new ArrayList<>();
	public GetStoriesLayout(long _handleId) {
		qHandleId = _handleId;
	}

	
}
