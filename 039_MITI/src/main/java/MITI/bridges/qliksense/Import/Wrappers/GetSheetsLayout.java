/*
 * Turns the GetLayout response of a SheetList session object into Sheet objects in response order.
 * Each sheet gets its id from qInfo.qId, its title and description from qData, and one SheetObject
 * per entry of qData.cells. A cell's name becomes the object's id, and its type, col and row are
 * copied. Only placement is known here; the objects' content is left empty.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Sheet;
import MITI.bridges.qliksense.Import.QlikSenseObject.SheetObject;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/** Reads the sheets from a SheetList layout; each cell is an object (id, type) at a grid position. */
public class GetSheetsLayout extends BaseGetLayout {
	public List<Sheet> sheets = new ArrayList<>();

	public GetSheetsLayout(long _handleId) {
		qHandleId = _handleId;
	}

	@Override
	protected long parseResponse(JSONObject resultObj) {
		for (Object o : EngineRequest.list(EngineRequest.child(resultObj, "qLayout", "qAppObjectList"), "qItems")) {
			JSONObject item = (JSONObject) o;
			JSONObject qData = EngineRequest.child(item, "qData");
			Sheet sheet = new Sheet();
			sheet.setqId(EngineRequest.text(EngineRequest.child(item, "qInfo"), "qId"));
			sheet.setName(EngineRequest.text(qData, "title"));
			sheet.setDescription(EngineRequest.text(qData, "description"));
			for (Object c : EngineRequest.list(qData, "cells")) {
				JSONObject cell = (JSONObject) c;
				SheetObject so = new SheetObject();
				so.setqId(EngineRequest.text(cell, "name"));
				so.setType(EngineRequest.text(cell, "type"));
				// col and row default to 0 when missing or not numeric, and intValue truncates a
				// fraction, so 2.5 gives 2.
				so.col = cell.get("col") instanceof Number ? ((Number) cell.get("col")).intValue() : 0;
				so.row = cell.get("row") instanceof Number ? ((Number) cell.get("row")).intValue() : 0;
				sheet.sheetObjects.add(so);
			}
			sheets.add(sheet);
		}
		// The handle it was built with is returned, as GetLayout creates nothing.
		return qHandleId;
	}

	@Override
	protected String getRequestName() {
		return "get Sheets Layout";
	}
}
