/*
 * Turns the GetLayout response of a DimensionList session object into Dimension objects. For each
 * item of qLayout.qDimensionList.qItems it takes the id from qInfo.qId, and the title, description
 * and field definitions from qData, then stores the Dimension in dims in response order.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Dimension;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONObject;

/** Reads the master dimensions from a DimensionList layout, keyed by id. */
public class GetDimensionsLayout extends BaseGetLayout {
	public Map<String, Dimension> dims = new LinkedHashMap<>();

	public GetDimensionsLayout(long _handleId) {
		qHandleId = _handleId;
	}

	@Override
	protected long parseResponse(JSONObject resultObj) {
		for (Object o : EngineRequest.list(EngineRequest.child(resultObj, "qLayout", "qDimensionList"), "qItems")) {
			JSONObject item = (JSONObject) o;
			JSONObject qData = EngineRequest.child(item, "qData");
			Dimension d = new Dimension();
			d.setqId(EngineRequest.text(EngineRequest.child(item, "qInfo"), "qId"));
			d.setName(EngineRequest.text(qData, "title"));
			d.setDescription(EngineRequest.text(qData, "description"));
			for (Object def : EngineRequest.list(qData, "fieldDefs"))
				d.getExpression().add(def.toString());
			// A repeated id replaces the earlier Dimension but keeps its first position in the
			// LinkedHashMap; a missing id gives the key "".
			dims.put(d.getqId(), d);
		}
		// GetLayout opens no new object, so the handle it was built with is returned.
		return qHandleId;
	}

	@Override
	protected String getRequestName() {
		return "get Dimensions Layout";
	}
}
