/*
 * Parses the layout of a story into its slides: each item under qLayout.qChildList.qItems becomes
 * a Slide with its qInfo.qId and its qData rank, and the handle the request was made on is given
 * back.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Slide;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/** Reads the slides (children of a story) with their rank. */
public class GetStoryLayout extends BaseGetLayout {
	public List<Slide> slides = new ArrayList<>();

	public GetStoryLayout(long _handleId) {
		qHandleId = _handleId;
	}

	@Override
	protected long parseResponse(JSONObject resultObj) {
		for (Object o : EngineRequest.list(EngineRequest.child(resultObj, "qLayout", "qChildList"), "qItems")) {
			JSONObject item = (JSONObject) o;
			Slide slide = new Slide();
			slide.setqId(EngineRequest.text(EngineRequest.child(item, "qInfo"), "qId"));
			Object rank = EngineRequest.child(item, "qData") == null ? null : EngineRequest.child(item, "qData").get("rank");
			// An item without a numeric rank takes its position in the list instead, so the third
			// item with no rank gets 2.
			slide.setRank(rank instanceof Number ? ((Number) rank).intValue() : slides.size());
			slides.add(slide);
		}
		return qHandleId;
	}

	@Override
	protected String getRequestName() {
		return "get Story Layout";
	}
}
