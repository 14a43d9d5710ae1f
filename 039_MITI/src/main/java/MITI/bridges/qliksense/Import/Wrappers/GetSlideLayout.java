/*
 * Collects, from a slide's GetLayout response, the sheet ids found in the qData of each item in
 * qLayout.qChildList.qItems.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/** Reads the sheets the items (snapshots) of a slide were taken from. */
public class GetSlideLayout extends BaseGetLayout {
	public List<String> sheetIds = new ArrayList<>();

	public GetSlideLayout(long _handleId) {
		qHandleId = _handleId;
	}

	@Override
	protected long parseResponse(JSONObject resultObj) {
		for (Object o : EngineRequest.list(EngineRequest.child(resultObj, "qLayout", "qChildList"), "qItems")) {
			String sheetId = EngineRequest.text(EngineRequest.child((JSONObject) o, "qData"), "sheetId");
			// Items without sheetId are skipped, and each sheet is kept once in first-seen order;
			// items from sheets a, b, a give [a, b].
			if (!sheetId.isEmpty() && !sheetIds.contains(sheetId))
				sheetIds.add(sheetId);
		}
		return qHandleId;
	}

	@Override
	protected String getRequestName() {
		return "get Slide Layout";
	}
}
