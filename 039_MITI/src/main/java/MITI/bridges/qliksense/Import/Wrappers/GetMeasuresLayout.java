/*
 * Turns the GetLayout response of a MeasureList session object into Measure objects, keyed by
 * qInfo.qId in response order, with title, description and expression read from each item's qData.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Measure;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONObject;

/** Reads the master measures from a MeasureList layout, keyed by id. */
public class GetMeasuresLayout extends BaseGetLayout {
	public Map<String, Measure> measures = new LinkedHashMap<>();

	public GetMeasuresLayout(long _handleId) {
		qHandleId = _handleId;
	}

	@Override
	protected long parseResponse(JSONObject resultObj) {
		for (Object o : EngineRequest.list(EngineRequest.child(resultObj, "qLayout", "qMeasureList"), "qItems")) {
			JSONObject item = (JSONObject) o;
			JSONObject qData = EngineRequest.child(item, "qData");
			Measure m = new Measure();
			m.setqId(EngineRequest.text(EngineRequest.child(item, "qInfo"), "qId"));
			m.setName(EngineRequest.text(qData, "title"));
			m.description = EngineRequest.text(qData, "description");
			// Exactly one expression is added; when qData has none, "" is still added, so
			// getExpression always has one entry.
			m.getExpression().add(EngineRequest.text(qData, "expression"));
			measures.put(m.getqId(), m);
		}
		// The same handle is returned, since no object is opened.
		return qHandleId;
	}

	@Override
	protected String getRequestName() {
		return "get Measures Layout";
	}
}
